/*
 * Binds each Items entry's picture and title into an adapter_on_site_service_item row. Taps on the
 * row's root are forwarded, with the row position, to the listener held by the base adapter.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.RecycleViewBaseAdapter;
import com.dorronor.common.widget.SuperViewHolder;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.Items;

/**
 * Description:到店业务
 */

public class OnSiteServiceAdapter extends RecycleViewBaseAdapter<Items> {
    /**
     * These view fields are shared by all rows and overwritten on each bind, so afterwards they
     * point only at the views of the last bound row.
     */
    private LinearLayout root;
    private TextView tvTitle;
    private ImageView ivImageView;

    public OnSiteServiceAdapter(Context mContext) {
        super(mContext);
    }


    @Override
    public int getLayoutId() {
        return R.layout.adapter_on_site_service_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        Items items = mDataList.get(position);
        root = (LinearLayout) holder.getView(R.id.ll_root);
        ivImageView = (ImageView) holder.getView(R.id.iv_imageView);
        tvTitle = (TextView) holder.getView(R.id.tv_title);

        Utils.LoadPicture(mContext, items.images, ivImageView);
        tvTitle.setText(items.title);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; taps do nothing until one is set on the base adapter.
                if (listener != null) {
                    listener.cilck(view, position);
                }
            }
        });
    }
}
