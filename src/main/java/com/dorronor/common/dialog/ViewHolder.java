/*
 * Caches a dialog layout's child views by id, so each id is looked up with findViewById only once.
 */
package com.dorronor.common.dialog;

import android.util.SparseArray;
import android.view.View;

/**
 * 对话框布局的控件缓存
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public static ViewHolder create(View view) {
        return new ViewHolder(view);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // An id that is not found caches null, so the next call looks it up again.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
