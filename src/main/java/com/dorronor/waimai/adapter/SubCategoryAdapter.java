/*
 * Binds a horizontal bar of category titles with one selected index, drawing the selected title in
 * the highlight color and marking it selected. The selection changes when a row is tapped or when
 * setAndGetSelectPositionByCate is called as the product list scrolls, and both paths scroll the
 * bar to the chosen item.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.CateNodeInfo;

/**
 * 超市模式顶部横向滑动的二级分类，选中项红字并滚动到可见位置
 */
public class SubCategoryAdapter extends BaseRvAdapter<CateNodeInfo> {

    private final RecyclerView recyclerView;
    private int selectPosition = 0;

    public SubCategoryAdapter(Context context, RecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    public CateNodeInfo getItem(int position) {
        return data.get(position);
    }

    /**
     * @param scroll 是否把选中项滚动到可见位置
     */
    public void setSelectPosition(int position, boolean scroll) {
        // An out-of-range position, including any position on an empty list, leaves the selection
        // unchanged.
        if (position < 0 || position >= data.size()) {
            return;
        }
        selectPosition = position;
        // A full refresh is needed because both the old and the new selected rows change color.
        notifyDataSetChanged();
        if (scroll && recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * 选中 cate_id 对应的分类（商品列表滚动时同步），返回它的位置；没有这个分类或已经选中时返回 -1
     */
    public int setAndGetSelectPositionByCate(String cateId) {
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(cateId, data.get(i).getCate_id())) {
                // Returning -1 for the current selection lets the caller skip redundant work; the
                // caller cannot tell this case apart from an unknown cate_id.
                if (i == selectPosition) {
                    return -1;
                }
                setSelectPosition(i, true);
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        CateNodeInfo cate = data.get(position);
        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(cate.getTitle());
        boolean selected = position == selectPosition;
        tvTitle.setSelected(selected);
        tvTitle.setTextColor(Color.parseColor(selected ? "#FF4D5B" : "#666666"));
        // The handler captures the position at bind time and uses it both to select and to report
        // the row.
        holder.itemView.setOnClickListener(v -> {
            setSelectPosition(position, true);
            if (listener != null) {
                listener.onItemClick(position, cate);
            }
        });
    }

    @Override
    public int getLayoutResourceId(int pos) {
        return R.layout.item_market_sub_category;
    }
}
