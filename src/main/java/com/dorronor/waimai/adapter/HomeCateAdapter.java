/*
 * Binds home categories into grid cells of a fixed width. Each cell shows the photo loaded by
 * Glide and the title, optionally tinted. A click reports the position and item to the listener.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.Module3Bean;

public class HomeCateAdapter extends BaseRvAdapter<Module3Bean.ContentBean> {
    /**
     * Pixel width forced on every cell, so a row of cells spans the screen whatever the layout
     * file says.
     */
    private final int cateWidth;
    private String textColor;

    public HomeCateAdapter(Context context, int cateWidth, String textColor) {
        super(context);
        this.cateWidth = cateWidth;
        this.textColor = textColor;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        // Overrides the width from the inflated layout each time a holder is created.
        params.width = cateWidth;
        viewHolder.itemView.setLayoutParams(params);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Module3Bean.ContentBean item = data.get(position);
        Glide.with(context).load(item.getPhoto()).into((ImageView) holder.getView(R.id.iv_cate));
        holder.setText(item.getTitle(), R.id.tv_cate_name);
        // textColor is a hex string without the leading "#", which is prepended; an invalid value
        // makes Color.parseColor throw. An empty or null value keeps the layout's color.
        if (!TextUtils.isEmpty(textColor)) {
            TextView textView = (TextView) holder.getView(R.id.tv_cate_name);
            textView.setTextColor(Color.parseColor("#" + textColor));
        }

        // The listener is read at click time, so one set after binding still receives clicks.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position, item);
            }
        });

    }

    @Override
    public int getLayoutResourceId(int viewType) {
        return R.layout.list_item_home_cate_layout;
    }
}
