/*
 * Cart line item that LitePal can store through DataSupport and that can be passed around as
 * Serializable. It holds shop, product and spec identifiers, prices, totals, a count and several
 * string flags, each behind a plain getter and setter. copy duplicates the fields into a new
 * instance. getOriginTotalPrice derives a total from the old unit price and the count.
 */
package com.dorronor.waimai.litepal;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * The string flags (is_half, is_spec, is_must, is_discount) are stored as given and never
 * interpreted by this class.
 */
public class Commodity extends DataSupport implements Serializable {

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

    private String is_half;
    /**
     * Both fields are only stored and carried over by copy.
     */
    private int start_selling;


    /**
     * Copies all 27 fields declared here through their setters. A field added later stays at its
     * default in copies unless a setter call is added. Inherited DataSupport state is not set on
     * the new object.
     */
    public Commodity copy() {
        Commodity obj = new Commodity();
        obj.setShop_id(shop_id);
        obj.setSpec_id(spec_id);
        obj.setProduct_id(product_id);
        obj.setCommodity_id(commodity_id);
        obj.setPrice(price);
        obj.setPackage_price(package_price);
        obj.setShopcart_name(shopcart_name);
        obj.setSpec_name(spec_name);
        obj.setAttr_name(attr_name);
        obj.setSpec_photo(spec_photo);
        obj.setIs_spec(is_spec);
        obj.setSale_sku(sale_sku);
        obj.setCount(count);
        obj.setTypeId(typeId);
        obj.setTotalAmount(totalAmount);
        obj.setTotalPackagePrice(totalPackagePrice);
        obj.setIs_must(is_must);
        obj.setIs_discount(is_discount);
        obj.setOldprice(oldprice);
        obj.setDiffprice(diffprice);
        obj.setTotalPrice(totalPrice);
        obj.setOldTotalPrice(oldTotalPrice);
        obj.setOrderingPersonId(orderingPersonId);
        obj.setCate_id(cate_id);
        obj.setCat_id(cat_id);
        obj.setStart_selling(start_selling);
        obj.setIs_half(is_half);
        return obj;
    }

    /**
     * Recomputed on every call and independent of the stored oldTotalPrice. For example, oldprice
     * 12.5 and count 3 give 37.5, and count 0 gives 0.0.
     */
    public double getOriginTotalPrice() {
        return getOldprice() * getCount();
    }

    public String getOrderingPersonId() {
        return orderingPersonId;
    }

    public void setOrderingPersonId(String orderingPersonId) {
        this.orderingPersonId = orderingPersonId;
    }

    private String orderingPersonId;

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    private String cate_id;
    private String cat_id;


    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Stored as set and never recomputed from price or count here, so it can drift from them
     * unless the caller updates it.
     */
    private double totalPrice;

    public double getOldTotalPrice() {
        return oldTotalPrice;
    }

    public void setOldTotalPrice(double oldTotalPrice) {
        this.oldTotalPrice = oldTotalPrice;
    }

    private double oldTotalPrice;

    public double getDiffprice() {
        return diffprice;
    }

    public void setDiffprice(double diffprice) {
        this.diffprice = diffprice;
    }

    private double diffprice;

    public String getIs_discount() {
        return is_discount;
    }

    public void setIs_discount(String is_discount) {
        this.is_discount = is_discount;
    }

    private String is_discount;


    public double getOldprice() {
        return oldprice;
    }

    public void setOldprice(double oldprice) {
        this.oldprice = oldprice;
    }

    private double oldprice;

    public String getCommodity_id() {
        return commodity_id;
    }

    public void setCommodity_id(String commodity_id) {
        this.commodity_id = commodity_id;
    }

    private String commodity_id;

    public String getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    private String attr_name;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    private String typeId;
    /**
     * These totals are primitives, so an unset value reads as 0.0 rather than null.
     */
    private double totalAmount;
    private double totalPackagePrice;

    /**
     * The primitive is autoboxed, so the returned Double is never null. The setter takes a
     * primitive, so passing a null Double unboxes and throws NullPointerException.
     */
    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Double getTotalPackagePrice() {
        return totalPackagePrice;
    }

    public void setTotalPackagePrice(double totalPackagePrice) {
        this.totalPackagePrice = totalPackagePrice;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    private String shop_id;
    private String spec_id;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    private String product_id;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * The unit price is kept as a String, while oldprice is a double. getOriginTotalPrice uses
     * only oldprice.
     */
    private String price;

    /**
     * Autoboxed from a primitive, so this Double is never null and defaults to 0.0.
     */
    public Double getPackage_price() {
        return package_price;
    }

    public void setPackage_price(double package_price) {
        this.package_price = package_price;
    }

    private double package_price;

    public String getShopcart_name() {
        return shopcart_name;
    }

    public void setShopcart_name(String shopcart_name) {
        this.shopcart_name = shopcart_name;
    }

    private String shopcart_name;

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    private String spec_name;

    public String getSpec_photo() {
        return spec_photo;
    }

    public void setSpec_photo(String spec_photo) {
        this.spec_photo = spec_photo;
    }

    private String spec_photo;

    public String getIs_spec() {
        return is_spec;
    }

    public void setIs_spec(String is_spec) {
        this.is_spec = is_spec;
    }

    private String is_spec;

    public int getSale_sku() {
        return sale_sku;
    }

    public void setSale_sku(int sale_sku) {
        this.sale_sku = sale_sku;
    }

    private int sale_sku;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Quantity of this line. It defaults to 0 and is the multiplier in getOriginTotalPrice.
     */
    private int count;

    public String getIs_must() {
        return is_must;
    }

    public void setIs_must(String is_must) {
        this.is_must = is_must;
    }

    private String is_must;

}
