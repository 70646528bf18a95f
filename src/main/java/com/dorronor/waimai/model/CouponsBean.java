/*
 * Coupon record whose public string fields come from the server, supplying the id, title and
 * formatted description that CouponsInterface asks for.
 */
package com.dorronor.waimai.model;

import android.content.Context;

import com.dorronor.common.utils.Utils;
import com.dorronor.mall.adapter.CouponsInterface;
import com.dorronor.waimai.R;

import java.io.Serializable;
import java.text.DecimalFormat;

public class CouponsBean implements Serializable, CouponsInterface {
    public String is_canuse;
    public String coupon_amount;
    public String reason;
    public String uid;
    public String title;
    public String shop_id;
    public String stime;
    public String ltime;
    public String coupon_id;
    public String order_amount;

    @Override
    public String getUniqueId() {
        return coupon_id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Formats order_amount with "#.##", so "20.00" becomes "20" and "19.50" becomes "19.5", and
     * renders ltime as a yyyy-MM-dd date; both then fill the mall_coupons_desc string resource.
     */
    @Override
    public String getDescription(Context context) {
        return context.getString(R.string.mall_coupons_desc,
                new DecimalFormat("#.##").format(Utils.parseDouble(order_amount)),
                Utils.convertDate(Utils.parseLong(ltime), "yyyy-MM-dd"));
    }
}
