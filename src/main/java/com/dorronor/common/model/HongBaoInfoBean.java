/*
 * Wraps three String values behind getters and setters with no checks. It has the same fields as
 * HongbaoInfoModel but shares no supertype with it, so the two are not interchangeable.
 */
package com.dorronor.common.model;

public class HongBaoInfoBean {

    private String hongbao_amount;
    private String hongbao_id;
    private String title;

    public String getHongbao_id() {
        return hongbao_id;
    }

    public void setHongbao_id(String hongbao_id) {
        this.hongbao_id = hongbao_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHongbao_amount() {
        return hongbao_amount;
    }

    public void setHongbao_amount(String hongbao_amount) {
        this.hongbao_amount = hongbao_amount;
    }
}
