/*
 * Single-choice list of time strings where a check icon marks the selected row. When a listener is
 * set, tapping a row moves the selection there, redraws the list, then tells the listener the item
 * and its position.
 */
package com.dorronor.common.adapter;

import android.content.Context;
import android.view.View;

import com.dorronor.waimai.R;

import java.util.List;

public class RightTimeAdapter extends CommonAdapter<String> {

    private OnItemClickListener<String> mListener;

    /**
     * -1 means no row is selected; setSelectIndex does not redraw, so callers must notify
     * afterward to show the change.
     */
    private int selectIndex = -1;

    public RightTimeAdapter(Context context, List<String> data){
        super(context, data, R.layout.adapter_run_right_time_item);
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    public void convertViewData(CommonViewHolder holder, String item) {
        // -1 is RecyclerView.NO_POSITION, for a holder not tied to an item right now, and binding
        // is skipped then.
        final int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition == -1) {
            return;
        }
        if (adapterPosition == selectIndex) {
            holder.setVisiability(R.id.iv_select,View.VISIBLE);
        } else {
            holder.setVisiability(R.id.iv_select,View.GONE);
        }
        holder.setTextViewText(R.id.tv_content, item);
        if (mListener != null) {
            // The click handler is attached only while a listener is set, so rows bound before
            // setOnItemSelectListener do not respond to taps.
            holder.itemView.setOnClickListener(view -> {
                selectIndex = adapterPosition;
                notifyDataSetChanged();
                mListener.OnItemClickListener(item, adapterPosition);
            });
        }

    }

    public void setOnItemSelectListener(OnItemClickListener<String> listener) {
        this.mListener = listener;
    }

    /**
     * Replaces all items, resets the selection to none, and redraws every row.
     */
    public void setData(List<String> list) {
        this.mData.clear();
        this.mData.addAll(list);
        selectIndex = -1;
        notifyDataSetChanged();
    }
}
