/*
 * Builds the same view as its parent, then hides the toolbar and sets all four paddings of llRoot
 * to zero before returning the view.
 */
package com.dorronor.waimai.fragment;

import android.view.View;

/**
 * 外卖订单列表，放在自带标题栏的页面里（CommonOrderListActivity、AllOrderTypeFragment）：
 * 与订单 tab（WaimaiOrderWithTitleFragment）的列表、操作相同，只是不显示自己的标题栏，也不再让出状态栏的高度。
 */
public class WaiMai_OrderFragment extends WaimaiOrderWithTitleFragment {

    @Override
    protected View initView() {
        View v = super.initView();
        toolbar.setVisibility(View.GONE);
        llRoot.setPadding(0, 0, 0, 0);
        return v;
    }
}
