/*
 * Shows product search results as a list that collapses to its first two products plus a footer
 * row when there are more than two. getItemCount decides the row count and also keeps the expand
 * flags, and getItemViewType and onBindViewHolder rely on those flags. Tapping the footer flips
 * the expanded state, tells the optional listener and rebinds the list. Product titles highlight
 * the current keywords in the given color.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.SearchDataBean;
import com.dorronor.waimai.utils.RichTextUtils;

public class SearchProductAdapter extends BaseRvAdapter<SearchDataBean.ItemsBean.ProductsBean> {
    /**
     * Arbitrary distinct ids that tell product rows from the footer row; getLayoutResourceId maps
     * them to layouts.
     */
    private static final int VIEW_TYPE_NORMAL = 18;
    private static final int VIEW_TYPE_FOOTER = 19;
    private boolean isExpand;
    private boolean canExpand;
    private String color, keyWords;
    /**
     * An 8dp square computed once in the constructor and reused for every footer arrow.
     */
    private final Rect drawableBounds;
    private OnExpandStateChangeListener changeListener;

    /**
     * Only sets the flag, so it takes effect on the next rebind; getItemCount clears it again when
     * there are two or fewer products.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setChangeListener(OnExpandStateChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public SearchProductAdapter(Context context, String color, String keyWords) {
        super(context);
        this.color = color;
        this.keyWords = keyWords;
        int drawableSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        drawableBounds = new Rect(0, 0, drawableSize, drawableSize);
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    @Override
    public int getItemCount() {
        // Two or fewer products fit without a footer, so expansion is turned off and cannot stay
        // stuck on.
        if (data.size() <= 2) {
            canExpand = isExpand = false;
        } else {
            canExpand = true;
        }
        // With 5 products, collapsed gives 3 rows (products 0 and 1, then the footer at 2), and
        // expanded gives 6 rows with the footer at 5.
        return !canExpand ? data.size() : isExpand ? data.size() + 1 : 3;
    }

    @Override
    public int getItemViewType(int position) {
        // This calls getItemCount, which refreshes canExpand before the last row is judged;
        // without expansion the last row is an ordinary product.
        if (position < getItemCount() - 1) return VIEW_TYPE_NORMAL;
        return (canExpand) ? VIEW_TYPE_FOOTER : VIEW_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        if (getItemViewType(position) == VIEW_TYPE_NORMAL) {
            bindProductData(holder, position);
        } else {
            bindFooter(holder, position);
        }
    }

    private void bindFooter(BaseViewHolder holder, int position) {
        if (isExpand) {
            ((TextView) holder.itemView).setText(R.string.收起);
        } else {
            ((TextView) holder.itemView).setText(context.getString(R.string.展开更多商品个f, data.size() - 2));
        }
        Drawable drawable = context.getResources().getDrawable(isExpand ? R.mipmap.btn_arrow_top_small : R.mipmap.btn_arrow_down_small);
        drawable.setBounds(drawableBounds);
        ((TextView) holder.itemView).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        holder.itemView.setOnClickListener(v -> {
            isExpand = !isExpand;
            if (changeListener != null)
                changeListener.onExpandStateChange(isExpand);
            // The row count itself changes on toggle, so the whole list is rebound rather than
            // just this row.
            notifyDataSetChanged();
        });
    }

    private void bindProductData(BaseViewHolder holder, final int position) {
        final SearchDataBean.ItemsBean.ProductsBean bean = data.get(position);
        Utils.LoadStrPicture(context, bean.getPhoto() + "", (ImageView) holder.getView(R.id.iv_product_phonto));
        // Marks keyWords inside the title in the adapter's color.
        holder.setText(RichTextUtils.getLightText(keyWords, bean.getTitle(), color), R.id.tv_product_name);
        holder.setText(context.getString(R.string.赞f, bean.getGood()), R.id.tv_praise);
        holder.setText(context.getString(R.string.月售f, bean.getSales()), R.id.tv_saled);
        String priceStr = NumberFormatUtils.getInstance().format(Utils.parseDouble(bean.getPrice()));
        SpannableString span = new SpannableString(priceStr);
        AbsoluteSizeSpan yenSpan = new AbsoluteSizeSpan(14, true);
        // Assumes the formatted price has at least one character; only that first character is
        // sized to 14dp.
        span.setSpan(yenSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.setText(span, R.id.tv_product_price);
        holder.itemView.setOnClickListener(v -> {
            // position is the adapter position captured at bind time, which matches data because
            // product rows come first.
            if (listener != null)
                listener.onItemClick(position, bean);
        });
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        // Any type other than the normal one gets the footer layout.
        if (viewType == VIEW_TYPE_NORMAL)
            return R.layout.list_item_search_product_layout;
        return R.layout.list_item_search_footer_layout;
    }

    public interface OnExpandStateChangeListener {
        void onExpandStateChange(boolean isExpand);
    }
}
