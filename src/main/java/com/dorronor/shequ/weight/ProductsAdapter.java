/*
 * Shows products as cover images, reports a tap on a cover to an optional listener along with the
 * bound position, and gives each item margins that alternate by position parity.
 */
package com.dorronor.shequ.weight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.waimai.R;

import java.util.List;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ProductViewHolder> {

    /**
     * Null until setData is called, and while it is null getItemCount reports zero.
     */
    private List<Product> products;
    private Context context;
    private OnMoreListener moreListener;

    public void setData(List<Product> products) {
        this.products = products;
    }

    public void setOnMoreListener(OnMoreListener moreListener) {
        this.moreListener = moreListener;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder, which reads resources through it; a holder is created before
        // it is bound, so this is set by then.
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_list_item_product, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, final int position) {
        Product product = products.get(position);
        holder.cover.setImageResource(product.coverResId);
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreListener != null) {
                    // Passes the position captured when this row was bound.
                    moreListener.moreListener(position);
                }
            }
        });
        //编辑item样式
        //           _________________________
        //          |            |            |
        //          |            |            |
        //          |            |            |
        //          |____________|____________|
        //
        //
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        int intervalPx= context.getResources().getDimensionPixelSize(R.dimen.dp_8);
        // With two columns as sketched above, even positions take the full margin on the left and
        // half on the right, and odd positions the reverse, so the outer edges and the gap between
        // columns all equal intervalPx. If dp_8 resolves to 16 px, position 0 gets margins 16, 8,
        // 8, 8 (left, top, right, bottom) and position 1 gets 8, 8, 16, 8, leaving 8 + 8 = 16
        // between them.
        if (position%2==0){
            layoutParams.setMargins(intervalPx,intervalPx/2,intervalPx/2,intervalPx/2);
        }
        else {
            layoutParams.setMargins(intervalPx/2,intervalPx/2,intervalPx,intervalPx/2);
        }
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }

    public interface OnMoreListener {
        void moreListener(int position);
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        ImageView cover;

        ProductViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
        }
    }
}
