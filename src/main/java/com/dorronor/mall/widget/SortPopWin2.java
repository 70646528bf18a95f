/*
 * Shows a list of sort options in a partial-shadow popup and reports the chosen option through
 * OnItemClickListener. The constructor binds the views, attaches RvSortAdapter to the RecyclerView
 * and routes the adapter's (name, value) callback to whatever listener setListener stores later;
 * setSortDataList fills the list and caps its height.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.waimai.R;
import com.dorronor.waimai.home.adapter.RvSortAdapter;
import com.dorronor.waimai.utils.ScreenUtils;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.List;

public class SortPopWin2 extends PartShadowPopupView {
    @BindView(R.id.rv_sort)
    RecyclerView rvSort;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    private RvSortAdapter mSortAdapter;
    private Context mContext;
    private OnItemClickListener mListener;

    public SortPopWin2(@NonNull Context context) {
        super(context);
        mContext = context;
        // Fills rvSort and rlRoot through SortPopWin2_ViewBinding, so it must run before the lines
        // below touch either field.
        ButterKnife.bind(this);
        mSortAdapter = new RvSortAdapter(context);
        rvSort.setLayoutManager(new LinearLayoutManager(context));
        rvSort.setAdapter(mSortAdapter);
        // Clicks are dropped while no listener is set, so setListener can be called any time after
        // construction.
        mSortAdapter.setListener((name, value) -> {
            if (mListener != null) {
                mListener.onClick(name, value);
            }
        });
        rlRoot.setOnClickListener(view -> dismiss());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popwin_sort;
    }

    public void setSortDataList(List<String> dataList) {

        // With 48dp per row at density 3 (144px), 10 rows give 1440px; on a 1920px-high screen
        // that meets 960, so the list is fixed at 960px and scrolls inside that height.
        mSortAdapter.setDataList(dataList);
        // Cap the list height at half the screen
        if (mSortAdapter.getItemCount() * ScreenUtils.dp2px(mContext, 48) >= ScreenUtils.getScreenSize(mContext).heightPixels / 2) {
            ViewGroup.LayoutParams params = rvSort.getLayoutParams();
            params.height = ScreenUtils.getScreenSize(mContext).heightPixels / 2;
            rvSort.setLayoutParams(params);
        }

    }

    public void setSortTitle(List<String> title) {
        mSortAdapter.setDataListTitle( title);
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(String name, String value);
    }
}
