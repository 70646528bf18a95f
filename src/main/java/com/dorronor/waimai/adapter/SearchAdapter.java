/*
 * Shows search results as a list of shops, each with its logo, keyword-highlighted name, up to
 * five activity tags and a nested list of matching products. An empty result still shows one row
 * using an empty-state layout, because the item count and view type both treat empty data
 * specially. Each shop row owns a SearchProductAdapter created together with the view holder and
 * kept in the item view's tag, and binding refills that nested adapter with the row's products and
 * expand state. The keyword and color should be set before rows are created, because new product
 * adapters receive the values current at that moment.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.listener.BaseListener;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.SearchDataBean;
import com.dorronor.waimai.model.SearchDataBean.ItemsBean;
import com.dorronor.waimai.utils.RichTextUtils;

import java.util.List;

/**
 * 搜索结果页适配器
 */
public class SearchAdapter extends BaseRvAdapter<SearchDataBean.ItemsBean> {
    private static final int VIEW_TYPE_EMPTY = 0x12;
    private static final int VIEW_TYPE_NORMAL = 0x13;
    private BaseListener<ItemsBean.ProductsBean> subListener;
    private String keyWodrds;
    private int marginEnd = 0;
    private String color = "#ffffff";

    public SearchAdapter(Context context) {
        super(context);
        // Converts 10dp to pixels once for the spacing between activity tags, for example 30px on
        // a density-3 screen.
        marginEnd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.getResources().getDisplayMetrics());

    }

    public void setSubListener(BaseListener<ItemsBean.ProductsBean> subListener) {
        this.subListener = subListener;
    }

    public void setKeyWodrds(String key) {
        this.keyWodrds = key;
    }

    public void setColor(String color) {

        // The caller passes the hex digits without '#', for example "ff6600" becomes "#ff6600".
        this.color = "#" + color;
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is the empty row only when there is no data; every other position is a normal
        // shop row.
        if (position > 0) {
            return VIEW_TYPE_NORMAL;
        }
        if (position == 0 && data.size() > 0) {
            return VIEW_TYPE_NORMAL;
        }

        return VIEW_TYPE_EMPTY;

    }

    @Override
    public int getItemCount() {
        // Reports one row when there is no data so that the empty-state layout gets shown.
        return super.getItemCount() == 0 ? 1 : super.getItemCount();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(getLayoutResourceId(viewType), parent, false);
        BaseViewHolder viewHolder = new BaseViewHolder(view);
        if (viewType == VIEW_TYPE_EMPTY) {
            return viewHolder;
        }
        RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.rv_products);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The nested adapter receives color and keyword once here; on later binds the keyword is
        // refreshed but the color is not.
        SearchProductAdapter adapter = new SearchProductAdapter(context, color, keyWodrds);
        recyclerView.setAdapter(adapter);
        // Stored in the tag so onBindViewHolder can reuse this holder's product adapter instead of
        // creating a new one each bind.
        viewHolder.itemView.setTag(adapter);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
            return;
        }
        ItemsBean data = this.data.get(position);
        Utils.LoadStrPicture(context, data.getLogo() + "", (ImageView) holder.getView(R.id.iv_photo));
        holder.setText(RichTextUtils.getLightText(keyWodrds, data.getTitle(),  color), R.id.tv_shop_name);
        generateActivityTag((LinearLayout) holder.getView(com.wohou.waimai.R.id.ll_activity_tag_container), data.getHuodong());
        holder.itemView.setOnClickListener(v -> {
            if (null != listener) {
                listener.onItemClick(position, data);
            }
        });
        holder.setVisibility(TextUtils.isEmpty(data.getTips_label()) ? View.GONE : View.VISIBLE, R.id.tv_tip_label);
        holder.setText(data.getTips_label(), R.id.tv_tip_label);
        // A yyst value of "0" shows the closing label; any other value, including null, hides it.
        holder.setVisibility("0".equals(data.getYyst()) ? View.VISIBLE : View.GONE, R.id.tv_closing);

        SearchProductAdapter adapter = (SearchProductAdapter) holder.itemView.getTag();
        if (null != adapter) {
            // Old products are cleared first because the holder may be recycled from another shop.
            adapter.clearData();
            adapter.addData(data.getProducts());
            adapter.setExpand(data.isExpand());
            adapter.setKeyWords(keyWodrds);
            adapter.notifyDataSetChanged();
            // Expand changes in the product list are written back to the item, so the row keeps
            // its state when it is bound again.
            adapter.setChangeListener(data::setExpand);
            adapter.setOnItemClickListener(subListener);
        }
    }

    /**
     * Rebuilds the tag row for one shop, showing at most five tags, for example seven activities
     * give five tags.
     */
    private void generateActivityTag(LinearLayout container, List<ItemsBean.HuodongBean> huodong) {
        // Removing existing tags first stops a recycled row from keeping tags from a previous
        // shop.
        container.removeAllViews();
        if (huodong == null || huodong.size() == 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        int count = Math.min(5, huodong.size());
        for (int i = 0; i < count; i++) {
            ItemsBean.HuodongBean item = huodong.get(i);
            TextView tag = (TextView) inflater.inflate(R.layout.item_acitivity_tag_layout, container, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tag.getLayoutParams();
            params.rightMargin = marginEnd;
            tag.setLayoutParams(params);
            tag.setText(item.getTitle());
            container.addView(tag);
        }
    }

    @Override
    public int getLayoutResourceId(int viewType) {

        // Any view type other than NORMAL, including EMPTY, gets the empty-state layout.
        if (viewType == VIEW_TYPE_NORMAL) {
            return R.layout.list_item_search_layout;
        }
        return R.layout.custom_empty_view;
    }


}
