/*
 * Binds each Items entry to a row from adapter_you_like_item, setting its title and making the row
 * container show a fixed toast when tapped.
 */
package com.dorronor.shequ.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.widget.RecycleViewBaseAdapter;
import com.dorronor.common.widget.SuperViewHolder;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.Items;

/**
 * The view fields are reassigned on every bind, so after binding they point at the views of the
 * most recently bound row, not of any particular row.
 */
public class YouLikeAdapterAdapter extends RecycleViewBaseAdapter<Items> implements View.OnClickListener {

    private LinearLayout llComm;
    private TextView tvCommTitle;
    private ImageView ivCommPic;
    private TextView tvCommPices;
    private TextView tvShopName;

    public YouLikeAdapterAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        Items items = mDataList.get(position);
        llComm = holder.getView(R.id.ll_comm);
        // One adapter instance is the click listener for every row, so onClick tells targets apart
        // only by view id and never by position.
        llComm.setOnClickListener(this);
        tvCommTitle = holder.getView(R.id.tv_comm_title);
        tvCommTitle.setText(items.title);
        ivCommPic = holder.getView(R.id.iv_comm_pic);
        tvCommPices = holder.getView(R.id.tv_comm_pices);
        tvShopName = holder.getView(R.id.tv_shop_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_comm:
                ToastUtil.show("进入商品详情");
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_you_like_item;
    }
}
