/*
 * Backs a RecyclerView list of ordering people, each row showing a numbered colored tag, the
 * person's name and an inline list of their commodities. Rows are built in onBindViewHolder, which
 * fills a product container with one inflated child view per commodity and wires modify, delete
 * and rename actions. Deletion and renaming go through dialogs that change the shared data list
 * directly and then refresh the adapter, while modification is handed to the listener given to
 * setOnItemModifyListener. Callers add people with addItemData, push edited commodity lists back
 * with updateItemCommodities and read the highest number so far from getMaxIndex.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.listener.BaseListener;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.dialog.EditDialog;
import com.dorronor.waimai.dialog.TipDialog2;
import com.dorronor.waimai.litepal.Commodity;
import com.dorronor.waimai.model.OrderingPersonBean;

import java.util.Collections;
import java.util.List;

public class MultiPersonAdapter extends BaseRvAdapter<OrderingPersonBean> {

    /**
     * Tag background colors, loaded once from a string array resource; each entry goes through
     * Color.parseColor, so it must be a color string that method accepts.
     */
    private final String[] colorArray;

    /**
     * Told about a confirmed deletion, always with position -1 rather than the row index.
     */
    private BaseListener<OrderingPersonBean>  itemRemoveListener;
    /**
     * Gets the position captured at bind time and the bean when the modify button is tapped.
     */
    private BaseListener<OrderingPersonBean>  itemModifyListener;
    public MultiPersonAdapter(Context context) {
        super(context);
        this.colorArray = context.getResources().getStringArray(R.array.orderingPersonListColor);
    }


    @Override
    public int getLayoutResourceId(int viewType) {
        return R.layout.list_item_multi_person_ordering_layout;
    }

    /**
     * Inserts the new person at the head so it becomes the first row; no notify call is made here,
     * so the row shows up only when the adapter is refreshed elsewhere.
     */
    public void addItemData(OrderingPersonBean bean){
        data.add(0,bean);
    }

    /**
     * 获取某一个位置的数据
     * @param position 当前数据位置
     */
    public OrderingPersonBean getItemData(int position){
        // Returns null instead of throwing for a position at or past the end, e.g. position 3 of a
        // 3-item list.
        if (data.size() > position){
            return data.get(position);
        }
        return null;
    }

    /**
     * 获取所有数据
     */
    public List<OrderingPersonBean> getAllData(){
        // Hands out the adapter's own list, so changes made through it alter what the adapter
        // draws.
        return data;
    }


    public boolean updateItemCommodities(OrderingPersonBean bean){
        // Matches by ordering person id with equals; only the first match gets the new commodities
        // and a modify time of now, and false means no row had that id. No refresh is triggered
        // here.
        for (OrderingPersonBean orderingPersonBean : data) {
            if (orderingPersonBean.getOrderingPersonId().equals(bean.getOrderingPersonId())){
                orderingPersonBean.setCommodities(bean.getCommodities());
                orderingPersonBean.setLastModifyTime(System.currentTimeMillis());
                return true;
            }
        }
        return false;
    }

    public int getMaxIndex(){
        if (data == null || data.size() == 0){
            return 0;
        }
        // Sorts the adapter's list in place, highest index first, so element 0 is the maximum; the
        // rows are reordered as a result, e.g. indexes 1, 3, 2 become 3, 2, 1. An empty list
        // yields 0.
        Collections.sort(data,(o1,o2) -> {
            if (o1.getIndex() < o2.getIndex()){
                return 1;
            }else if (o1.getIndex() > o2.getIndex()) {
                return -1;
            } else {
                return 0;
            }
        });
        return data.get(0).getIndex();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {

        OrderingPersonBean bean = data.get(position);

        TextView numberTagTV = (TextView) holder.getView(R.id.tv_number_tag);
        numberTagTV.setText(bean.getIndex() + "");
        GradientDrawable background = getBackgound(bean.getIndex());
        numberTagTV.setBackground(background);
        holder.setText(bean.getOrderingPersonName(),R.id.tv_name);

        // The lambdas capture this bind's position and bean, so the modify listener receives the
        // position as it was when the row was bound.
        holder.setOnClickListener(R.id.tv_modify,v -> {
            if (itemModifyListener != null){
                itemModifyListener.onItemClick(position,bean);
            }
        });
        holder.setOnClickListener(R.id.tv_delete,v -> {
            showConfirmDialog(bean);
        });

        holder.setOnClickListener(R.id.iv_editor,v -> {
            editorName(bean);
        });

        // Rows with commodities show the product container and the modify label; rows without them
        // hide it, show the empty tag and use the add label.
        List<Commodity> commodities = bean.getCommodities();
        if (commodities != null && commodities.size() > 0){
            LinearLayout container = (LinearLayout) holder.getView(R.id.ll_product_container);
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            generateProductView(container,commodities);

            holder.setVisibility(View.GONE,R.id.tv_empty_tag);
            holder.setText(R.string.修改商品,R.id.tv_modify);
        }else {
            holder.setVisibility(View.VISIBLE,R.id.tv_empty_tag);
            holder.setVisibility(View.GONE,R.id.ll_product_container);
            holder.setText(R.string.添加商品,R.id.tv_modify);
        }

    }

    private void showConfirmDialog(OrderingPersonBean bean){
        TipDialog2 dialog = new TipDialog2(context);

        dialog.setButtonText(R.string.取消,R.string.确认删除);
        dialog.setMessage(R.string.篮子删除后不可恢复哟);
        // The bean is removed on confirmation whether or not a listener exists; the listener call
        // and notifyDataSetChanged run only when a remove listener is set and the bean was
        // actually in the list.
        dialog.setPositiveListener(v -> {
            boolean remove = data.remove(bean);
            if (itemRemoveListener != null && remove) {
                itemRemoveListener.onItemClick(-1,bean);
                notifyDataSetChanged();
            }
        });

        dialog.show();
    }


    /**
     * 根据number获取对应的背景
     * @param number 位置
     */
    private GradientDrawable getBackgound(int number){
        // Shifts the number by one before wrapping around the color array, e.g. with 5 colors
        // number 4 picks entry 0 and number 1 picks entry 2.
        int index = (number + 1) % colorArray.length;
        String hexColor = colorArray[index];
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Converts 18dp to pixels and uses half of it as the corner radius, e.g. 36px at density 2
        // gives an 18px radius.
        float valye = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
        gradientDrawable.setCornerRadius(valye / 2f);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor(hexColor));
        return gradientDrawable;
    }



    private void generateProductView(LinearLayout parentView, List<Commodity> commodities){
        parentView.removeAllViews();

        for (Commodity commodity : commodities) {
            // Inflates with attachToRoot false so the parent's layout params apply, then adds the
            // view explicitly.
            View item = inflater.inflate(R.layout.item_multi_person_ordering_product_layout,parentView,false);
            bindProductItemData(item,commodity);
            parentView.addView(item);
        }
    }


    private void bindProductItemData(View itemView,Commodity commodity){
        TextView nameView = itemView.findViewById(R.id.tv_product_name);
        TextView countView = itemView.findViewById(R.id.tv_product_amount);
        TextView specificationView = itemView.findViewById(R.id.tv_product_specification);
        TextView priceView = itemView.findViewById(R.id.tv_product_price);

        // Line price is count times the old unit price, e.g. 3 x 2.5 gives 7.5 before formatting;
        // the name view shows the spec name and the count view a leading x, e.g. x3.
        double parsePrice = commodity.getCount() * commodity.getOldprice();
        String price = NumberFormatUtils.getInstance().format(parsePrice);
        priceView.setText(price);
        nameView.setText(commodity.getSpec_name());
        countView.setText(String.format("x%s",commodity.getCount()));

    }

    private void editorName(OrderingPersonBean bean){
        EditDialog dialog = new EditDialog(context);
        dialog.setButtonText(R.string.取消,R.string.确定);
        dialog.setTipTitle(R.string.修改名称);
        dialog.setMessage(bean.getOrderingPersonName());

        // The dialog starts with the current name, and the entered text is written straight into
        // the bean before the whole list is redrawn.
        dialog.setPositiveListener(content -> {
            bean.setOrderingPersonName(content);
            notifyDataSetChanged();
        });
        dialog.show();
    }




    public void setOnItemRemoveListener(BaseListener<OrderingPersonBean> listener){
        this.itemRemoveListener = listener;
    }

    public void setOnItemModifyListener(BaseListener<OrderingPersonBean> listener){
        this.itemModifyListener = listener;
    }

}
