/*
 * Runs a payment that starts from a web page. goToPay builds a request from the payment JSON's
 * source type, the model fetches an order on an IO thread, and the result is handled on the main
 * thread. Order data goes to WaiMaiPay. Success without order data, WaiMaiPay's finish callback or
 * a "weixin_pay_success" event sends the view to the stored reback URL. The constructor registers
 * on the default EventBus, so detache must be called to dispose the request, drop references and
 * unregister.
 */
package com.dorronor.waimai.interfaces.imp;

import android.content.Context;

import com.dorronor.common.model.Data_WaiMai_PayOrder;
import com.dorronor.common.model.RefreshEvent;
import com.dorronor.common.model.WebPaymentJson;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.WaiMaiPay;
import com.dorronor.waimai.interfaces.WebPayContact;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ImpWebPayPresenter implements WebPayContact.WebPayPresenter, WaiMaiPay.OnPayListener {

    private WebPayContact.WebPayView webPayView;

    private WebPayContact.WebPayModel webPayModel;

    private WaiMaiPay waiMaiPay;


    private Disposable subscribe;

    /**
     * Reback URL of the latest goToPay call. onFinish and the EventBus handler read it later, so a
     * newer call replaces the target of any pending redirect.
     */
    private String rebackurl;

    public ImpWebPayPresenter(WebPayContact.WebPayView webPayView, Context context) {
        this.webPayView = webPayView;
        waiMaiPay = new WaiMaiPay(context, this);

        this.webPayModel = new ImpWebPayModel();
        EventBus.getDefault().register(this);
    }

    @Override
    public void goToPay(WebPaymentJson paymentJson) {
        rebackurl = paymentJson.getRebackurl();
        // Cancels an earlier request that is still running, so only the newest response reaches
        // the view.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }

        try {
            subscribe = getRequest(paymentJson)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            peicardDiscountBaseResponse -> {
                                int errno = peicardDiscountBaseResponse.getError();
                                Data_WaiMai_PayOrder order = peicardDiscountBaseResponse.getData();
                                String errstr = peicardDiscountBaseResponse.getMessage();
                                // Error code 0 means success. Any other code passes the response
                                // message to the view as the error.
                                if (errno == 0) {//success
                                    if (order != null) {
                                        //调用第三方支付
                                        waiMaiPay.pay(paymentJson.getCode(), order);
                                    } else {
                                        // Success without order data skips the payment call and
                                        // redirects straight away.
                                        webPayView.onReback(rebackurl);
                                    }

                                } else {
                                    webPayView.onPayError(errstr);
                                }
                            },

                            throwable -> {
                                webPayView.onPayError(throwable.getMessage());
                            }
                    );
        } catch (JSONException e) {
            // A JSONException can only come from building the body in getRequest. It is reported
            // to the view the same way as a network error.
            e.printStackTrace();
            webPayView.onPayError(e.getMessage());
        }

    }


    @Subscribe
    public void onMessageEvent(RefreshEvent event) {
        String msg = event.getmMsg();
        // Only this message string triggers the redirect. Other RefreshEvents are ignored.
        if (msg.equals("weixin_pay_success")) {
            if (webPayView != null) {
                webPayView.onReback(rebackurl);
            }

        }
    }


    @Override
    public void detache() {
        // The request is disposed before the view is nulled, so no late callback reaches it.
        // Unregistering stops the bus from keeping this presenter.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
        webPayView = null;
        webPayModel = null;
        waiMaiPay = null;
        EventBus.getDefault().unregister(this);
    }

    private Flowable<BaseResponse<Data_WaiMai_PayOrder>> getRequest(WebPaymentJson paymentJson) throws JSONException {
        String url = "";
        JSONObject jsonObject = new JSONObject();
        // The source picks the endpoint and body. For example, "card" with a code and card_id 5
        // posts {"code":…,"card_id":5} to client/payment/peicard, and "hbPackage" posts code and
        // package_id to client/payment/hbPackage.
        switch (paymentJson.getFrom()) {
            case "card":
                url = "client/payment/peicard";
                jsonObject.put("code", paymentJson.getCode());
                jsonObject.put("card_id", paymentJson.getCard_id());
                break;
            case "hbPackage":
                url = "client/payment/hbPackage";
                jsonObject.put("code", paymentJson.getCode());
                jsonObject.put("package_id", paymentJson.getPackage_id());
                break;
            default:
                new IllegalArgumentException("参数错误！");

        }
        return webPayModel.requestPaymentSetting(url, jsonObject.toString());

    }

    @Override
    public void onFinish(boolean respCode) {
        if (webPayView != null) {
            webPayView.onReback(rebackurl);
        }
    }
}
