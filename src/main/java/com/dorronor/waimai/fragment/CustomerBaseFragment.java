/*
 * Builds its root view through initView, calls initData once the view exists, and runs lazyLoad at
 * most once per view. onResume, setUserVisibleHint and onHiddenChanged all call the same check, so
 * whichever of them completes the condition starts the load. onDestroyView clears both flags, so a
 * recreated view loads again.
 */
package com.dorronor.waimai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 懒加载 Fragment 基类：{@link #initView()} 创建根布局，视图创建后调用 {@link #initData()}；
 * 视图创建后第一次对用户可见（ViewPager 选中、未隐藏且已 resume）时调用一次 {@link #lazyLoad()}。
 */
public abstract class CustomerBaseFragment extends Fragment {

    /**
     * Stops a setUserVisibleHint call that arrives before onCreateView from running lazyLoad while
     * the fragment has no view yet.
     */
    private boolean mViewCreated;
    private boolean mLoaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewCreated = false;
        mLoaded = false;
    }

    private void tryLazyLoad() {
        // getUserVisibleHint stays true unless a pager sets it to false, so a fragment outside a
        // ViewPager loads on its first onResume after its view is created.
        if (mViewCreated && !mLoaded && isResumed() && getUserVisibleHint() && !isHidden()) {
            // The flag is set before lazyLoad runs, so a visibility callback fired during loading
            // finds it true and cannot start a second load.
            mLoaded = true;
            lazyLoad();
        }
    }

    /**
     * 创建根布局并绑定控件
     */
    protected abstract View initView();

    /**
     * 视图创建后初始化控件与数据
     */
    protected abstract void initData();

    /**
     * 第一次对用户可见时加载数据
     */
    protected abstract void lazyLoad();
}
