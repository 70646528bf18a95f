/*
 * Builds tag views for an expandable category panel from a list shared with the base TagAdapter.
 * The tag at selectPosition is drawn selected, with its own text and background colors, and
 * addData and clearData edit the shared list in place.
 */
package com.dorronor.waimai.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorronor.waimai.R;
import com.dorronor.waimai.model.CateNodeInfo;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * 超市模式展开的二级分类面板（流式标签），选中的分类红字红框
 */
public class SubCategoryTagAdapter extends TagAdapter<CateNodeInfo> {

    /** 与 TagAdapter 共用的列表：增删后调用 notifyDataChanged() 重建标签 */
    private final List<CateNodeInfo> tags;
    private int selectPosition = 0;

    public SubCategoryTagAdapter(List<CateNodeInfo> tags) {
        super(tags);
        this.tags = tags;
    }

    public void addData(List<CateNodeInfo> dataList) {
        if (dataList != null) {
            // A null list is ignored, and nothing here rebuilds the tags.
            tags.addAll(dataList);
        }
    }

    public void clearData() {
        tags.clear();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        // Only stores the index: tags already built keep their colors until getView runs for them
        // again.
        this.selectPosition = selectPosition;
    }

    @Override
    public View getView(FlowLayout parent, int position, CateNodeInfo cateNodeInfo) {
        TextView tvTag = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_market_sub_category_tag, parent, false);
        tvTag.setText(cateNodeInfo.getTitle());
        // Each tag view is inflated new, so the colors are set for both states rather than reset
        // on a recycled view.
        boolean selected = position == selectPosition;
        tvTag.setSelected(selected);
        tvTag.setTextColor(Color.parseColor(selected ? "#FF4D5B" : "#333333"));
        tvTag.setBackgroundColor(Color.parseColor(selected ? "#FFF0F1" : "#F5F5F5"));
        return tvTag;
    }
}
