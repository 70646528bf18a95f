/*
 * Presents a sort-option list inside an XPopup PartShadowPopupView, which takes its content layout
 * from getImplLayoutId. The constructor binds rv_sort and rl_root from this view, so that layout
 * must already be inflated when the constructor runs. It then attaches an RvSortAdapter whose
 * picks are forwarded to the listener set with setListener, and dismisses the popup when the root
 * layout is tapped.
 */
package com.dorronor.mall.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.waimai.R;
import com.dorronor.waimai.home.adapter.RvSortAdapter;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.List;

/**
 * Only a Context constructor exists, so this view can't be inflated from XML; the lint check for
 * that is suppressed.
 */
@SuppressLint("ViewConstructor")
public class MallShopSortPopWin2 extends PartShadowPopupView {
    @BindView(R.id.rv_sort)
    RecyclerView rvSort;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    private Context mContext;
    private RvSortAdapter mSortAdapter;

    private OnItemClickListener mListener;

    public MallShopSortPopWin2(Context context) {
        super(context);
        mContext = context;
        ButterKnife.bind(this);

        mSortAdapter = new RvSortAdapter(mContext);
        rvSort.setLayoutManager(new LinearLayoutManager(mContext));
        rvSort.setAdapter(mSortAdapter);
        // mListener is read at click time; picks made before setListener is called are ignored.
        mSortAdapter.setListener((position, value) -> {
            if (mListener != null) {
                mListener.onClick(position, value);
            }
        });

        rlRoot.setOnClickListener(v -> dismiss());
    }

    public void setSortDataList(List<String> dataList) {
        mSortAdapter.setDataList(dataList);
        // Once 48dp rows would reach half the screen height, the list is fixed at that half and
        // scrolls; shorter lists keep their layout height.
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
    protected int getImplLayoutId() {
        return R.layout.popwin_sort;
    }

    public interface OnItemClickListener {
        void onClick(String sortTitle, String sortType);
    }

}
