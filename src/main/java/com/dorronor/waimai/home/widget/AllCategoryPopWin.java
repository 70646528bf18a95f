/*
 * A full-screen popup that shows two linked vertical lists, primary and secondary categories,
 * built from HomeCategory.CategoryBean data. The primary adapter is given the secondary adapter,
 * so the primary list drives what the secondary list shows. Whenever either adapter reports a
 * (primary, secondary) pair, the pair goes to the single outside listener and the popup closes. A
 * tap on the root layout also closes it. Each showAsDropDown first resizes the popup to fill the
 * screen below the anchor, and show toggles between showing and hiding.
 */
package com.dorronor.waimai.home.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.waimai.R;
import com.dorronor.waimai.home.adapter.RvPrimaryListAdapter;
import com.dorronor.waimai.home.adapter.RvSecondaryListAdapter;
import com.dorronor.waimai.model.HomeCategory;
import com.dorronor.waimai.utils.ScreenUtils;

import java.util.List;

public class AllCategoryPopWin extends PopupWindow {

    @BindView(R.id.rv_primary_list)
    RecyclerView mRvPrimaryList;
    @BindView(R.id.rv_secondary_list)
    RecyclerView mRvSecondaryList;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;

    private Context mContext;
    private RvPrimaryListAdapter mPrimaryListAdapter;
    private RvSecondaryListAdapter mSecondaryListAdapter;

    private OnItemClickListener mListener;

    public AllCategoryPopWin(Context context) {
        this.mContext = context;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popwin_secondary_list, null);
        // Fills the three @BindView fields through AllCategoryPopWin_ViewBinding; it must run
        // before any of those views is touched below, or they are still null.
        ButterKnife.bind(this, contentView);
        setContentView(contentView);

        setFocusable(true);
        setOutsideTouchable(true);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // A non-null background is what lets the focusable, outside-touchable settings above
        // dismiss the popup on outside taps and the back key on older platform versions.
        setBackgroundDrawable(new ColorDrawable());

        mPrimaryListAdapter = new RvPrimaryListAdapter(mContext);
        mPrimaryListAdapter.setListener((primary, secondary) -> {
            // Without a listener, a selection is ignored and the popup stays open; dismissal only
            // happens together with forwarding.
            if (mListener != null) {
                mListener.onClick(primary, secondary);
                dismiss();
            }
        });
        mSecondaryListAdapter = new RvSecondaryListAdapter(context);
        mSecondaryListAdapter.setListener((primary, secondary) -> {
            if (mListener != null) {
                mListener.onClick(primary, secondary);
                dismiss();
            }
        });

        mRvPrimaryList.setAdapter(mPrimaryListAdapter);
        mRvSecondaryList.setAdapter(mSecondaryListAdapter);

        // Linking the adapters lets selections in the primary list update the secondary list
        // without the popup in between.
        mPrimaryListAdapter.setSecondaryListAdapter(mSecondaryListAdapter);

        mRvPrimaryList.setLayoutManager(new LinearLayoutManager(context));
        mRvSecondaryList.setLayoutManager(new LinearLayoutManager(context));

        llRoot.setOnClickListener(v -> dismiss());

    }

    public void setPrimaryDataList(List<HomeCategory.CategoryBean> dataList) {
        mPrimaryListAdapter.setDataList(dataList);
        // Rows are assumed 44dp tall; when the list would reach half the screen height, both lists
        // are pinned to that half. E.g. if dp2px(44) gives 132 px on a 1920 px screen, the
        // threshold is 960: 8 rows (1056) pins both lists to 960 px, while 7 rows (924) leave the
        // layout heights alone. A later shorter list does not undo an earlier cap.
        if (mPrimaryListAdapter.getItemCount() * ScreenUtils.dp2px(mContext, 44) >= ScreenUtils.getScreenSize(mContext).heightPixels / 2) {
            ViewGroup.LayoutParams primaryParams = mRvPrimaryList.getLayoutParams();
            primaryParams.height = ScreenUtils.getScreenSize(mContext).heightPixels / 2;
            mRvPrimaryList.setLayoutParams(primaryParams);

            ViewGroup.LayoutParams secondaryParams = mRvSecondaryList.getLayoutParams();
            secondaryParams.height = ScreenUtils.getScreenSize(mContext).heightPixels / 2;
            mRvSecondaryList.setLayoutParams(secondaryParams);
        }
    }


    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        // Replaces the MATCH_PARENT height from the constructor with the space below the anchor's
        // visible bottom, e.g. 1920 − 400 = 1520 px. It is recomputed on each call, so a moved
        // anchor is handled.
        setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        super.showAsDropDown(anchor);
    }

    /**
     * Toggles: a second call while showing closes the popup instead of reopening it.
     */
    public void show(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
        }
    }

    /**
     * Receives the chosen primary and secondary category strings from either list.
     */
    public interface OnItemClickListener {
        void onClick(String primary, String secondary);
    }

}
