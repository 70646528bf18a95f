/*
 * Static helpers shared by the help-buy and help-deliver order pages: dialogs for picking a
 * delivery time, a tip and a red packet, requests for the fee quote and for order creation, an
 * address lookup by id, and the payable-amount arithmetic. Each picker builds its labels and
 * values in parallel, so the tapped index maps straight back to the value handed to the caller's
 * listener. Network calls go through HttpUtils.postUrlWithBaseResponse. Their callbacks act only
 * on a usable response: the address lookup stays silent when nothing matches, and createOrder
 * opens payment and finishes the page only when an order id came back.
 */
package com.dorronor.common.activity;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.dorronor.common.model.AddressBean;
import com.dorronor.common.model.HongbaoInfoModel;
import com.dorronor.common.model.PriceInfoModel;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.Utils;
import com.dorronor.mall.model.BaseItems;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ToPayNewActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 帮我买、帮我送下单页共用的部分：选择送达时间、小费、红包，计算跑腿费，按地址 id 取收货地址，下单后去支付。
 */
final class RunOrderForm {
    /**
     * Both endpoints are package-visible; requestPrice and createOrder post to them with the
     * caller's JSON body.
     */
    static final String API_PRICE = "client/paotui/order/price";
    static final String API_CREATE = "client/paotui/order/create";
    /** 可选的小费（元） */
    private static final String[] TIPS = {"0", "2", "5", "10", "15", "20"};
    /** 预约时间：从现在起每半小时一档，共几档 */
    private static final int TIME_SLOTS = 16;
    /**
     * Step between booking slots; with TIME_SLOTS at 16, the last slot offered is 15 × 30 = 450
     * minutes (7.5 hours) after the first.
     */
    private static final int SLOT_MINUTES = 30;

    /**
     * No instances are made; every member is static.
     */
    private RunOrderForm() {
    }

    /**
     * Callback for the time picker; label is the same text the dialog showed, so the page can
     * display it directly.
     */
    interface OnTimeSelected {
        /**
         * @param peiTime 期望送达时间（秒），0 为立即配送
         */
        void onSelected(long peiTime, String label);
    }

    /**
     * Single-value callback used by the tip, red-packet and address helpers; the red-packet picker
     * may pass null.
     */
    interface OnValueSelected<T> {
        void onSelected(T value);
    }

    /**
     * 计算跑腿费的应答 data：各项加价（PriceInfoModel）、跑腿费、可用红包
     */
    static class PriceData extends PriceInfoModel {
        /**
         * The fee is kept as server text; amounts like this are parsed with Utils.parseDouble, so
         * a missing or malformed value counts as 0.
         */
        public String paotui_amount;
        /**
         * Red packets offered with this quote; null is treated by pickHongbao the same as an empty
         * list.
         */
        public List<HongbaoInfoModel> hongbao;
    }

    /**
     * 下单应答 data
     */
    static class CreateData {
        /**
         * createOrder continues to payment only when order_id is non-empty; amount is parsed to a
         * double for the pay page and becomes 0 if missing.
         */
        public String order_id;
        public String amount;
    }

    /**
     * Builds two parallel lists, labels and times, so one dialog index selects both. Index 0 is
     * immediate delivery with time 0, followed by TIME_SLOTS booked times in epoch seconds.
     */
    static void pickTime(Activity activity, OnTimeSelected listener) {
        List<String> labels = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        labels.add(activity.getString(R.string.run_deliver_now));
        times.add(0L);
        Calendar calendar = Calendar.getInstance();
        // 取整到下一个半小时，再留出半小时
        int minute = calendar.get(Calendar.MINUTE);
        // Seconds and milliseconds are cleared so that each slot lands on an exact half-hour mark.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: at 14:07, 7 % 30 = 7, and (30 − 7) % 30 + 30 = 53 minutes, which gives 15:00.
        // At 14:30, (30 − 0) % 30 = 0, plus 30, which also gives 15:00. The first slot is a
        // half-hour mark roughly 30 to 60 minutes ahead.
        calendar.add(Calendar.MINUTE, (SLOT_MINUTES - minute % SLOT_MINUTES) % SLOT_MINUTES + SLOT_MINUTES);
        for (int i = 0; i < TIME_SLOTS; i++) {
            // Epoch seconds, the unit Utils.convertDate expects and the unit of peiTime passed to
            // the listener.
            long seconds = calendar.getTimeInMillis() / 1000;
            times.add(seconds);
            labels.add(Utils.convertDate(seconds, "MM-dd HH:mm"));
            calendar.add(Calendar.MINUTE, SLOT_MINUTES);
        }
        // The click lambda reads times and labels at the same index, so the two lists must stay in
        // step.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.select_deliver_time)
                .setItems(labels.toArray(new String[0]),
                        (dialog, which) -> listener.onSelected(times.get(which), labels.get(which)))
                .show();
    }

    /**
     * Labels are derived from TIPS, but the value handed back is the raw TIPS string such as "5",
     * not the label.
     */
    static void pickTip(Activity activity, OnValueSelected<String> listener) {
        String[] labels = new String[TIPS.length];
        for (int i = 0; i < TIPS.length; i++) {
            // A zero tip gets its own no-tip label; other amounts are formatted through the
            // yuan_format resource.
            labels[i] = "0".equals(TIPS[i]) ? activity.getString(R.string.no_tip)
                    : activity.getString(R.string.yuan_format, TIPS[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.小费)
                .setItems(labels, (dialog, which) -> listener.onSelected(TIPS[which]))
                .show();
    }

    /**
     * 选择红包，选“不使用红包”时回调 null
     */
    static void pickHongbao(Activity activity, List<HongbaoInfoModel> hongbaos, OnValueSelected<HongbaoInfoModel> listener) {
        // With no red packets, only a message dialog appears and the listener is never called, so
        // the page keeps its current choice.
        if (hongbaos == null || hongbaos.isEmpty()) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.no_hongbao)
                    .setPositiveButton(R.string.确定, null)
                    .show();
            return;
        }
        // Index 0 is reserved for the don't-use option, so list item i sits at label i + 1; the
        // click handler undoes that offset with which − 1.
        String[] labels = new String[hongbaos.size() + 1];
        labels[0] = activity.getString(R.string.不使用红包);
        for (int i = 0; i < hongbaos.size(); i++) {
            HongbaoInfoModel hongbao = hongbaos.get(i);
            labels[i + 1] = activity.getString(R.string.hongbao_format, hongbao.getTitle(), hongbao.getHongbao_amount());
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.红包)
                .setItems(labels, (dialog, which) -> listener.onSelected(which == 0 ? null : hongbaos.get(which - 1)))
                .show();
    }

    static void requestPrice(Activity activity, JSONObject params, OnRequestSuccess<BaseResponse<PriceData>> callback) {
        // Thin wrapper: the caller builds params and handles the parsed PriceData response.
        HttpUtils.postUrlWithBaseResponse(activity, API_PRICE, params.toString(), false, callback);
    }

    /**
     * 在我的收货地址里按 id 找地址
     */
    static void loadAddress(Activity activity, String addrId, OnValueSelected<AddressBean> listener) {
        // Only page 1 of the saved addresses is requested; the match below searches just those
        // items.
        JSONObject object = new JSONObject();
        try {
            object.put("page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postUrlWithBaseResponse(activity, "client/member/addr/index", object.toString(), true,
                new OnRequestSuccess<BaseResponse<BaseItems<AddressBean>>>() {
                    @Override
                    public void onSuccess(String url, BaseResponse<BaseItems<AddressBean>> data) {
                        // A null response or null data yields null items, and nothing happens.
                        List<AddressBean> items = data == null || data.getData() == null ? null : data.getData().getItems();
                        if (items != null) {
                            for (AddressBean item : items) {
                                // The first address whose addr_id equals addrId wins. If none
                                // matches, or addrId is null, the listener is never called.
                                if (item.addr_id != null && item.addr_id.equals(addrId)) {
                                    listener.onSelected(item);
                                    return;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 下单，成功后去支付并关闭下单页
     */
    static void createOrder(Activity activity, JSONObject params) {
        HttpUtils.postUrlWithBaseResponse(activity, API_CREATE, params.toString(), true,
                new OnRequestSuccess<BaseResponse<CreateData>>() {
                    @Override
                    public void onSuccess(String url, BaseResponse<CreateData> data) {
                        CreateData created = data == null ? null : data.getData();
                        // A missing data object or an empty order_id stops here silently, and the
                        // form page stays open.
                        if (created == null || TextUtils.isEmpty(created.order_id)) {
                            return;
                        }
                        // The amount comes from the create response, not from the form, and
                        // parseDouble turns a missing amount into 0.
                        ToPayNewActivity.startActivity(activity, created.order_id, Utils.parseDouble(created.amount),
                                ToPayNewActivity.TO_PAOTUI);
                        // Finishing after the pay page starts removes the form from the back
                        // stack, so going back from payment skips it.
                        activity.finish();
                    }
                });
    }

    /**
     * 应付：跑腿费 + 小费 - 红包，不小于 0
     */
    static double payAmount(String runPrice, String xiaofei, HongbaoInfoModel hongbao) {
        // Example: runPrice "12.5", tip "5" and a red packet of "8" give 12.5 + 5 − 8 = 9.5;
        // unparseable strings count as 0.
        double amount = Utils.parseDouble(runPrice) + Utils.parseDouble(xiaofei)
                - (hongbao == null ? 0 : Utils.parseDouble(hongbao.getHongbao_amount()));
        // Clamps at zero, so a red packet larger than fee plus tip gives 0 (e.g. 10 − 15 becomes
        // 0).
        return Math.max(0, amount);
    }

    static String addressLabel(AddressBean address) {
        // The house text is appended after a space only when non-empty; address itself must not be
        // null.
        return TextUtils.isEmpty(address.house) ? address.addr : address.addr + " " + address.house;
    }
}
