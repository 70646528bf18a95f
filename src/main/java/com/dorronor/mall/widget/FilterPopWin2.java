/*
 * Provides the same three-group filter panel as a PartShadowPopupView, which takes its layout from
 * getImplLayoutId instead of inflating one here. Adapter callbacks store the choices in mCategory,
 * mType and mYuyue, the clear and confirm buttons hand them to OnItemClickListener, and
 * setSelectedCate lets a caller preselect a category. No show method is defined here, and dismiss
 * comes from the parent class.
 */
package com.dorronor.mall.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.mall.adapter.RvFilterAdapter;
import com.dorronor.waimai.R;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.List;

@SuppressLint("ViewConstructor")
public class FilterPopWin2 extends PartShadowPopupView {
    @BindView(R.id.rvProductsCate)
    RecyclerView rvProductsCate;
    @BindView(R.id.rvProductType)
    RecyclerView rvProductType;
    @BindView(R.id.rvNeedYuyue)
    RecyclerView rvNeedYuyue;

    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    private String mCategory = "";
    private String mType = "";
    private String mYuyue = "";
    private RvFilterAdapter mFilterCate, mFilterType, mFilterNeedYuyue;
    private OnItemClickListener mListener;

    public FilterPopWin2(Context context) {
        super(context);
        // Binds from this view itself, so the layout named by getImplLayoutId must already be
        // attached by this point, or the required-view lookups in the binding throw.
        ButterKnife.bind(this);

        mFilterCate = new RvFilterAdapter(context);
        mFilterType = new RvFilterAdapter(context, false);
        mFilterNeedYuyue = new RvFilterAdapter(context, false);
        rvProductsCate.setAdapter(mFilterCate);
        rvProductsCate.setLayoutManager(new GridLayoutManager(context, 3));

        rvProductType.setAdapter(mFilterType);
        rvProductType.setLayoutManager(new GridLayoutManager(context, 3));

        rvNeedYuyue.setAdapter(mFilterNeedYuyue);
        rvNeedYuyue.setLayoutManager(new GridLayoutManager(context, 3));

        // The lambda parameters shadow the fields, so this is needed to write the fields.
        mFilterCate.setListener(mCategory -> this.mCategory = mCategory);
        mFilterType.setListener(mType -> this.mType = mType);
        mFilterNeedYuyue.setListener(mYuyue -> this.mYuyue = mYuyue);

        rlRoot.setOnClickListener(view -> dismiss());
    }

    public void setFilterCateTitle(List<String> list) {
        mFilterCate.setTitle(list);
    }

    public void setFilterCateData(List<String> list) {
        mFilterCate.setData(list);
    }

    /**
     * Stores cate as the current category, asks the adapter to mark it, then refreshes the whole
     * grid so the mark shows; cate is not checked against the data list.
     */
    public void setSelectedCate(String cate){
        mCategory = cate;
        mFilterCate.setSelectCate(cate);
        mFilterCate.notifyDataSetChanged();
    }


    public void setFilterTypeTitle(List<String> list) {
        mFilterType.setTitle(list);
    }

    public void setFilterTypeData(List<String> list) {
        mFilterType.setData(list);
    }

    public void setFilterYuyueTitle(List<String> list) {
        mFilterNeedYuyue.setTitle(list);
    }

    public void setFilterYuyueData(List<String> list) {
        mFilterNeedYuyue.setData(list);
    }

    @OnClick({R.id.tv_clear, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            // Clear resets all three selections and each adapter's position to -1, then reports
            // empty strings without closing the popup.
            case R.id.tv_clear:
                mCategory = "";
                mType = "";
                mYuyue = "";
                mFilterCate.setPosition(-1);
                mFilterType.setPosition(-1);
                mFilterNeedYuyue.setPosition(-1);
                if (mListener != null) {
                    mListener.onClick(mCategory, mType, mYuyue);
                }
                break;
            // Confirm reports the current selections, then closes the popup.
            case R.id.tv_sure:
                if (mListener != null) {
                    mListener.onClick(mCategory, mType, mYuyue);
                }
                dismiss();
                break;
        }
    }


    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * The parent class builds the popup content from this layout id, which is the same layout
     * FilterPopWin inflates.
     */
    @Override
    protected int getImplLayoutId() {
        return R.layout.mall_popwin_filter;
    }

    public interface OnItemClickListener {
        void onClick(String category, String type, String yuyue);
    }
}
