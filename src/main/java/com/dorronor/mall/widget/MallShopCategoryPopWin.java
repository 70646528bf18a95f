/*
 * Shows a drop-down list of shop categories below an anchor view, fed by
 * RvMallShopCategoryAdapter. A tap on a category comes back from the adapter as an id and a name
 * and is forwarded to the registered OnItemClickListener. The adapter also receives this popup
 * through setPopWin. Callers set the data, register a listener and call show to toggle the window.
 */
package com.dorronor.mall.widget;

import android.annotation.SuppressLint;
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

import com.dorronor.mall.adapter.RvMallShopCategoryAdapter;
import com.dorronor.mall.model.MallShopCategoryBean;
import com.dorronor.waimai.R;
import com.dorronor.waimai.utils.ScreenUtils;

import java.util.List;

public class MallShopCategoryPopWin extends PopupWindow {
    @BindView(R.id.rv_sort)
    RecyclerView rvSort;

    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    private Context mContext;
    private RvMallShopCategoryAdapter mSortAdapter;
    private OnItemClickListener mListener;

    @SuppressLint("ClickableViewAccessibility")
    public MallShopCategoryPopWin(Context context) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popwin_sort, null);
        // Fills rvSort and rlRoot from the inflated layout; the adapter setup below needs them, so
        // this call must come first.
        ButterKnife.bind(this, view);
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());

        mSortAdapter = new RvMallShopCategoryAdapter(context);
        mSortAdapter.setPopWin(this);
        rvSort.setLayoutManager(new LinearLayoutManager(context));
        rvSort.setAdapter(mSortAdapter);

        // The adapter callback reads mListener at tap time, so setListener works before or after
        // data is set; a tap with no listener set is ignored.
        mSortAdapter.setListener((id, name) -> {
            if (mListener != null) {
                mListener.onClick(id, name);
            }
        });
        // Tapping the root layout closes the list without reporting a category.
        rlRoot.setOnClickListener(v -> dismiss());
    }

    public void setCategoryDataList(List<MallShopCategoryBean.ItemsBean> dataList) {
        mSortAdapter.setDataList(dataList);

        //列表过长时高度限制为屏幕高度的一半
        if (mSortAdapter.getItemCount() * ScreenUtils.dp2px(mContext, 48) >= (ScreenUtils.getScreenSize(mContext).heightPixels / 2)) {
            // Rows count as 48 dp each; on a 2000-pixel screen at 3 px per dp, 7 rows need 1008
            // px, which reaches 1000, so the list height is fixed at 1000 px, while 6 rows need
            // 864 px and keep the layout's own height.
            ViewGroup.LayoutParams layoutParams = rvSort.getLayoutParams();
            layoutParams.height = ScreenUtils.getScreenSize(mContext).heightPixels / 2;
            rvSort.setLayoutParams(layoutParams);
        }
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Sets the window height to the distance from the anchor's visible bottom to the screen
        // bottom; an anchor ending at 400 on a 2000-pixel display gives 1600.
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
        setHeight(h);
        super.showAsDropDown(anchor);
    }

    /**
     * A call while the list is showing dismisses it, and a call while it is hidden opens it under
     * view.
     */
    public void show(View view) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(view);
        }
    }

    public interface OnItemClickListener {
        void onClick(String category_id, String category_name);
    }
}
