/*
 * Lists add-on purchase items, each with a quantity picker, and tracks how many of each the user
 * has selected. Counts live in commodityCount, keyed by the bean object, and every handler reads
 * and writes that map. The tv_huangou button takes a count from 0 to 1, tv_add and tv_minus step
 * it, and onBindViewHolder clamps it to the item's quota and sale_sku stock when a row is redrawn.
 * After each click the adapter calls OnInfoChangeListener so the owner can react, and
 * getFormatHuangouStr turns the selection into a text summary.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.HuangouBean;

import java.util.HashMap;

public class HuangouAdapter extends BaseRvAdapter<HuangouBean> {

    /**
     * This map is public and changed in place; a missing key counts as 0, as getSelecteCount
     * shows.
     */
    public  HashMap<HuangouBean, Integer> commodityCount;
    private OnInfoChangeListener infoChangeListener;
    private double totalPrice;


    public HuangouAdapter(Context context) {
        super(context);
        commodityCount = new HashMap<>();
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        final HuangouBean bean = data.get(position);
        Utils.LoadStrPicture(context, bean.getPhoto() + "", (ImageView) holder.getView(R.id.iv_image));
        holder.setText(bean.getTitle(), R.id.tv_name);
        holder.setText(getFormatPriceStr(bean.getPrice()), R.id.tv_price);
        holder.setText(getFormatOldPriceStr(bean.getOldprice()), R.id.tv_old_price);
        //根据限购和库存重置已选数量
        int selectCount = getSelecteCount(bean);
        int quota = Utils.parseInt(bean.getQuota());
        int maxSkuCount = Utils.parseInt(bean.getSale_sku());
        if (selectCount > quota || selectCount > maxSkuCount) {
            selectCount = Math.min(quota, maxSkuCount);
            commodityCount.put(bean, selectCount);
        }
        holder.setText(String.valueOf(selectCount), R.id.tv_count);

        updateButtonVisibility(holder, selectCount);
        // Add stays enabled only while the count is below both limits; with quota 3 and a count of
        // 3 it is disabled.
        holder.getView(R.id.tv_add).setEnabled(selectCount < quota && selectCount < maxSkuCount);

        holder.setOnClickListener(R.id.tv_minus, v -> onMinusEvent(holder, bean));
        holder.setOnClickListener(R.id.tv_add, v -> onAddEvent(holder, bean, v));
        holder.setOnClickListener(R.id.tv_huangou, v -> onHuangouEvent(holder, bean));
    }

    private int getSelecteCount(HuangouBean bean) {
        Integer value = commodityCount.get(bean);
        if (value == null) {
            return 0;
        } else {
            return value;
        }
    }

    private void onHuangouEvent(BaseViewHolder holder, HuangouBean bean) {
        int selectCount = getSelecteCount(bean);
        int quota = Utils.parseInt(bean.getQuota());
        int maxSkuCount = Utils.parseInt(bean.getSale_sku());
        // With a count already above 0, this handler shows a toast and changes nothing; otherwise
        // it sets the count to 1 and swaps in the minus, count and add views.
        if (selectCount > 0) {
            Toast.makeText(context, R.string.mall_程序出错, Toast.LENGTH_SHORT).show();
            return;
        }
        int count = selectCount + 1;
        updateButtonVisibility(holder, count);
        holder.getView(R.id.tv_add).setEnabled(count < quota && count < maxSkuCount);
        commodityCount.put(bean, count);
        holder.setText(String.valueOf(count), R.id.tv_count);
        notifyTotalPriceChange();
    }

    private void onMinusEvent(BaseViewHolder holder, HuangouBean bean) {
        int selectCount = getSelecteCount(bean);
        int quota = Utils.parseInt(bean.getQuota());
        int maxSkuCount = Utils.parseInt(bean.getSale_sku());
        if (selectCount <= 0) return;
        // The picker switches back to the single tv_huangou button only when the count reaches 0,
        // as in 1 to 0; going from 3 to 2 keeps the picker showing.
        if (--selectCount == 0) {
            updateButtonVisibility(holder, selectCount);
        }
        // Lowering the count can bring it back under a limit, so add is re-enabled here.
        holder.getView(R.id.tv_add).setEnabled(selectCount < quota && selectCount < maxSkuCount);
        commodityCount.put(bean, selectCount);
        holder.setText(String.valueOf(selectCount), R.id.tv_count);
        notifyTotalPriceChange();
    }

    private void onAddEvent(BaseViewHolder holder, HuangouBean bean, View v) {
        int selectCount = getSelecteCount(bean);
        int quota = Utils.parseInt(bean.getQuota());
        int maxSkuCount = Utils.parseInt(bean.getSale_sku());
        // Stops at quota; the stock limit applies only through the add view's enabled state set
        // below.
        if (selectCount >= quota) return;
        int count = selectCount + 1;
        v.setEnabled(count < quota && count < maxSkuCount);
        commodityCount.put(bean, count);
        holder.setText(String.valueOf(count), R.id.tv_count);
        notifyTotalPriceChange();

    }

    private void updateButtonVisibility(BaseViewHolder holder, int count) {
        // A count of 0 or less shows only tv_huangou; any positive count hides it and shows minus,
        // count and add instead.
        boolean visible = count <= 0;
        holder.setVisibility(visible ? View.VISIBLE : View.GONE, R.id.tv_huangou);
        holder.setVisibility(visible ? View.GONE : View.VISIBLE, R.id.tv_minus);
        holder.setVisibility(visible ? View.GONE : View.VISIBLE, R.id.tv_count);
        holder.setVisibility(visible ? View.GONE : View.VISIBLE, R.id.tv_add);
    }

    private void notifyTotalPriceChange() {
        if (infoChangeListener != null) {
            infoChangeListener.onInfoChange();
        }
    }

    /**
     * Formats the number through NumberFormatUtils, sizes the first character at 14dp and strikes
     * through the whole text.
     */
    private SpannableString getFormatOldPriceStr(String priceStr) {
        String formatPriceStr = NumberFormatUtils.getInstance().format(Utils.parseDouble(priceStr));
        SpannableString spanPrice = new SpannableString(formatPriceStr);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
        final StrikethroughSpan clickSpan = new StrikethroughSpan();
        spanPrice.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanPrice.setSpan(clickSpan, 0, spanPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanPrice;
    }

    /**
     * Uses the same formatting as the old price without the strikethrough; only the first
     * character gets the 14dp size.
     */
    private SpannableString getFormatPriceStr(String priceStr) {
        String formatPriceStr = NumberFormatUtils.getInstance().format(Utils.parseDouble(priceStr));
        SpannableString spanPrice = new SpannableString(formatPriceStr);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
        spanPrice.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanPrice;
    }

    public void setInfoChangeListener(OnInfoChangeListener infoChangeListener) {
        this.infoChangeListener = infoChangeListener;
    }

    //	product_id:count,product_id:count
    public String getFormatHuangouStr() {
        StringBuilder sb = new StringBuilder("");
        // Returns an empty string when there is no data or no recorded count.
        if (data == null || data.size() == 0 || commodityCount.size() == 0) {
            return sb.toString();
        }
        // Walks data in list order, so entries follow row order, and skips beans with count 0.
        // Example: counts 2, 0 and 1 for product ids 7, 9 and 4 give "7:2,4:1" once the trailing
        // comma is cut.
        for (HuangouBean bean : data) {
            int count = getSelecteCount(bean);
            if (count > 0) {
                sb.append(bean.getProduct_id() + ":" + count + ",");
            }
        }
        String selectedHuangouStr = sb.toString();
        // This length check covers a map whose counts are all 0, which leaves nothing to trim.
        if (selectedHuangouStr.length() > 0) {
            selectedHuangouStr = selectedHuangouStr.substring(0, (selectedHuangouStr.length() - 1));
        }
        return selectedHuangouStr;
    }

    @Override
    public int getLayoutResourceId(int position) {
        return R.layout.list_item_huangou_layout;
    }

    public interface OnInfoChangeListener {
        void onInfoChange();
    }
}
