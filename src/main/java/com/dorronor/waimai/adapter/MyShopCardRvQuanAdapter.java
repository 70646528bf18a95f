/*
 * Lists a shop's coupons with a claim button on each row. A tap without a login token opens the
 * login screen; otherwise it posts a claim request for the shop, and on success sets one
 * adapter-wide flag, informs the status listener and redraws so every button shows as claimed.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.model.ShopDetail;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShopCardRvQuanAdapter extends BaseRvAdapter<ShopDetail.ShopCouponEntity.ItemsBean> {

    private static final String TAG = "jyw";
    ShopDetail mShop;
    /**
     * One flag for the whole adapter, not per coupon: once true, every row renders as claimed.
     */
    private boolean isGetFinish = false;
    private GetStatusChangedListener getStatusChangedListener;

    public MyShopCardRvQuanAdapter(Context context, ShopDetail shop) {
        super(context);
        mShop=shop;
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        return  R.layout.shop_card_rvquan_itemview;
    }

    @Override
    public void onBindViewHolder( BaseViewHolder holder, int position) {
        ShopDetail.ShopCouponEntity.ItemsBean itemsBean = data.get(position);
        TextView mTvCouponTitle = (TextView) holder.getView(R.id.mTvCouponTitle);
        TextView tv_quan_content = (TextView) holder.getView(R.id.tv_quan_content);
        TextView mTvCouponPrice = (TextView) holder.getView(R.id.mTvCouponPrice);
        TextView mTvCouponGet = (TextView) holder.getView(R.id.mTvCouponGet);


        // A row is shown claimed and disabled when its own status is "1" or the adapter-wide flag
        // is set; otherwise it is enabled with the claim label.
        if ("1".equals(itemsBean.getStatus()) || (isGetFinish) ) {
            mTvCouponGet.setSelected(true);
            mTvCouponGet.setText(context.getString(R.string.已领取));
            mTvCouponGet.setEnabled(false);
        }else {
            mTvCouponGet.setSelected(false);
            mTvCouponGet.setText(context.getString(R.string.领取));
            mTvCouponGet.setEnabled(true);
        }

            mTvCouponTitle.setText(itemsBean.getTitle());
            mTvCouponPrice.setText(Utils.parseDouble(itemsBean.getAmount()) + "");
            tv_quan_content.setText(itemsBean.getDesc());


        mTvCouponGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    context.startActivity(Utils.getLoginIntent(context));
                } else {
                    // Sends the shop id from the ShopDetail given at construction, not any id from
                    // this coupon, so every row sends the same request.
                    requestGetQuan(mShop.shop_id);
                }
            }
        });
    }

    private void requestGetQuan(String shopId) {
        JSONObject params = new JSONObject();
        // If putting the id fails, the exception is only printed and the request goes out without
        // shop_id.
        try {
            params.put("shop_id", shopId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postUrl(context, "client/waimai/coupon/getcoupon"
                , params.toString(), true, new OnRequestSuccessCallback() {
            @Override
            public void onSuccess(String msg, String data) {
                Log.d(TAG, "onSuccess: 领取成功");
                // Set before the listener call so both the listener and the redraw see the claimed
                // state.
                isGetFinish = true;
                if(getStatusChangedListener!=null){
                    getStatusChangedListener.onStatusChanged(isGetFinish);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onErrorAnimate() {
                Log.d(TAG, "onErrorAnimate: 领取失败");
                ToastUtil.show(context.getString(R.string.领取失败));
                // Failure clears the adapter-wide claimed state; no redraw is made here.
                isGetFinish =false;
            }

            @Override
            public void onBeforeAnimate() {

            }
        });
    }



    public interface GetStatusChangedListener{
        void onStatusChanged(boolean isGetQuan);
    }

    public void setGetStatusChangedListener(GetStatusChangedListener listener){
        this.getStatusChangedListener=listener;
    }
}
