/*
 * Carries one goods entry through the shop menu and the cart. Most fields are public and read
 * directly. Many have setters and some have getters, and the class does nothing beyond storing
 * values. Prices, flags and sales are kept as strings, so callers compare or parse text rather
 * than numbers.
 */
package com.dorronor.waimai.model;

import com.dorronor.common.model.Data_WaiMai_ShopDetail;

import java.io.Serializable;

/**
 * 店铺里的一件可加入购物车的商品（一个规格一件）。
 * <p>
 * product_id 是购物车里的商品键："商品id:规格id"（无规格时为 "商品id:0"），对应 Commodity.product_id；
 * productId 是商品本身的 id，对应 Commodity.commodity_id（同一商品的所有规格共用）。
 * typeId 是商品所属分类 id（cate_str，可为逗号分隔的多个），用来统计分类下的购物车数量。
 * 市场模式下，分类标题节点也是一个 Goods：只有 cateNodeInfo 不为空。
 */
public class Goods implements Serializable {
    /** 商品详情（规格、属性、展示数据） */
    public Data_WaiMai_ShopDetail.DetailEntity productsEntity;
    /** 二级分类节点（只有分类标题行才有） */
    public CateNodeInfo cateNodeInfo;
    /** 所在分类在店铺分类列表中的下标，不在分类列表中时为 -1 */
    public int typeIndex = -1;

    /**
     * product_id and productId also have getters and setters. Those accessors and direct field
     * access read and write the same value.
     */
    public String product_id;
    public String productId;
    public String spec_id;
    public String specName;
    public String shop_id;
    /**
     * shop_name, cate_id, cat_id, start_selling, is_must, is_half and unit are private, so they
     * are reached only through their getters and setters.
     */
    private String shop_name;
    public String typeId;
    private String cate_id;
    private String cat_id;
    public String title;
    public String name;
    public String logo;
    /**
     * price, oldprice, diffprice and pagePrice are text, so any sum or comparison needs parsing
     * first. For example, "9.9" and "10" compare wrongly as strings, because "1" sorts before "9".
     */
    public String price;
    public String oldprice;
    public String diffprice;
    public String pagePrice;
    public int sale_sku;
    /** 购物车中的数量 */
    public int count;
    private int start_selling;
    /**
     * Flags such as is_spec, is_must, is_discount and is_half are strings, not booleans, so
     * callers check them by comparing text.
     */
    public String is_spec;
    private String is_must;
    public String is_discount;
    private String is_half;
    public String halflabel;
    public String chucan_time_label;
    public String intro;
    private String unit;
    public String sales;
    public String good;

    /**
     * Leaves every reference null, count, sale_sku and start_selling at 0, and typeIndex at -1.
     */
    public Goods() {
    }

    /**
     * Fills only productsEntity, productId, title and typeIndex. product_id, spec_id and shop_id
     * stay null, and count stays 0, until they are set separately.
     */
    public Goods(Data_WaiMai_ShopDetail.DetailEntity productsEntity, String productId, String title, int typeIndex) {
        this.productsEntity = productsEntity;
        this.productId = productId;
        this.title = title;
        this.typeIndex = typeIndex;
    }

    /**
     * There is no getter; productsEntity is public and read directly.
     */
    public void setProductsEntity(Data_WaiMai_ShopDetail.DetailEntity productsEntity) {
        this.productsEntity = productsEntity;
    }

    /**
     * The accessors below only read or write their field and make no checks, so null and empty
     * values pass through unchanged.
     */
    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOldprice() {
        return oldprice;
    }

    public void setOldprice(String oldprice) {
        this.oldprice = oldprice;
    }

    public String getDiffprice() {
        return diffprice;
    }

    public void setDiffprice(String diffprice) {
        this.diffprice = diffprice;
    }

    public void setPagePrice(String pagePrice) {
        this.pagePrice = pagePrice;
    }

    public void setSale_sku(int sale_sku) {
        this.sale_sku = sale_sku;
    }

    public int getStart_selling() {
        return start_selling;
    }

    public void setStart_selling(int start_selling) {
        this.start_selling = start_selling;
    }

    public void setIs_spec(String is_spec) {
        this.is_spec = is_spec;
    }

    public String getIs_must() {
        return is_must;
    }

    public void setIs_must(String is_must) {
        this.is_must = is_must;
    }

    public String getIs_discount() {
        return is_discount;
    }

    public void setIs_discount(String is_discount) {
        this.is_discount = is_discount;
    }

    public String getIs_half() {
        return is_half;
    }

    public void setIs_half(String is_half) {
        this.is_half = is_half;
    }

    public void setHalflabel(String halflabel) {
        this.halflabel = halflabel;
    }

    public void setChucan_time_label(String chucan_time_label) {
        this.chucan_time_label = chucan_time_label;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public void setGood(String good) {
        this.good = good;
    }
}
