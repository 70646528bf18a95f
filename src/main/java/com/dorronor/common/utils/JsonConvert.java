/*
 * Callback handed a key together with a JSON string for that key.
 */
package com.dorronor.common.utils;

public interface JsonConvert<T> {
    void convert(String key,String jsonString);
}
