/*
 * Stand-in for WheelView (com.contrarywind, Android-PickerView's wheelview module), which no registry serves
 * here: a replacement written from the app's callers.
 * The items of a WheelView (NumericWheelAdapter is the one the app uses).
 */
package com.contrarywind.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
