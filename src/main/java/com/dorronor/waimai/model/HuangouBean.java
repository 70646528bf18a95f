/*
 * Product record mapped field by field from JSON keys, with every price, count and flag held as a
 * string. It adds a client-side selectCount and reports Integer.MAX_VALUE in place of a quota of
 * "0". equals and hashCode look only at product_id, shop_id, cate_id and title, so two records
 * that agree on those four count as the same item in sets and maps, whatever their prices or
 * counts.
 */
package com.dorronor.waimai.model;

import java.util.List;
import java.util.Objects;

public class HuangouBean {


    /**
     * product_id : 1
     * shop_id : 1
     * cate_id : 6
     * title : 烤鸡腿
     * price : 0.01
     * package_price : 0.00
     * sales : 2
     * sale_type : 24小时
     * sale_sku : 02271501小时
     * intro : 11111111
     * specification : []
     * is_spec : 0
     * good : 0
     * bad : 0
     * unit :
     * is_must : 0
     * is_huangou : 1
     * oldprice : 20.00
     * diffprice : 19.99
     * huodong_id :
     * quota : 0
     * quotalabel :
     */

    private String product_id;
    private String shop_id;
    private String cate_id;
    private String title;
    private String photo;
    /**
     * price, oldprice and diffprice are stored as received text; no arithmetic links them here,
     * although the sample above shows 20.00 - 0.01 = 19.99.
     */
    private String price;
    private String package_price;
    private String sales;
    private String sale_type;
    private String sale_sku;
    private String intro;
    private String is_spec;
    private String good;
    private String bad;
    private String unit;
    private String is_must;
    private String is_huangou;
    private String oldprice;
    private String diffprice;
    private String huodong_id;
    private String quota;
    private String quotalabel;
    /**
     * A list of category ids kept alongside the single cate_id; only cate_id takes part in
     * equality.
     */
    private List<String> cate_ids;

    /**
     * The element type is left open; the sample above shows an empty array, and no code here reads
     * the elements.
     */
    private List<?> specification;

    public int getSelectCount() {
        return selectCount;
    }

    /**
     * Accepts any int, with no range check made here.
     */
    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    /**
     * Not part of the JSON sample, and left out of equals and hashCode, so changing it does not
     * move the object inside a HashSet or HashMap.
     */
    private int selectCount;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPackage_price() {
        return package_price;
    }

    public void setPackage_price(String package_price) {
        this.package_price = package_price;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getSale_type() {
        return sale_type;
    }

    public void setSale_type(String sale_type) {
        this.sale_type = sale_type;
    }

    public String getSale_sku() {
        return sale_sku;
    }

    public void setSale_sku(String sale_sku) {
        this.sale_sku = sale_sku;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIs_spec() {
        return is_spec;
    }

    public void setIs_spec(String is_spec) {
        this.is_spec = is_spec;
    }

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public String getBad() {
        return bad;
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getIs_must() {
        return is_must;
    }

    public void setIs_must(String is_must) {
        this.is_must = is_must;
    }

    public String getIs_huangou() {
        return is_huangou;
    }

    public void setIs_huangou(String is_huangou) {
        this.is_huangou = is_huangou;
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

    public String getHuodong_id() {
        return huodong_id;
    }

    public void setHuodong_id(String huodong_id) {
        this.huodong_id = huodong_id;
    }

    /**
     * Turns the string "0" into "2147483647", the text of Integer.MAX_VALUE, so a caller that
     * parses it gets the largest int instead of zero. Any other value, including null or "", is
     * returned unchanged.
     */
    public String getQuota() {

        if ("0".equals(quota)) {
            return String.valueOf(Integer.MAX_VALUE);
        }

        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public String getQuotalabel() {
        return quotalabel;
    }

    public void setQuotalabel(String quotalabel) {
        this.quotalabel = quotalabel;
    }

    public List<?> getSpecification() {
        return specification;
    }

    public void setSpecification(List<?> specification) {
        this.specification = specification;
    }

    public List<String> getCate_ids() {
        return cate_ids;
    }

    public void setCate_ids(List<String> cate_ids) {
        this.cate_ids = cate_ids;
    }

    /**
     * Compares the four identity fields with Objects.equals, so a null equals only a null; price,
     * quota, selectCount and every other field are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HuangouBean)) return false;
        HuangouBean huangouBean = (HuangouBean) o;
        return Objects.equals(product_id, huangouBean.product_id) &&
                Objects.equals(shop_id, huangouBean.shop_id) &&
                Objects.equals(cate_id, huangouBean.cate_id) &&
                Objects.equals(title, huangouBean.title);
    }

    /**
     * Hashes the same four fields that equals uses, so equal objects always share a hash. Changing
     * one of those fields after the object has been put in a HashSet or HashMap leaves that entry
     * unreachable by lookup.
     */
    @Override
    public int hashCode() {
        return Objects.hash(product_id, shop_id, cate_id, title);
    }
}
