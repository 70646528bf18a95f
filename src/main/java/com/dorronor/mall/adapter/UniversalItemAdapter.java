/*
 * Binds each item of the base adapter's data as the text of a row whose root view must be a
 * TextView. Row clicks go to the base listener with the position and the item. Every row except
 * the last gets a bottom margin of one dip.
 */
package com.dorronor.mall.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.waimai.R;

public class UniversalItemAdapter<T> extends BaseRvAdapter<T> {
    private int margin;

    public UniversalItemAdapter(Context context) {
        super(context);
        // The cast truncates 1 dp to whole pixels: density 3.0 gives 3, and density 1.5 gives 1.
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        T itemData = data.get(position);
        // Items that implement ItemData supply their own label; any other item falls back to
        // toString.
        String itemStr = itemData instanceof ItemData
                ? ((ItemData) itemData).getItemStr()
                : itemData.toString();
        TextView view = (TextView) holder.itemView;
        view.setText(itemStr);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position, data.get(position));
            }
        });
        if (position < getItemCount() - 1) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.bottomMargin = margin;
            holder.itemView.setLayoutParams(params);
        }
    }

    public interface ItemData {
        String getItemStr();
    }

    @Override
    public int getLayoutResourceId(int i) {
        return R.layout.mall_list_universal_item_layout;
    }
}
