/*
 * Shows a two-level category picker in a full-width popup below an anchor view, using a primary
 * and a secondary RecyclerView from popwin_secondary_list. The primary adapter is handed the
 * secondary adapter, and this is the only link the popup makes between the two lists. A pick in
 * either list goes to the OnItemClickListener and closes the popup, and a tap on the root layout
 * also closes it. Callers load data with setPrimaryDataList, then toggle the popup with show.
 */
package com.dorronor.mall.widget;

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

import java.util.List;

public class PopWinCategory extends PopupWindow {
    @BindView(R.id.rv_primary_list)
    RecyclerView mRvPrimaryList;
    @BindView(R.id.rv_secondary_list)
    RecyclerView mRvSecondaryList;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;

    private Context mContext;
    private RvPrimaryListAdapter mPrimaryListAdapter;
    private RvSecondaryListAdapter mSecondaryListAdapter;

    /**
     * Stays null until setListener is called.
     */
    private OnItemClickListener mListener;

    public PopWinCategory(Context context) {
        mContext = context;

        View contentView = LayoutInflater.from(context).inflate(R.layout.popwin_secondary_list, null);
        ButterKnife.bind(this, contentView);

        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());

        mPrimaryListAdapter = new RvPrimaryListAdapter(context);
        // dismiss sits inside the null check, so while no listener is set a pick in either list
        // neither notifies anyone nor closes the popup.
        mPrimaryListAdapter.setListener((position, value) -> {
            if (mListener != null) {
                mListener.onClick(position, value);
                dismiss();
            }
        });
        mSecondaryListAdapter = new RvSecondaryListAdapter(context);
        mSecondaryListAdapter.setListener((position, value) -> {
            if (mListener != null) {
                mListener.onClick(position, value);
                dismiss();
            }
        });
        mRvPrimaryList.setAdapter(mPrimaryListAdapter);
        mRvSecondaryList.setAdapter(mSecondaryListAdapter);
        // Gives the primary adapter its secondary adapter; any update of the secondary list on a
        // primary pick is left to RvPrimaryListAdapter.
        mPrimaryListAdapter.setSecondaryListAdapter(mSecondaryListAdapter);
        mRvPrimaryList.setLayoutManager(new LinearLayoutManager(context));
        mRvSecondaryList.setLayoutManager(new LinearLayoutManager(context));

        llRoot.setOnClickListener(v -> dismiss());
    }

    public void setPrimaryDataList(List<HomeCategory.CategoryBean> dataList) {
        mPrimaryListAdapter.setDataList(dataList);
        // Assumes 44dp per primary row; once the rows would fill half the screen height, both
        // lists are given that height. For example, if dp2px(44) gives 132px, 12 rows give 1584 >=
        // 1080 on a 2160px screen, so both lists become 1080px tall. Otherwise the layout's
        // heights stay as they are.
        if (mPrimaryListAdapter.getItemCount() * com.dorronor.waimai.utils.ScreenUtils.dp2px(mContext, 44) >= com.dorronor.waimai.utils.ScreenUtils.getScreenSize(mContext).heightPixels / 2) {
            ViewGroup.LayoutParams lp = mRvPrimaryList.getLayoutParams();
            lp.height = com.dorronor.waimai.utils.ScreenUtils.getScreenSize(mContext).heightPixels / 2;
            mRvPrimaryList.setLayoutParams(lp);
            mRvSecondaryList.getLayoutParams().height = com.dorronor.waimai.utils.ScreenUtils.getScreenSize(mContext).heightPixels / 2;
            mRvSecondaryList.setLayoutParams(lp);
        }
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        final Rect visibleFrame = new Rect();
        anchor.getGlobalVisibleRect(visibleFrame);

        // Replaces the MATCH_PARENT height from the constructor with the distance from the
        // anchor's visible bottom to the display bottom. For example, 2200 - 600 gives 1600px.
        final int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
        setHeight(height);
        super.showAsDropDown(anchor);
    }

    public void show(View anchor) {
        // Toggles, so a second call while the popup is showing closes it.
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
        }
    }

    /**
     * Receives the two strings that either adapter reports for the picked item.
     */
    public interface OnItemClickListener {
        void onClick(String name, String id);
    }

}
