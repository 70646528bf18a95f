/*
 * Describes one product line as Serializable data: ids, names, prices and flags are Strings, while
 * sale_sku, product_number and start_selling are ints. The accessors read and write fields
 * directly with no checks, so a zero or negative product_number is accepted as given.
 * Serialization also covers the specification list, because SpecificationEntity implements
 * Serializable. The list object itself must be of a serializable class, such as ArrayList, for
 * writing to succeed.
 */
package com.dorronor.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a field makes previously serialized instances fail to read back.
 */
public class ProductModle implements Serializable {

    /**
     * The plural and singular price fields are separate: setting product_price leaves
     * product_prices untouched, and the same holds for the old prices.
     */
    private String product_oldprices;
    private String product_prices;
    private String huodong_id;
    private String product_oldprice;
    private String cate_id;
    private String spec_id;
    private String cate_str;
    /**
     * Null until set; getSpecification returns this same reference, so callers must check for null
     * before iterating.
     */
    private List<SpecificationEntity> specification;
    /**
     * An int, so an absent value reads as 0 rather than null, unlike the String fields.
     */
    private int sale_sku;
    private String pingjia;
    private String product_id;
    private String product_name;
    private String product_price;
    private String package_price;
    /**
     * Starts at 0; setProduct_number stores any int, including negatives, unchanged.
     */
    private int product_number;
    private String is_discount;
    private String huangou_id;
    private String product_photo;
    private String is_must;
    private String is_half;
    /**
     * Also an int, defaulting to 0 when never set.
     */
    private int start_selling;

    public String getIs_half() {
        return is_half;
    }

    public void setIs_half(String is_half) {
        this.is_half = is_half;
    }

    public int getStart_selling() {
        return start_selling;
    }

    public void setStart_selling(int start_selling) {
        this.start_selling = start_selling;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getIs_discount() {
        return is_discount;
    }

    public void setIs_discount(String is_discount) {
        this.is_discount = is_discount;
    }

    public String getHuangou_id() {
        return huangou_id;
    }

    public void setHuangou_id(String huangou_id) {
        this.huangou_id = huangou_id;
    }

    public String getProduct_photo() {
        return product_photo;
    }

    public void setProduct_photo(String product_photo) {
        this.product_photo = product_photo;
    }

    public String getProduct_oldprices() {
        return product_oldprices;
    }

    public void setProduct_oldprices(String product_oldprices) {
        this.product_oldprices = product_oldprices;
    }

    public String getProduct_prices() {
        return product_prices;
    }

    public void setProduct_prices(String product_prices) {
        this.product_prices = product_prices;
    }

    public String getHuodong_id() {
        return huodong_id;
    }

    public void setHuodong_id(String huodong_id) {
        this.huodong_id = huodong_id;
    }

    public String getProduct_oldprice() {
        return product_oldprice;
    }

    public void setProduct_oldprice(String product_oldprice) {
        this.product_oldprice = product_oldprice;
    }

    public String getIs_must() {
        return is_must;
    }

    public void setIs_must(String is_must) {
        this.is_must = is_must;
    }

    public String getCate_str() {
        return cate_str;
    }

    public void setCate_str(String cate_str) {
        this.cate_str = cate_str;
    }

    public List<SpecificationEntity> getSpecification() {
        return specification;
    }

    /**
     * Stores the caller's list reference, so later edits to that list change this product.
     */
    public void setSpecification(List<SpecificationEntity> specification) {
        this.specification = specification;
    }

    public int getSale_sku() {
        return sale_sku;
    }

    public void setSale_sku(int sale_sku) {
        this.sale_sku = sale_sku;
    }

    public String getPingjia() {
        return pingjia;
    }

    public void setPingjia(String pingjia) {
        this.pingjia = pingjia;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getPackage_price() {
        return package_price;
    }

    public void setPackage_price(String package_price) {
        this.package_price = package_price;
    }

    public int getProduct_number() {
        return product_number;
    }

    public void setProduct_number(int product_number) {
        this.product_number = product_number;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    /**
     * Static nested and Serializable, so each key and val pair travels with the product when it is
     * serialized.
     */
    public static class SpecificationEntity implements Serializable {
        public String key;
        public String val;
    }
}
