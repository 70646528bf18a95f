/*
 * A full-screen filter popup with three 3-column grids of options for delivery, coupons and
 * business features, each backed by its own RvFilterAdapter. Each adapter's callback overwrites
 * one of three held strings, and nothing is reported until a button is pressed. Clear empties the
 * strings, resets each adapter and reports the empty values, keeping the popup open. Sure reports
 * the current values and closes it. A tap on the root layout closes it without reporting, and
 * showing works like the other drop-down popups: the height fills the area below the anchor, and
 * show toggles.
 */
package com.dorronor.waimai.home.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.waimai.R;
import com.dorronor.waimai.home.adapter.RvFilterAdapter;

import java.util.List;

public class FilterPopWin extends PopupWindow {

    @BindView(R.id.rv_delivery)
    RecyclerView rvDelivery;
    @BindView(R.id.rv_coupons)
    RecyclerView rvCoupons;
    @BindView(R.id.rv_biz_feature)
    RecyclerView rvBizFeature;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    private RvFilterAdapter mFilterDelivery;
    private RvFilterAdapter mFilterCoupons;
    private RvFilterAdapter mBizFeature;

    /**
     * These start empty, so pressing Sure without picking anything reports three empty strings.
     */
    private String mDelivery = "";
    private String mCoupons = "";
    private String mFeatures = "";

    private OnItemClickListener mListener;

    /**
     * The context is used only while building the views and is not kept.
     */
    public FilterPopWin(Context mContext) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popwin_filter, null);
        ButterKnife.bind(this, contentView);
        setContentView(contentView);

        setFocusable(true);
        setOutsideTouchable(true);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new ColorDrawable());

        mFilterDelivery = new RvFilterAdapter(mContext, false, "pei_filter");
        mFilterCoupons = new RvFilterAdapter(mContext, false, "youhui_filter");
        mBizFeature = new RvFilterAdapter(mContext, false, "feature_filter");

        rvDelivery.setAdapter(mFilterDelivery);
        rvDelivery.setLayoutManager(new GridLayoutManager(mContext, 3));

        rvCoupons.setAdapter(mFilterCoupons);
        rvCoupons.setLayoutManager(new GridLayoutManager(mContext, 3));

        rvBizFeature.setAdapter(mBizFeature);
        rvBizFeature.setLayoutManager(new GridLayoutManager(mContext, 3));

        // Only the latest value reported by each adapter is held.
        mFilterDelivery.setListener(str -> mDelivery = str);
        mFilterCoupons.setListener(str -> mCoupons = str);
        mBizFeature.setListener(str -> mFeatures = str);

        rlRoot.setOnClickListener(v -> dismiss());

    }

    /**
     * Titles and option data are passed to each adapter through separate setters, setTitle and
     * setData.
     */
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
     * Clicks reach here through FilterPopWin_ViewBinding, which wraps them in a debouncing
     * listener.
     */
    @OnClick({R.id.tv_clear, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_clear:
                mDelivery = "";
                mCoupons = "";
                mFeatures = "";
                // Each adapter is given position −1 alongside the emptied strings.
                mFilterDelivery.setPosition(-1);
                mFilterCoupons.setPosition(-1);
                mBizFeature.setPosition(-1);

                // Clear reports the emptied filters but does not dismiss, so the user can keep
                // choosing.
                if (mListener != null) {
                    mListener.onClick(mDelivery, mCoupons, mFeatures);
                }
                break;
            case R.id.tv_sure:
                if (mListener != null) {
                    mListener.onClick(mDelivery, mCoupons, mFeatures);
                }
                // Sure dismisses even when no listener is set.
                dismiss();
                break;
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        // Fits the popup to the screen space below the anchor's visible bottom on each show.
        setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        super.showAsDropDown(anchor);
    }

    /**
     * A second call while showing closes the popup.
     */
    public void show(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
        }
    }

    /**
     * Receives the three selected filter strings, each possibly empty.
     */
    public interface OnItemClickListener {
        void onClick(String delivery, String coupons, String feature);
    }
}
