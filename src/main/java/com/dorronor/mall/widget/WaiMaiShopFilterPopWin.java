/*
 * Builds three grid lists, each driven by an RvFilterAdapter bound to one FilterBean key, plus two
 * price fields. Picks live in the static FilterBean maps rather than in this view, and are read
 * back when Sure or Reset is tapped. Sure reports and dismisses; Reset clears keys and fields,
 * then reports while staying open.
 */
package com.dorronor.mall.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.waimai.R;
import com.dorronor.waimai.home.adapter.RvFilterAdapter;
import com.dorronor.waimai.model.FilterBean;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.List;

/**
 * 外卖商家列表的筛选下拉框：配送方式、优惠活动、商家特色（可多选）和人均价格区间。
 * 选中状态保存在 {@link FilterBean} 中，与列表上方的快捷筛选共用；“确定”回调各项以 "-" 连接的值和价格区间。
 */
@SuppressLint("ViewConstructor")
public class WaiMaiShopFilterPopWin extends PartShadowPopupView {

    /**
     * These keys name the entries in FilterBean.allSelector and otherSelector and are also handed
     * to the matching adapter, so both sides must use the same string.
     */
    private static final String KEY_DELIVERY = "pei_filter";
    private static final String KEY_COUPONS = "youhui_filter";
    private static final String KEY_FEATURE = "feature_filter";

    private final RvFilterAdapter mFilterDelivery;
    private final RvFilterAdapter mFilterCoupons;
    private final RvFilterAdapter mBizFeature;
    private final EditText etMinPrice;
    private final EditText etMaxPrice;
    /**
     * Null leaves Sure to just dismiss and Reset to just clear.
     */
    private OnItemClickListener mListener;

    public WaiMaiShopFilterPopWin(@NonNull Context context) {
        super(context);
        // The views are looked up right after super(context), so the layout from getImplLayoutId
        // must already be attached by then.
        RecyclerView rvDelivery = findViewById(R.id.rv_delivery);
        RecyclerView rvCoupons = findViewById(R.id.rv_coupons);
        RecyclerView rvBizFeature = findViewById(R.id.rv_biz_feature);
        etMinPrice = findViewById(R.id.et_min_price);
        etMaxPrice = findViewById(R.id.et_max_price);

        mFilterDelivery = new RvFilterAdapter(context, false, KEY_DELIVERY);
        mFilterCoupons = new RvFilterAdapter(context, false, KEY_COUPONS);
        mBizFeature = new RvFilterAdapter(context, false, KEY_FEATURE);
        // 适配器只在有监听时把点选记入 FilterBean；选中值在“确定”时从 FilterBean 取
        mFilterDelivery.setListener(data -> { });
        mFilterCoupons.setListener(data -> { });
        mBizFeature.setListener(data -> { });

        rvDelivery.setLayoutManager(new GridLayoutManager(context, 3));
        rvDelivery.setAdapter(mFilterDelivery);
        rvCoupons.setLayoutManager(new GridLayoutManager(context, 3));
        rvCoupons.setAdapter(mFilterCoupons);
        rvBizFeature.setLayoutManager(new GridLayoutManager(context, 3));
        rvBizFeature.setAdapter(mBizFeature);

        findViewById(R.id.tv_clear).setOnClickListener(v -> clear());
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            notifyListener();
            dismiss();
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popwin_waimai_shop_filter;
    }

    public void setFilterDeliveryTitle(List<String> dataList) {
        mFilterDelivery.setTitle(dataList);
    }

    public void setFilterDelivery(List<String> dataList) {
        mFilterDelivery.setData(dataList);
    }

    public void setFilterCouponsTitle(List<String> dataList) {
        mFilterCoupons.setTitle(dataList);
    }

    public void setFilterCoupons(List<String> dataList) {
        mFilterCoupons.setData(dataList);
    }

    public void setFilterBizFeatureTitle(List<String> dataList) {
        mBizFeature.setTitle(dataList);
    }

    public void setFilterBizFeature(List<String> dataList) {
        mBizFeature.setData(dataList);
    }

    /**
     * 重新按 FilterBean 显示选中状态（快捷筛选可能改过它）
     */
    public void RefreshAdapter() {
        // Only the three lists are redrawn; the price fields keep their text.
        mFilterDelivery.notifyDataSetChanged();
        mFilterCoupons.notifyDataSetChanged();
        mBizFeature.notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 重置：清空三组筛选和价格区间，并立即回调
     */
    private void clear() {
        clearSelector(KEY_DELIVERY);
        clearSelector(KEY_COUPONS);
        clearSelector(KEY_FEATURE);
        etMinPrice.setText(null);
        etMaxPrice.setText(null);
        mFilterDelivery.setPosition(-1);
        mFilterCoupons.setPosition(-1);
        mBizFeature.setPosition(-1);
        // The listener now receives an empty string for each group and for both prices, because
        // clearSelector left no list items and no otherSelector entry.
        notifyListener();
    }

    private static void clearSelector(String key) {
        List<String> selected = FilterBean.allSelector.get(key);
        if (selected != null) {
            // The list is emptied in place rather than removed, so the same instance stays in
            // allSelector; the single value in otherSelector is dropped.
            selected.clear();
        }
        FilterBean.otherSelector.remove(key);
    }

    private void notifyListener() {
        // Without a listener the fields are not even read.
        if (mListener == null) {
            return;
        }
        String minPrice = etMinPrice.getText().toString().trim();
        String maxPrice = etMaxPrice.getText().toString().trim();
        // 只填了一个价格或填反了时按从小到大整理
        if (!TextUtils.isEmpty(minPrice) && !TextUtils.isEmpty(maxPrice)
                && parsePrice(minPrice) > parsePrice(maxPrice)) {
            // E.g. min 50 and max 20 swap to 20 and 50.
            String tmp = minPrice;
            minPrice = maxPrice;
            maxPrice = tmp;
        }
        if (TextUtils.isEmpty(minPrice) && !TextUtils.isEmpty(maxPrice)) {
            // Only a max given, e.g. empty and 30, becomes 0 and 30; only a min stays as typed
            // with an empty max.
            minPrice = "0";
        }
        mListener.onClick(getSelected(KEY_DELIVERY), getSelected(KEY_COUPONS), getSelected(KEY_FEATURE), minPrice, maxPrice);
    }

    private static double parsePrice(String price) {
        try {
            return Double.parseDouble(price);
        } catch (NumberFormatException e) {
            // Unparsable text counts as 0 for the comparison only, and the typed text is still
            // passed on; e.g. "abc" and "5" are not swapped.
            return 0;
        }
    }

    /**
     * 某组筛选的选中值，以 "-" 连接
     */
    private static String getSelected(String key) {
        List<String> selected = FilterBean.allSelector.get(key);
        // A non-empty multi-select list wins over otherSelector; e.g. ["1","3"] yields "1-3", an
        // empty list falls back to the single otherSelector value, and neither gives an empty
        // string.
        if (selected == null || selected.isEmpty()) {
            String other = FilterBean.otherSelector.get(key);
            return other == null ? "" : other;
        }
        return TextUtils.join("-", selected);
    }

    public interface OnItemClickListener {
        /**
         * As called here, arguments arrive in the order delivery, coupons, features, min price,
         * max price; any may be empty but none is null.
         */
        void onClick(String delivery, String coupons, String features, String minePrice, String maxPrice);
    }
}
