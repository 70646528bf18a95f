/*
 * Shows a breakdown of fees. setData stores a PriceInfoModel along with the real price, xiaofei
 * and hongbao strings. initDialog later writes the real price, fills a container with rows and
 * wires up the close button. inflateViews formats each amount to two decimals through
 * getFormatPrice and adds a row only when the result is non-empty, so missing or unparsable
 * amounts are left out.
 */
package com.dorronor.common.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronor.common.model.PriceInfoModel;
import com.dorronor.waimai.R;

import java.math.RoundingMode;
import java.text.NumberFormat;

//费用信息对话框
public class PriceInfoDialog extends BaseDialog {

    private PriceInfoModel priceInfoModel;
    private String hongbao;
    private String xiaofei;
    private String realPrice;

    /**
     * Must be called before initDialog runs, because that is where the stored values are read.
     */
    public void setData(PriceInfoModel model, String realPrice, String xiaofei, String hongbao) {
        this.priceInfoModel = model;
        this.realPrice = realPrice;
        this.xiaofei = xiaofei;
        this.hongbao = hongbao;
    }

    /**
     * The real price is displayed exactly as passed in, while every other amount goes through
     * getFormatPrice.
     */
    @Override
    public void initDialog(ViewHolder holder, BaseDialog dialog) {
        ((TextView) holder.getView(R.id.tv_real_price)).setText(realPrice);
        LinearLayout container = (LinearLayout) holder.getView(R.id.ll_item_container);
        inflateViews(container);
        holder.getView(R.id.iv_close).setOnClickListener(view -> dismiss());
    }

    private void inflateViews(LinearLayout container) {
        // With no model no rows are added at all, including the xiaofei and hongbao rows, even
        // when those strings were set.
        if (priceInfoModel == null) return;

        String price = getFormatPrice(priceInfoModel.getQibu_price());
        if (!TextUtils.isEmpty(price)) {
            // Each row is inflated against the container without being attached, so it gets the
            // container's layout params, and is then added explicitly; rows appear in the order
            // qibu, addjuli, addtime, addweight, xiaofei, hongbao.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_priceinfo_layout, container, false);
            ((TextView) view.findViewById(R.id.tv_item_name)).setText(R.string.起步费用);
            ((TextView) view.findViewById(R.id.tv_item_price)).setText(getString(R.string.元f, price));
            container.addView(view);
        }

        String addjuli_price = getFormatPrice(priceInfoModel.getAddjuli_price());
        if (!TextUtils.isEmpty(addjuli_price)) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_priceinfo_layout, container, false);
            ((TextView) view.findViewById(R.id.tv_item_name)).setText(R.string.超距加价);
            ((TextView) view.findViewById(R.id.tv_item_price)).setText(getString(R.string.元f, addjuli_price));
            container.addView(view);
        }

        String addtime_price = getFormatPrice(priceInfoModel.getAddtime_price());
        if (!TextUtils.isEmpty(addtime_price)) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_priceinfo_layout, container, false);
            ((TextView) view.findViewById(R.id.tv_item_name)).setText(R.string.超时加价);
            ((TextView) view.findViewById(R.id.tv_item_price)).setText(getString(R.string.元f, addtime_price));
            container.addView(view);
        }

        String addweight_price = getFormatPrice(priceInfoModel.getAddweight_price());
        if (!TextUtils.isEmpty(addweight_price)) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_priceinfo_layout, container, false);
            ((TextView) view.findViewById(R.id.tv_item_name)).setText(R.string.超重加价);
            ((TextView) view.findViewById(R.id.tv_item_price)).setText(getString(R.string.元f, addweight_price));
            container.addView(view);
        }

        String xiaofeiPrice = getFormatPrice(xiaofei);
        if (!TextUtils.isEmpty(xiaofeiPrice)) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_priceinfo_layout, container, false);
            ((TextView) view.findViewById(R.id.tv_item_name)).setText(R.string.小费);
            ((TextView) view.findViewById(R.id.tv_item_price)).setText(getString(R.string.元f, xiaofeiPrice));
            container.addView(view);
        }

        String hongbaoPrice = getFormatPrice(hongbao);
        if (!TextUtils.isEmpty(hongbaoPrice)) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_priceinfo_layout, container, false);
            ((TextView) view.findViewById(R.id.tv_item_name)).setText(R.string.红包);
            ((TextView) view.findViewById(R.id.tv_item_price)).setText(getString(R.string.元f, hongbaoPrice));
            container.addView(view);
        }
    }

    /**
     * Returns a two-decimal string with HALF_UP rounding and no grouping, e.g. "3.456" gives
     * "3.46", "3" gives "3.00" and "1234.5" gives "1234.50"; "0" gives "0.00", which is non-empty,
     * so a zero amount still gets a row.
     */
    private String getFormatPrice(String price) {
        if (TextUtils.isEmpty(price)) return "";
        try {
            double v = Double.parseDouble(price);
            // The number instance follows the default locale, so the decimal separator may be a
            // comma instead of a point.
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(2);
            numberFormat.setMinimumFractionDigits(2);
            numberFormat.setRoundingMode(RoundingMode.HALF_UP);
            numberFormat.setGroupingUsed(false);
            return "" + numberFormat.format(v);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public int provideLauoutId() {
        return R.layout.dialog_priceinfo_layout;
    }
}
