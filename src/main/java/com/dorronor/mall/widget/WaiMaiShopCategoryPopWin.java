/*
 * Shows a two-level category picker in a partial-shadow popup, with a primary and a secondary
 * RecyclerView; the primary adapter is given a reference to the secondary adapter. A click on
 * either level dismisses the popup and then passes the category name and id to the listener set
 * with setListener; a tap on llRoot only dismisses. setPrimaryDataList loads the primary level and
 * may cap the heights of both lists.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.waimai.R;
import com.dorronor.waimai.home.adapter.RvPrimaryListAdapter;
import com.dorronor.waimai.home.adapter.RvSecondaryListAdapter;
import com.dorronor.waimai.model.HomeCategory;
import com.dorronor.waimai.utils.ScreenUtils;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.List;

public class WaiMaiShopCategoryPopWin extends PartShadowPopupView {
    @BindView(R.id.rv_primary_list)
    RecyclerView mRvPrimaryList;
    @BindView(R.id.rv_secondary_list)
    RecyclerView mRvSecondaryList;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    private RvPrimaryListAdapter mPrimaryListAdapter;
    private RvSecondaryListAdapter mSecondaryListAdapter;
    private Context mContext;
    private OnItemClickListener mListener;

    public WaiMaiShopCategoryPopWin(@NonNull Context context) {
        super(context);
        mContext = context;
        // Fills the three @BindView fields through WaiMaiShopCategoryPopWin_ViewBinding; every
        // later line in the constructor depends on them.
        ButterKnife.bind(this);
        mPrimaryListAdapter = new RvPrimaryListAdapter(context);
        mPrimaryListAdapter.setListener((name, cateId) -> {
            // The popup is dismissed before notifying, so it closes even when no listener is set.
            dismiss();
            if (mListener != null) {
                mListener.onClick(name, cateId);
            }
        });
        mSecondaryListAdapter = new RvSecondaryListAdapter(context);
        mSecondaryListAdapter.setListener((name, cateId) -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(name, cateId);
            }
        });
        mRvPrimaryList.setAdapter(mPrimaryListAdapter);
        mRvSecondaryList.setAdapter(mSecondaryListAdapter);
        mPrimaryListAdapter.setSecondaryListAdapter(mSecondaryListAdapter);
        mRvPrimaryList.setLayoutManager(new LinearLayoutManager(context));
        mRvSecondaryList.setLayoutManager(new LinearLayoutManager(context));
        llRoot.setOnClickListener(view -> dismiss());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popwin_secondary_list;
    }

    public void setPrimaryDataList(List<HomeCategory.CategoryBean> dataList) {
        mPrimaryListAdapter.setDataList(dataList);
        // Cap both list heights at half the screen
        if (mPrimaryListAdapter.getItemCount() * ScreenUtils.dp2px(mContext, 44) >= ScreenUtils.getScreenSize(mContext).heightPixels / 2) {
            // Both lists get the same height, though only the primary count is checked: at 44dp
            // and density 3 (132px), 8 items make 1056px, which meets half of a 2000px screen, so
            // both lists become 1000px high.
            ViewGroup.LayoutParams params = mRvPrimaryList.getLayoutParams();
            params.height = mContext.getResources().getDisplayMetrics().heightPixels / 2;
            mRvPrimaryList.setLayoutParams(params);
            ViewGroup.LayoutParams params2 = mRvSecondaryList.getLayoutParams();
            params2.height = mContext.getResources().getDisplayMetrics().heightPixels / 2;
            mRvSecondaryList.setLayoutParams(params2);
        }
    }

    public HomeCategory.CategoryBean setSelectedCateId(String cateId) {
        // Returns the category bean that the primary adapter gives back for cateId, or null when
        // the adapter is absent.
        if (mPrimaryListAdapter == null) return null;
        return mPrimaryListAdapter.setSelectedCateId(cateId);
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(String name, String cateId);
    }
}
