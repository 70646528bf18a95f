/*
 * Callback that receives the clicked item and its index, as RightTimeAdapter passes them.
 */
package com.dorronor.common.adapter;

public interface OnItemClickListener<T> {
    void OnItemClickListener(T item, int index);
}
