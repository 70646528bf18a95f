/*
 * Shows a full-width drop-down filter panel with three three-column grids, one per filter group,
 * each driven by its own RvFilterAdapter. Each adapter's selection callback writes the chosen
 * string into mCategory, mType or mYuyue, and the popup keeps those choices until the clear or
 * confirm button reports them through OnItemClickListener. Callers fill titles and data through
 * the setter pairs, register a listener, then call show with an anchor view to toggle the panel
 * below it.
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
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.mall.adapter.RvFilterAdapter;
import com.dorronor.waimai.R;

import java.util.List;

public class FilterPopWin extends PopupWindow {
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

    /**
     * Current selections; an empty string means nothing is chosen, and clear resets all three to
     * it.
     */
    private String mCategory = "";
    private String mType = "";
    private String mYuyue = "";
    private RvFilterAdapter mFilterCate, mFilterType, mFilterNeedYuyue;
    private OnItemClickListener mListener;

    public FilterPopWin(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.mall_popwin_filter, null);
        // Fills the @BindView fields from the inflated layout; the adapter setup below reads those
        // fields, so this call must come first.
        ButterKnife.bind(this, view);
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());

        mFilterCate = new RvFilterAdapter(context);
        // Only the category adapter uses the one-argument constructor; the type and yuyue adapters
        // pass false.
        mFilterType = new RvFilterAdapter(context, false);
        mFilterNeedYuyue = new RvFilterAdapter(context, false);
        rvProductsCate.setAdapter(mFilterCate);
        rvProductsCate.setLayoutManager(new GridLayoutManager(context, 3));

        rvProductType.setAdapter(mFilterType);
        rvProductType.setLayoutManager(new GridLayoutManager(context, 3));

        rvNeedYuyue.setAdapter(mFilterNeedYuyue);
        rvNeedYuyue.setLayoutManager(new GridLayoutManager(context, 3));

        // Each lambda parameter shadows the field of the same name, so the explicit this is what
        // stores the selection in the field.
        mFilterCate.setListener(mCategory -> this.mCategory = mCategory);
        mFilterType.setListener(mType -> this.mType = mType);
        mFilterNeedYuyue.setListener(mYuyue -> this.mYuyue = mYuyue);

        // Tapping the root layout dismisses the panel without calling the listener, so choices
        // made since the last report are not delivered.
        rlRoot.setOnClickListener(v -> dismiss());
    }

    public void setFilterCateTitle(List<String> list) {
        mFilterCate.setTitle(list);
    }

    public void setFilterCateData(List<String> list) {
        mFilterCate.setData(list);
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
            // Clear empties the three selections, sets each adapter's position to -1 and reports
            // the empty strings, but leaves the panel open.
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
            // Confirm reports the current selections, which may still be empty strings, and then
            // dismisses.
            case R.id.tv_sure:
                if (mListener != null) {
                    mListener.onClick(mCategory, mType, mYuyue);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Sizes the window to the space from the anchor's visible bottom edge to the screen
        // bottom; for example, a 2000-pixel display with the anchor ending at 300 gives a height
        // of 1700.
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
        setHeight(h);
        super.showAsDropDown(anchor);
    }

    /**
     * Toggles: a call while the panel is showing dismisses it instead of reopening it.
     */
    public void show(View view) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(view);
        }
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(String category, String type, String yuyue);
    }
}
