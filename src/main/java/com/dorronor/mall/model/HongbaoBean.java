/*
 * Exposes a record through CouponsInterface: the id and title as stored, and a localized
 * description built from min_amount and ltime.
 */
package com.dorronor.mall.model;

import android.content.Context;

import com.dorronor.common.utils.Utils;
import com.dorronor.mall.adapter.CouponsInterface;
import com.dorronor.waimai.R;

import java.text.DecimalFormat;

public class HongbaoBean implements CouponsInterface {
    public String hongbao_id;
    public String uid;
    public String amount;
    public String min_amount;
    public String stime;
    public String ltime;
    public String is_canuse;
    public String title;
    public String reason;
    public String from;
    public String limit_time_label;
    public String limit_stime;
    public String limit_ltime;


    @Override
    public String getUniqueId() {
        return hongbao_id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription(Context context) {
        // min_amount is parsed and printed with at most two decimals and no trailing zeros, so
        // 10.50 shows as 10.5 and 20 shows as 20. ltime is parsed as a long and formatted as
        // yyyy-MM-dd.
        return context.getString(R.string.mall_coupons_desc,
                new DecimalFormat("#.##").format(Utils.parseDouble(min_amount)),
                Utils.convertDate(Utils.parseLong(ltime), "yyyy-MM-dd"));
    }
}
