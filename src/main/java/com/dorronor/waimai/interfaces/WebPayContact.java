/*
 * Groups the contracts of a web-started payment flow. The presenter starts a payment and detaches.
 * The model fetches payment settings as a Flowable of BaseResponse. The view reports errors,
 * redirects to a return URL and toggles a progress indicator.
 */
package com.dorronor.waimai.interfaces;

import com.dorronor.common.model.Data_WaiMai_PayOrder;
import com.dorronor.common.model.WebPaymentJson;
import com.dorronor.common.utils.BaseResponse;

import io.reactivex.Flowable;

public interface WebPayContact {

    interface WebPayPresenter {
        void goToPay(WebPaymentJson paymentJson);

        void detache();
    }

    interface WebPayModel {
        /**
         * 向服务器取支付设置数据
         */
        Flowable<BaseResponse<Data_WaiMai_PayOrder>> requestPaymentSetting(String url, String param);
    }


    interface WebPayView {

        void onPayError(String s);

        void onReback(String rebackUrl);

        void showProgress(boolean show);
    }


}
