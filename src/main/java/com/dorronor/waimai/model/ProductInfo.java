/*
 * Holds one product's data in public fields: ids, prices and flags are strings, while spec, type,
 * count and sale figures are ints.
 */
package com.dorronor.waimai.model;

public class ProductInfo {
    public String product_id;
    public String shop_id;
    public String name;
    public String title;
    public String price;
    public String oldprice;
    public int spec_id;
    public int typeId;
    public int count;
    public String photo;
    public int sale_sku;
    public String is_spec;
    public String good;
    public String bad;
}
