/*
 * Lists menu categories for the shop screen and tracks which one is selected. Each row shows the
 * category title, a 16dp icon for the "hot" and "must" categories, and a count badge from
 * SaveCommodityUtils. That count is scoped to the ordering person when setData was given an
 * OrderingPersonBean. The row whose typeId equals selectTypeId is drawn as selected. Tapping a row
 * only reports its typeId to the listener. The caller moves the highlight with setSelectTypeId,
 * which rebinds every row.
 */
package com.dorronor.waimai.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.model.OrderingPersonBean;
import com.dorronor.waimai.model.Type;

import java.util.List;

/**
 * 菜单分类
 */
public class GoodsTypeAdapter extends RecyclerView.Adapter<GoodsTypeAdapter.ViewHolder> {

    private List<Type> data;
    /**
     * Used only to reach resources for the icons and the display density.
     */
    public ShopActivity activity;
    /**
     * typeId of the highlighted category, compared against each row's typeId on bind.
     */
    public int selectTypeId;
    private OrderingPersonBean orderingPersonBean;

    /**
     * Without an OrderingPersonBean (null), counts are read without a person id.
     */
    public void setData(List<Type> typeList, OrderingPersonBean orderingPersonBean) {
        data = typeList;
        this.orderingPersonBean = orderingPersonBean;
        notifyDataSetChanged();
    }

    public GoodsTypeAdapter(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_goods_type_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bindData(data.get(position));
    }

    @Override
    public int getItemCount() {
        // Returns zero until setData supplies a list, so an unset list shows an empty menu instead
        // of failing.
        return data == null ? 0 : data.size();
    }

    public void setSelectTypeId(int typeId) {
        this.selectTypeId = typeId;
        // Rebinds all rows because both the old and new selected rows must redraw.
        notifyDataSetChanged();
    }

    public int getSelectTypeId() {
        return selectTypeId;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Type item;
        private TextView type;
        private View view;
        private TextView tvCount;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCount = itemView.findViewById(com.wohou.waimai.R.id.tvCount);
            type = itemView.findViewById(R.id.type);
            view = itemView.findViewById(R.id.view);
            itemView.setOnClickListener(this);
        }

        public void bindData(Type item) {
            this.item = item;
            type.setText(item.itemsEntity.title);
            Drawable drawable = null;
            String cate_id = item.itemsEntity.cate_id;
            if ("hot".equals(cate_id)) {
                //热卖
                drawable = activity.getResources().getDrawable(R.mipmap.icon_hot);
            } else if ("must".equals(cate_id)) {
                //必点菜
                drawable = activity.getResources().getDrawable(R.mipmap.icon_need);
            }
            if (drawable != null) {
                // Converts 16dp to pixels for the current screen; at density 2.0 this gives 32 px
                // for both width and height.
                int mWorH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
                drawable.setBounds(new Rect(0, 0, mWorH, mWorH));//为了使显示出图标,需要设置图标的位置
            }
            // Passing null when neither category matches clears any icon left on a recycled row.
            type.setCompoundDrawables(drawable, null, null, null);
            int count;
            if (orderingPersonBean == null) {
                count = SaveCommodityUtils.getTypeCommodityCount(item);
            } else {
                count = SaveCommodityUtils.getTypeCommodityCount(item, orderingPersonBean.getOrderingPersonId());
            }
            // A count of zero or less hides the badge entirely rather than showing "0".
            if (count < 1) {
                tvCount.setVisibility(View.GONE);
            } else {
                tvCount.setText(String.valueOf(count));
                tvCount.setVisibility(View.VISIBLE);
            }
            //设置选中
            if (item.typeId == selectTypeId) {
                // Sets the selected state on the indicator view and gives the selected row a white
                // background; other rows get #F8F8F8.
                view.setSelected(true);
                itemView.setBackgroundColor(Color.WHITE);
            } else {
                view.setSelected(false);
                itemView.setBackgroundColor(Color.parseColor("#F8F8F8"));
            }
        }

        @Override
        public void onClick(View v) {
            // item is whatever this holder was last bound to, so a click before any bind would
            // have no Type to report.
            if (GoodsTypeAdapter.this.listener != null) {
                listener.onClick(item.typeId);
            }
        }
    }

    private onClickListener listener;

    public void setOnClickListener(onClickListener listener) {
        this.listener = listener;
    }

    public interface onClickListener {
        void onClick(int typeId);
    }
}
