/*
 * Callback interface that receives a city name as a string.
 */
package com.dorronor.waimai.interfaces;

public interface LocationListener {
    public void setCity(String city);
}
