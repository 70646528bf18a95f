/*
 * Shows a list of coupon images from Module6Bean content. Glide loads each image, and tapping one
 * passes its link to JHRoute.route. The list must be set through setContentBeans before the
 * RecyclerView asks for the item count. Setting the list does not notify the adapter, so the
 * caller has to refresh the view after changing it.
 */
package com.dorronor.waimai.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.Module6Bean;

import java.util.List;

public class RvCoupons2Adapter extends RecyclerView.Adapter<RvCoupons2Adapter.ViewHolder> {
    private Context mContext;
    private List<Module6Bean.ContentBean> mContentBeans;

    public RvCoupons2Adapter(Context ctx) {
        this.mContext = ctx;
    }

    public void setContentBeans(List<Module6Bean.ContentBean> contentBeans) {
        this.mContentBeans = contentBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot as false lets the parent supply the layout params, while
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_coupons, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RvCoupons2Adapter.ViewHolder holder, final int position) {
        Glide.with(mContext).asBitmap().load(mContentBeans.get(position).getPhoto()).into(holder.ivCoupons);
        // The listener is replaced on every bind because holders are recycled, and it reads the
        // item at the position captured at bind time.
        holder.ivCoupons.setOnClickListener(v->{
            JHRoute.route(mContentBeans.get(position).getLink());
        });
    }

    @Override
    public int getItemCount() {
        return mContentBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_coupons)
        ImageView ivCoupons;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
