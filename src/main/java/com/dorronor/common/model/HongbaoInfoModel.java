/*
 * Stores four String values with plain accessors and no validation. amount is a separate field
 * from hongbao_amount, so setting one leaves the other unchanged.
 */
package com.dorronor.common.model;

public class HongbaoInfoModel {

    private String hongbao_amount;
    private String hongbao_id;
    private String title;

    public String getHongbao_amount() {
        return hongbao_amount;
    }

    public void setHongbao_amount(String hongbao_amount) {
        this.hongbao_amount = hongbao_amount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHongbao_id() {
        return hongbao_id;
    }

    public void setHongbao_id(String hongbao_id) {
        this.hongbao_id = hongbao_id;
    }

    private String amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Prints only hongbao_id and amount, so hongbao_amount and title never appear in the output; a
     * null value prints as the text null.
     */
    @Override
    public String toString() {
        return "HongbaoInfoModel{" +
                "hondbao_id='" + hongbao_id + '\'' +
                ", amount='" + amount + '\'' +
                '}';
    }
}
