/*
 * Carries one product detail record made of dozens of string fields, several nested beans and
 * lists, and a getter and setter pair for each field. The class holds no logic, defaults or
 * validation. Every value is null until set, and callers parse any numbers, flags or times
 * themselves. Field names keep snake_case, which name-based JSON mappers such as Gson match
 * directly, so renaming a field changes which key fills it.
 */
package com.dorronor.mall.model;

import java.util.List;

public class GoodsDetailsBean  {

    /**
     * Identifiers are strings, so compare them with equals, since == on String checks identity.
     */
    private String product_id;
    private String shop_id;
    private String cate_id;
    private String pcate_id;
    private String type;
    /**
     * pei_type, need_yuyue, is_onsale and open_share are raw strings. The class fixes no set of
     * allowed values, so any check against them lives in callers.
     */
    private String pei_type;
    private String need_yuyue;
    private String is_onsale;
    private String open_share;
    private String title;
    private String photo;
    private String intro;
    /**
     * Prices, including min_price and max_price, are strings. Nothing here keeps min_price at or
     * below max_price or checks that price falls between them.
     */
    private String price;
    private String min_price;
    private String max_price;
    /**
     * sales, collects, views and buy_number are stored as text. Adding two of them with + joins
     * the strings instead of summing them, so parse first.
     */
    private String sales;
    private String collects;
    private String views;
    private String buy_number;
    private String rules;
    private String stock;
    /**
     * end_time, like dateline and huodong_stime, is a raw string; this class fixes no unit or
     * format for it.
     */
    private String end_time;
    private String huodong_price;
    /**
     * percent and ratio are plain strings that the class neither scales nor bounds.
     */
    private String percent;
    private String huodong_type;
    private String ratio;
    /**
     * is_collect holds text, not a boolean, so callers compare its string value.
     */
    private String is_collect;
    /**
     * The list fields attrgroups, coupons, stock_items, label_list and photos are stored and
     * returned as the same reference the setter received. No copy is made, and each is null rather
     * than empty when never set.
     */
    private List<SpecificationBean> attrgroups;
    private List<ShopCouponsBean.ItemsBean> coupons;
    /**
     * comment, qiang, pintuan, cut_info and shopinfo are nested beans held by reference and null
     * when absent, so check them before reading their fields.
     */
    private CommentBean comment;
    private QiangInfoBean qiang;
    private PintuanInfoBean pintuan;
    private List<StockInfoBean> stock_items;
    private String closed;
    private String orderby;
    private String dateline;
    private String clientip;
    /**
     * freight, freight_type and freight_tmpl_id are independent strings; the class does not tie
     * the template id to the type.
     */
    private String freight;
    private String freight_type;
    private String freight_tmpl_id;
    private String share_price;
    private String commenturl;
    private String commission;
    /**
     * The mark_ fields are separate strings with getters and setters only; none is derived from
     * another field such as need_yuyue.
     */
    private String mark_xiangou;
    private String mark_yuyue;
    private String mark_daodian;
    private String mark_refund;
    private CutInfoBean cut_info;

    private List<String> label_list;

    /**
     * comments : 评论数
     */
    private String huodong;
    /**
     * huodong_stime is plain text; nothing here relates it to huodong or huodong_type.
     */
    private String huodong_stime;
    private String comments;

    /**
     * score : 评分
     */

    private String score;

    /**
     * These is_warn accessors come before the field's declaration. Java allows this because field
     * order affects only initialization, and is_warn has no initializer.
     */
    public String getIs_warn() {
        return is_warn;
    }

    public void setIs_warn(String is_warn) {
        this.is_warn = is_warn;
    }

    private String is_warn;
    private ShopInfoBean shopinfo;
    private List<PhotoInfoBean> photos;
    /**
     * length is a String despite its name, so its text is returned unchanged.
     */
    private String length;

    public String getHuodong_stime() {
        return huodong_stime;
    }

    public void setHuodong_stime(String huodong_stime) {
        this.huodong_stime = huodong_stime;
    }

    public String getHuodong() {
        return huodong;
    }

    public void setHuodong(String huodong) {
        this.huodong = huodong;
    }

    public List<String> getLabel_list() {
        return label_list;
    }

    public void setLabel_list(List<String> label_list) {
        this.label_list = label_list;
    }

    public CutInfoBean getCut_info() {
        return cut_info;
    }

    public void setCut_info(CutInfoBean cut_info) {
        this.cut_info = cut_info;
    }

    public String getMark_refund() {
        return mark_refund;
    }

    public void setMark_refund(String mark_refund) {
        this.mark_refund = mark_refund;
    }

    public String getMark_daodian() {
        return mark_daodian;
    }

    public void setMark_daodian(String mark_daodian) {
        this.mark_daodian = mark_daodian;
    }

    public String getMark_yuyue() {
        return mark_yuyue;
    }

    public void setMark_yuyue(String mark_yuyue) {
        this.mark_yuyue = mark_yuyue;
    }

    public String getMark_xiangou() {
        return mark_xiangou;
    }

    public void setMark_xiangou(String mark_xiangou) {
        this.mark_xiangou = mark_xiangou;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getCommenturl() {
        return commenturl;
    }

    public void setCommenturl(String commenturl) {
        this.commenturl = commenturl;
    }

    public ShopInfoBean getShopinfo() {
        return shopinfo;
    }

    public void setShopinfo(ShopInfoBean shopinfo) {
        this.shopinfo = shopinfo;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public List<PhotoInfoBean> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoInfoBean> photos) {
        this.photos = photos;
    }

    /**
     * Returns the stored list reference, so a caller that sorts or filters it changes what later
     * getAttrgroups calls see.
     */
    public List<SpecificationBean> getAttrgroups() {
        return attrgroups;
    }

    public void setAttrgroups(List<SpecificationBean> attrgroups) {
        this.attrgroups = attrgroups;
    }

    public List<ShopCouponsBean.ItemsBean> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<ShopCouponsBean.ItemsBean> coupons) {
        this.coupons = coupons;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public QiangInfoBean getQiang() {
        return qiang;
    }

    public void setQiang(QiangInfoBean qiang) {
        this.qiang = qiang;
    }

    public PintuanInfoBean getPintuan() {
        return pintuan;
    }

    public void setPintuan(PintuanInfoBean pintuan) {
        this.pintuan = pintuan;
    }

    public List<StockInfoBean> getStock_items() {
        return stock_items;
    }

    public void setStock_items(List<StockInfoBean> stock_items) {
        this.stock_items = stock_items;
    }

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

    public String getPcate_id() {
        return pcate_id;
    }

    public void setPcate_id(String pcate_id) {
        this.pcate_id = pcate_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPei_type() {
        return pei_type;
    }

    public void setPei_type(String pei_type) {
        this.pei_type = pei_type;
    }

    public String getNeed_yuyue() {
        return need_yuyue;
    }

    public void setNeed_yuyue(String need_yuyue) {
        this.need_yuyue = need_yuyue;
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

    /**
     * getPrice returns the raw text; the class offers no numeric helper, so formatting for display
     * happens in callers.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public String getMax_price() {
        return max_price;
    }

    public void setMax_price(String max_price) {
        this.max_price = max_price;
    }

    public String getHuodong_price() {
        return huodong_price;
    }

    public void setHuodong_price(String huodong_price) {
        this.huodong_price = huodong_price;
    }

    /**
     * score and comments are both text, and an empty or null value is returned as is.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCollects() {
        return collects;
    }

    public void setCollects(String collects) {
        this.collects = collects;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getHuodong_type() {
        return huodong_type;
    }

    public void setHuodong_type(String huodong_type) {
        this.huodong_type = huodong_type;
    }

    public String getIs_onsale() {
        return is_onsale;
    }

    public void setIs_onsale(String is_onsale) {
        this.is_onsale = is_onsale;
    }

    public String getOpen_share() {
        return open_share;
    }

    public void setOpen_share(String open_share) {
        this.open_share = open_share;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getClosed() {
        return closed;
    }

    public void setClosed(String closed) {
        this.closed = closed;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    /**
     * dateline is returned unchanged; no date object is built from it.
     */
    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getClientip() {
        return clientip;
    }

    public void setClientip(String clientip) {
        this.clientip = clientip;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getFreight_type() {
        return freight_type;
    }

    public void setFreight_type(String freight_type) {
        this.freight_type = freight_type;
    }

    public String getFreight_tmpl_id() {
        return freight_tmpl_id;
    }

    public void setFreight_tmpl_id(String freight_tmpl_id) {
        this.freight_tmpl_id = freight_tmpl_id;
    }

    public String getShare_price() {
        return share_price;
    }

    public void setShare_price(String share_price) {
        this.share_price = share_price;
    }

    /**
     * setBuy_number stores the text as given; nothing rejects negative or non-numeric values.
     */
    public String getBuy_number() {
        return buy_number;
    }

    public void setBuy_number(String buy_number) {
        this.buy_number = buy_number;
    }

}
