/*
 * Finishes a payment by method code after the server has created the order. Only "money" reports
 * success; every other code shows a toast and reports failure. The listener, when set, is called
 * once per pay call, synchronously, before pay returns.
 */
package com.dorronor.common.utils;

import android.content.Context;

import com.dorronor.common.model.Data_WaiMai_PayOrder;

/**
 * 支付：后台下单（client/payment/order 等）之后按支付方式完成付款。
 * 余额支付由后台直接扣款，到这里已经完成；支付宝、微信需要各自的 SDK，
 * 这个版本没有接入，提示不可用并以失败结束。
 */
public class WaiMaiPay {

    public interface OnPayListener {
        void onFinish(boolean success);
    }

    private final OnPayListener listener;

    /**
     * @param context  发起支付的页面
     * @param listener 支付结束的回调
     */
    public WaiMaiPay(Context context, OnPayListener listener) {
        this.listener = listener;
    }

    /**
     * @param code 支付方式：money 余额、alipay 支付宝、wxpay 微信
     * @param data 后台返回的支付参数
     */
    public void pay(String code, Data_WaiMai_PayOrder data) {
        // Matching is exact and case-sensitive; for example, "MONEY" falls to the unsupported
        // branch and reports false.
        boolean success = false;
        if ("money".equals(code)) {
            success = true;
        } else if ("alipay".equals(code)) {
            ToastUtil.show("暂不支持支付宝支付，请选择其他支付方式");
        } else if ("wxpay".equals(code)) {
            ToastUtil.show("暂不支持微信支付，请选择其他支付方式");
        } else {
            ToastUtil.show("不支持的支付方式");
        }
        // Called even on failure, so the caller's listener is the single place to continue or
        // recover.
        if (listener != null) {
            listener.onFinish(success);
        }
    }
}
