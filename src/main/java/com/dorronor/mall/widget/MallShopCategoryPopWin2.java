/*
 * Offers the same category list as a PartShadowPopupView, with its layout supplied by
 * getImplLayoutId. Category taps reach OnItemClickListener through the adapter callback, and
 * setCategoryDataList caps the list height at half the screen. Unlike the PopupWindow version, it
 * does not pass itself to the adapter.
 */
package com.dorronor.mall.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.mall.adapter.RvMallShopCategoryAdapter;
import com.dorronor.mall.model.MallShopCategoryBean;
import com.dorronor.waimai.R;
import com.dorronor.waimai.utils.ScreenUtils;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.List;

@SuppressLint("ViewConstructor")
public class MallShopCategoryPopWin2 extends PartShadowPopupView {
    @BindView(R.id.rv_sort)
    RecyclerView rvSort;

    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    private RvMallShopCategoryAdapter mSortAdapter;
    private OnItemClickListener mListener;
    private Context mContext;

    @SuppressLint("ClickableViewAccessibility")
    public MallShopCategoryPopWin2(Context context) {
        super(context);
        mContext = context;
        // Binds from this view itself, so the popwin_sort layout must already be attached here, or
        // the required lookups for rvSort and rlRoot throw.
        ButterKnife.bind(this);

        mSortAdapter = new RvMallShopCategoryAdapter(context);
        rvSort.setLayoutManager(new LinearLayoutManager(context));
        rvSort.setAdapter(mSortAdapter);

        // The listener is read at tap time, so taps before setListener is called are dropped.
        mSortAdapter.setListener((id, name) -> {
            if (mListener != null) {
                mListener.onClick(id, name);
            }
        });
        rlRoot.setOnClickListener(v -> dismiss());
    }

    public void setCategoryDataList(List<MallShopCategoryBean.ItemsBean> dataList) {
        mSortAdapter.setDataList(dataList);

        //列表过长时高度限制为屏幕高度的一半
        if (mSortAdapter.getItemCount() * ScreenUtils.dp2px(mContext, 48) >= (ScreenUtils.getScreenSize(mContext).heightPixels / 2)) {
            ViewGroup.LayoutParams layoutParams = rvSort.getLayoutParams();
            // With 48 dp rows, 25 rows at 2 px per dp need 2400 px, which exceeds half of a
            // 2400-pixel screen, so the list height becomes 1200 px.
            layoutParams.height = ScreenUtils.getScreenSize(mContext).heightPixels / 2;
            rvSort.setLayoutParams(layoutParams);
        }
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popwin_sort;
    }

    public interface OnItemClickListener {
        void onClick(String category_id, String category_name);
    }
}
