/*
 * Base fragment without lazy loading: the subclass builds the root view in initView, and the
 * optional initData hook runs right after the view is created. The attached Context is kept in
 * mContext for subclasses to use.
 */
package com.dorronor.waimai.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 外卖 Fragment 基类：{@link #initView()} 创建并返回根布局，视图创建后调用 {@link #initData()}。
 */
public abstract class WaiMai_BaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // This runs before onCreateView, so initView can already use mContext.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * 创建根布局并绑定控件
     */
    protected abstract View initView();

    /**
     * 视图创建后初始化数据，子类按需覆盖
     */
    protected void initData() {
    }
}
