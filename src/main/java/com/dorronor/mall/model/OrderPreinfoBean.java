/*
 * Gathers what an order confirmation needs: an address, a shop, one product, freight, a chosen
 * coupon and hongbao with their option lists, and a total. The chosen coupon and hongbao are held
 * as id and amount strings beside the lists they come from, and nothing here checks that coupon_id
 * matches an entry in coupon_items. total is stored as received, not summed from freight, product
 * price and discounts.
 */
package com.dorronor.mall.model;

import com.dorronor.waimai.model.CouponsBean;

import java.util.List;

/**
 * 商城确认订单信息 (mall/order/preinfo)
 */
public class OrderPreinfoBean {

    private AddrBean addr;
    private ShopBean shop;
    private ProductBean product;
    private String freight;
    private String coupon_id;
    private String coupon;
    /**
     * coupon_items holds CouponsBean from the waimai model package, while hongbao_items uses
     * HongbaoBean; both lists are returned by reference and may be null.
     */
    private List<CouponsBean> coupon_items;
    private String hongbao_id;
    private String hongbao;
    private List<HongbaoBean> hongbao_items;
    private String total;

    public AddrBean getAddr() {
        return addr;
    }

    public ShopBean getShop() {
        return shop;
    }

    public ProductBean getProduct() {
        return product;
    }

    public String getFreight() {
        return freight;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getCoupon() {
        return coupon;
    }

    public List<CouponsBean> getCoupon_items() {
        return coupon_items;
    }

    public String getHongbao_id() {
        return hongbao_id;
    }

    public String getHongbao() {
        return hongbao;
    }

    public List<HongbaoBean> getHongbao_items() {
        return hongbao_items;
    }

    public String getTotal() {
        return total;
    }

    public static class AddrBean {

        private String addr_id;
        private String contact;
        private String mobile;
        private String addr;

        public String getAddr_id() {
            return addr_id;
        }

        public String getContact() {
            return contact;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddr() {
            return addr;
        }
    }

    public static class ShopBean {

        private String title;
        private String logo;
        private String addr;

        public String getTitle() {
            return title;
        }

        public String getLogo() {
            return logo;
        }

        public String getAddr() {
            return addr;
        }
    }

    /**
     * One product line: title, photo, the chosen stock_name, unit price, count and two type
     * markers, all as strings.
     */
    public static class ProductBean {

        private String title;
        private String photo;
        private String stock_name;
        private String price;
        private String number;
        /**
         * all_product_price is its own string; nothing here checks that it equals price times
         * number, for example "5.00" with number "2" against "10.00".
         */
        private String all_product_price;
        private String huodong_type;
        private String pei_type;

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }

        public String getStock_name() {
            return stock_name;
        }

        public String getPrice() {
            return price;
        }

        public String getNumber() {
            return number;
        }

        public String getAll_product_price() {
            return all_product_price;
        }

        public String getHuodong_type() {
            return huodong_type;
        }

        public String getPei_type() {
            return pei_type;
        }
    }
}
