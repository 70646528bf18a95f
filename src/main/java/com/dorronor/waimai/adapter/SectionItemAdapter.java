/*
 * Binds each Items entry to a row with an image and a title, and passes taps on the row's root
 * layout to the base class listener with the row position. The three view fields are overwritten
 * on every bind, so they only hold the views of the last row bound.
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

public class SectionItemAdapter extends RecycleViewBaseAdapter<Items> {


    public SectionItemAdapter(Context context) {
        super(context);
    }

    private LinearLayout root;
    private ImageView ivImageView;
    private TextView tvTitle;

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        // 数据集合
        Items items = mDataList.get(position);
        root = (LinearLayout) holder.getView(R.id.ll_root);
        ivImageView = (ImageView) holder.getView(R.id.iv_imageView);
        tvTitle = (TextView) holder.getView(R.id.tv_title);

        Utils.LoadPicture(mContext, items.images, ivImageView);
        tvTitle.setText(items.title);

        // The position captured here is the one from bind time.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.cilck(view, position);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_section_item;
    }
}
