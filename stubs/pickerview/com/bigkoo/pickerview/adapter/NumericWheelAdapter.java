/*
 * Stand-in for NumericWheelAdapter (com.bigkoo.pickerview.adapter, Android-PickerView), which no registry
 * serves here: a replacement written from the app's callers, with only the members they use.
 * The whole numbers from min to max (both included) as WheelView items: item i is min + i.
 */
package com.bigkoo.pickerview.adapter;

import com.contrarywind.adapter.WheelAdapter;

public class NumericWheelAdapter implements WheelAdapter<Integer> {

    private final int mMinValue;
    private final int mMaxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        mMinValue = minValue;
        mMaxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, mMaxValue - mMinValue + 1);
    }

    @Override
    public Integer getItem(int index) {
        return index >= 0 && index < getItemsCount() ? mMinValue + index : null;
    }
}
