/*
 * A full-screen popup showing a single vertical list of sort options from RvSortAdapter. The
 * adapter's (title, sort) callback is forwarded to the outside listener. The forwarding code never
 * closes the popup, so only a root tap, the toggle in show, or the adapter through the reference
 * it receives can do that. setSortDataList caps the list at half the screen height, and
 * showAsDropDown sizes the popup to the space below the anchor.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.waimai.R;
import com.dorronor.waimai.home.adapter.RvSortAdapter;
import com.dorronor.waimai.utils.ScreenUtils;

import java.util.List;

public class SortPopWin extends PopupWindow {

    @BindView(R.id.rv_sort)
    RecyclerView rvSort;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    private Context mContext;
    private RvSortAdapter mSortAdapter;

    private OnItemClickListener mListener;

    public SortPopWin(Context context) {
        this.mContext = context;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popwin_sort, null);
        ButterKnife.bind(this, contentView);
        setContentView(contentView);

        setFocusable(true);
        setOutsideTouchable(true);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new ColorDrawable());

        mSortAdapter = new RvSortAdapter(mContext);
        // Gives the adapter this popup, so any dismissal on selection has to come from the
        // adapter: the forwarding lambda below never calls dismiss.
        mSortAdapter.setPopWin(this);

        rvSort.setLayoutManager(new LinearLayoutManager(context));
        rvSort.setAdapter(mSortAdapter);

        // A selection with no listener set is dropped.
        mSortAdapter.setListener((title, sort) -> {
            if (mListener != null) {
                mListener.onClick(title, sort);
            }
        });

        rlRoot.setOnClickListener(v -> dismiss());
    }

    public void setSortDataList(List<String> list) {
        mSortAdapter.setDataList(list);
        // Rows are assumed 48dp tall. If dp2px(48) gives 144 px on a 1920 px screen, the threshold
        // is 960: 7 rows (1008) pin the list to 960 px, while 6 rows (864) keep the layout's own
        // height.
        if (mSortAdapter.getItemCount() * ScreenUtils.dp2px(mContext, 48) >= ScreenUtils.getScreenSize(mContext).heightPixels / 2) {
            ViewGroup.LayoutParams params = rvSort.getLayoutParams();
            params.height = ScreenUtils.getScreenSize(mContext).heightPixels / 2;
            rvSort.setLayoutParams(params);
        }
    }

    /**
     * Titles are passed to the adapter separately from the option list.
     */
    public void setSortTitle(List<String > title){
        mSortAdapter.setDataListTitle(title);
    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        // Resized on each show to reach from the anchor's visible bottom to the bottom of the
        // screen.
        setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        super.showAsDropDown(anchor);
    }

    /**
     * Acts as a toggle: it hides the popup when it is already showing.
     */
    public void show(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
        }
    }

    public interface OnItemClickListener {
        void onClick(String title, String sort);
    }
}
