/*
 * Holds the outcome of a mall payment: a pay code, a link string and the Data_WaiMai_PayOrder
 * trade record, set and read through plain accessors with no checks.
 */
package com.dorronor.mall.viewmodel;

import com.dorronor.common.model.Data_WaiMai_PayOrder;

public class MallPaymentResult {

    private String payCode;
    private String link;
    private Data_WaiMai_PayOrder trade;

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }



    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Data_WaiMai_PayOrder getTrade() {
        return trade;
    }

    public void setTrade(Data_WaiMai_PayOrder trade) {
        this.trade = trade;
    }
}
