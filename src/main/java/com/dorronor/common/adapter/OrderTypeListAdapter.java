/*
 * Shows a list of strings as order type rows and reports taps to the item click listener. The
 * divider is hidden on the last row, and each row above it gets a one-dp bottom margin as a gap.
 */
package com.dorronor.common.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.waimai.R;

public class OrderTypeListAdapter extends BaseRvAdapter<String> {
    private int margin;

    public OrderTypeListAdapter(Context context) {
        super(context);
        // One dp converted to pixels and truncated toward zero: on a density of 3.0 this is 3, on
        // 1.5 it is 1.
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setText(data.get(position), R.id.tv_text);
        // Both branches are needed because holders are recycled, and a holder that showed the last
        // row may later bind another one.
        if (position == getItemCount() - 1) {
            holder.getView(R.id.divider1).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.divider1).setVisibility(View.VISIBLE);
        }
        // The listener is read at click time, so a listener set after binding still receives the
        // tap.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(position, data.get(position));
            }
        });

        // Only rows above the last get the gap, so no space trails the final row.
        if (position < getItemCount() - 1) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.bottomMargin = margin;
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getLayoutResourceId(int pos) {
        return R.layout.adapter_order_type_layout;
    }


    public interface ItemData {
        String getItemStr();
    }
}
