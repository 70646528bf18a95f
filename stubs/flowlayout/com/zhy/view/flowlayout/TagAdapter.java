/*
 * Stand-in for TagAdapter (com.zhy.view.flowlayout), which no registry serves here: a replacement written from
 * the app's callers, with only the members they use.
 * Supplies the tags of a TagFlowLayout: one view per item, and the positions to show checked.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    /** Kept by reference: callers change their list and then call {@link #notifyDataChanged()}. */
    private final List<T> mData;
    private final Set<Integer> mCheckedPositions = new HashSet<>();
    private Runnable mOnDataChanged;

    public TagAdapter(List<T> data) {
        mData = data != null ? data : new ArrayList<>();
    }

    public TagAdapter(T[] data) {
        mData = data != null ? Arrays.asList(data) : new ArrayList<>();
    }

    /** The view that shows {@code t}, the item at {@code position}. */
    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    /** Rebuilds the tags of the TagFlowLayout that shows this adapter. */
    public void notifyDataChanged() {
        if (mOnDataChanged != null) {
            mOnDataChanged.run();
        }
    }

    /** Shows these positions checked (replacing the layout's current selection). */
    public void setSelectedList(int... positions) {
        mCheckedPositions.clear();
        // A null array clears the selection in this stub. The library loops over the array
        // directly, so null would throw there.
        if (positions != null) {
            for (int position : positions) {
                mCheckedPositions.add(position);
            }
        }
        notifyDataChanged();
    }

    Set<Integer> getPreCheckedList() {
        return mCheckedPositions;
    }

    void setOnDataChangedListener(Runnable listener) {
        mOnDataChanged = listener;
    }
}
