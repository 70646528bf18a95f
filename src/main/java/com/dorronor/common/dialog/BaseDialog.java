/*
 * DialogFragment base that drops the title area in onCreate. onCreateView then inflates the layout
 * from provideLauoutId and at once passes a ViewHolder over that view, plus the dialog itself, to
 * initDialog. Binding therefore runs each time the view is created, before the returned view is
 * placed in the dialog.
 */
package com.dorronor.common.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * 对话框基类：填充 {@link #provideLauoutId()} 的布局，再交给 {@link #initDialog(ViewHolder, BaseDialog)} 绑定数据。
 * 用 {@code show(FragmentManager, String)} 显示。
 */
public abstract class BaseDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default theme for the chosen style, while STYLE_NO_TITLE removes the
        // title area.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(provideLauoutId(), container, false);
        initDialog(ViewHolder.create(view), this);
        return view;
    }

    /**
     * 对话框布局
     */
    @LayoutRes
    public abstract int provideLauoutId();

    /**
     * 绑定控件与数据
     */
    public abstract void initDialog(ViewHolder holder, BaseDialog dialog);
}
