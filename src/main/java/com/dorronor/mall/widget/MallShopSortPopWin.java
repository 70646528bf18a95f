/*
 * Shows a single-column list of sort options in a full-width popup that drops below an anchor
 * view. The constructor inflates popwin_sort, binds its views and wires an RvSortAdapter whose
 * item picks are forwarded to whichever OnItemClickListener is set later. A tap on the root layout
 * dismisses the popup. Callers fill the list with setSortDataList and setSortTitle, then call show
 * to toggle the popup.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.waimai.R;
import com.dorronor.waimai.home.adapter.RvSortAdapter;

import java.util.List;

public class MallShopSortPopWin extends PopupWindow {
    @BindView(R.id.rv_sort)
    RecyclerView rvSort;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    private Context mContext;
    private RvSortAdapter mSortAdapter;

    /**
     * Stays null until setListener is called; item picks that arrive before then are dropped.
     */
    private OnItemClickListener mListener;

    public MallShopSortPopWin(Context context) {
        mContext = context;

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popwin_sort, null);
        ButterKnife.bind(this, contentView);

        setContentView(contentView);
        // Focusable and outside-touchable, with a background drawable set, so touching outside the
        // window can close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());

        mSortAdapter = new RvSortAdapter(mContext);
        mSortAdapter.setPopWin(this);
        rvSort.setLayoutManager(new LinearLayoutManager(mContext));
        rvSort.setAdapter(mSortAdapter);
        // The callback reads mListener when a pick happens, so setListener may be called after
        // construction.
        mSortAdapter.setListener((position, value) -> {
            if (mListener != null) {
                mListener.onClick(position, value);
            }
        });

        rlRoot.setOnClickListener(v -> dismiss());
    }

    public void setSortDataList(List<String> dataList) {
        mSortAdapter.setDataList(dataList);
        // Caps the list at half the screen height once 48dp rows would fill that much. For
        // example, if dp2px(48) gives 144px on a 1920px-high screen, 7 rows give 1008 >= 960, so
        // the list is set to 960px and scrolls. Below the threshold the layout's own height is
        // kept, and a later, shorter list keeps a height that was already capped.
        if (mSortAdapter.getItemCount() * com.dorronor.waimai.utils.ScreenUtils.dp2px(mContext, 48) >= com.dorronor.waimai.utils.ScreenUtils.getScreenSize(mContext).heightPixels / 2) {
            ViewGroup.LayoutParams lp = rvSort.getLayoutParams();
            lp.height = com.dorronor.waimai.utils.ScreenUtils.getScreenSize(mContext).heightPixels / 2;
            rvSort.setLayoutParams(lp);
        }
    }

    public void setSortTitle(List<String> sortTitle) {
        mSortAdapter.setDataListTitle(sortTitle);
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        Rect visibleFrame = new Rect();
        anchor.getGlobalVisibleRect(visibleFrame);

        // Overrides the MATCH_PARENT height from the constructor so the popup fills only the space
        // below the anchor. For example, a 2000px display with the anchor's visible bottom at 500
        // gives a 1500px popup.
        int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
        setHeight(height);
        super.showAsDropDown(anchor);
    }

    public void show(View anchor) {
        // Calling show again while the popup is open closes it instead of reopening it.
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
        }
    }

    /**
     * Receives the two strings RvSortAdapter reports for a picked row, passed through unchanged.
     */
    public interface OnItemClickListener {
        void onClick(String sortTitle, String sortType);
    }

}
