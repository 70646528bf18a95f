/*
 * Lists a shop's cart products as a collapsible list. With more than three products, only the
 * first three plus a toggle footer show until the user expands it; then all products plus the
 * footer appear. getItemCount recomputes canExpand and may reset isExpand, and getItemViewType
 * calls it, so the footer choice follows the current data size. Tapping the footer flips isExpand,
 * reports the new state with shopId to the change listener and rebinds everything. Row taps and
 * delete taps are handed to the item and delete listeners, which must remove the product
 * themselves.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.litepal.Commodity;

public class ShopCarProductAdapter extends BaseRvAdapter<Commodity> {
    private static final int VIEW_TYPE_NORMAL = 18;
    private static final String TAG = "ShopCarProductAdapter";
    private static final int VIEW_TYPE_FOOTER = 19;

    /**
     * True only when there are more than three products; set in getItemCount.
     */
    private boolean canExpand;
    private boolean isExpand;
    /**
     * An 8 dp square converted to pixels once at construction and applied to the footer arrow.
     */
    private final Rect drawableBounds;
    private String shopId;
    private OnExpandStateChangeListener changeListener;
    private OnProductDeleteListener onProductDeleteListener;

    /**
     * Sets the state without notifying, for example to restore a shop's saved expansion before
     * binding; getItemCount still forces it to false when three or fewer products remain.
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public void setChangeListener(OnExpandStateChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public ShopCarProductAdapter(Context context, String shopId) {
        super(context);
        int sizeInDp = 8;
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, context.getResources().getDisplayMetrics());
        drawableBounds = new Rect(0, 0, dp, dp);
        this.shopId = shopId;
    }

    @Override
    public int getItemCount() {
        // With three or fewer products there is no footer, and expansion is cleared so the list
        // starts collapsed if products are added later.
        if (data.size() <= 3) {
            isExpand = canExpand = false;
        } else {
            canExpand = true;
        }
        if (!canExpand) {
            return data.size();
        }
        if (isExpand) {
            return data.size() + 1;
        }
        // collapsed: three products plus the footer
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row can be a footer, and only when canExpand. Five products collapsed give
        // 4 rows with the footer at 3; expanded they give 6 rows with the footer at 5; three
        // products give 3 normal rows.
        return position < getItemCount() - 1 ? VIEW_TYPE_NORMAL : (canExpand ? VIEW_TYPE_FOOTER : VIEW_TYPE_NORMAL);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_NORMAL) {
            bindProductData(holder, position);
        } else {
            bindFooter(holder, position);
        }

    }

    private void bindFooter(@NonNull BaseViewHolder holder, int position) {
        if (isExpand) {
            holder.setText(R.string.收起, R.id.tv_name);
        } else {
            // The label counts the hidden products, the size minus the three shown; five products
            // give 2.
            holder.setText(context.getString(R.string.展开更多商品个f, (data.size() - 3)), R.id.tv_name);
        }

        // The arrow points up when expanded and down when collapsed.
        Drawable drawable = context.getResources().getDrawable(isExpand ? R.mipmap.btn_arrow_top_small : R.mipmap.btn_arrow_down_small);
        drawable.setBounds(drawableBounds);
        TextView textView = (TextView) holder.getView(R.id.tv_name);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        holder.itemView.setOnClickListener(view -> {
            isExpand = !isExpand;
            if (null != changeListener) {
                changeListener.onExpandStateChange(shopId, isExpand);
            }
            // A full refresh is used because both the row count and the footer's position change
            // with the state.
            notifyDataSetChanged();
        });
    }

    private void bindProductData(@NonNull BaseViewHolder holder, int position) {
        final Commodity commodity = data.get(position);
        holder.setVisibility(View.VISIBLE, R.id.iv_product_phonto);
        Utils.LoadRoundPicture(context, "" + commodity.getSpec_photo(), (ImageView) holder.getView(R.id.iv_product_phonto));
        holder.setText(commodity.getShopcart_name(), R.id.tv_name);
        // Quantity is shown as "x" followed by the count, e.g. x2.
        holder.setText(String.format("x%s", commodity.getCount()), R.id.tv_count);

        java.text.NumberFormat instance = NumberFormatUtils.getInstance();
        // The price string is parsed to a double and then formatted with the shared number format.
        double price = Utils.parseDouble(commodity.getPrice());
        String formattedPrice = instance.format(price);
        holder.setText(formattedPrice, R.id.tv_price);

        // The original price view is always hidden in these rows.
        holder.setVisibility(View.GONE, R.id.tv_original_price);

        holder.itemView.setOnClickListener(view -> {
            if (null != listener) {
                // Passes the position and commodity captured at bind time.
                listener.onItemClick(position, commodity);
            }
        });

        holder.itemView.findViewById(R.id.tv_del).setOnClickListener(view -> {
            Log.d(TAG, "bindProductData: 删除购物车中的商品");
            if (null != onProductDeleteListener) {
                // Only reports the product; the adapter's data is left unchanged.
                onProductDeleteListener.onPdDelete(commodity);
            }
        });


    }


    public void setOnProductDeleteListener(OnProductDeleteListener onProductDeleteListener) {
        this.onProductDeleteListener = onProductDeleteListener;
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        if (viewType == VIEW_TYPE_NORMAL) {
            return R.layout.item_product_layout;
        } else {
            return R.layout.list_item_shopcar_footer_layout;
        }
    }

    public interface OnExpandStateChangeListener {
        void onExpandStateChange(String shopId, boolean isExpand);
    }

    public interface OnProductDeleteListener {
        void onPdDelete(Commodity commodity);
    }
}
