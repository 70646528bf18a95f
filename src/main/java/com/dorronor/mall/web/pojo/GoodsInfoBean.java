/*
 * Holds the three strings passed along with a jump to goods details (product_id, huodong_type and
 * true_type). Each field has a plain getter and setter that stores values without checks, so null
 * or empty strings pass through unchanged.
 */
package com.dorronor.mall.web.pojo;

/**
 * 跳转至商品详情js 方法所转对象
 */
public class GoodsInfoBean {
    /**
     * Fields that are never set read back as null.
     */
    private String product_id;
    private String huodong_type;
    private String true_type;


    public String getTrue_type() {
        return true_type;
    }

    public void setTrue_type(String true_type) {
        this.true_type = true_type;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getHuodong_type() {
        return huodong_type;
    }

    public void setHuodong_type(String huodong_type) {
        this.huodong_type = huodong_type;
    }
}
