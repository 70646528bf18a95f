/*
 * Keeps a local shopping cart in LitePal tables: one Commodity row per product and cart name (and,
 * in the newer overloads, per ordering person), plus one Shop row for each shop that has items.
 * Adding goes through addCommodity, which creates the Shop row when the person has no rows for
 * that shop and then either bumps an existing row through modifyCommodityNum or saves a new one
 * built by buildCommodityByGoods. Removing goes through removeCommodity or minusCommodity; when a
 * row reaches the end it goes to deleteCommodity, which also drops the Shop row once the shop's
 * total count is zero. Cart totals apply a per-shop purchase quota kept in a static map, giving
 * the discounted price to rows in descending diffprice order until the quota is used up. An empty
 * ordering-person id is stored as "-1".
 */
package com.dorronor.common.utils;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dorronor.common.model.Data_WaiMai_ShopDetail;
import com.dorronor.common.model.ShopDetail;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.litepal.Commodity;
import com.dorronor.waimai.litepal.Shop;
import com.dorronor.waimai.model.Goods;
import com.dorronor.waimai.model.OrderingPersonBean;
import com.dorronor.waimai.model.Type;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * All members are static, so cart state lives in the database and in the one shared quota map;
 * callers never need an instance.
 */
public class SaveCommodityUtils {
    /**
     * Maps shop_id to the quota string from ShopDetail. It is created only inside
     * addShopInfo(ShopDetail), so that call has to come before getXianGou for a shop.
     */
    private static HashMap<String, String> xiangouCountofShop;

    /**
     * Records a shop's quota for later use by getXianGou. A null detail is ignored, and an empty
     * quota leaves any earlier entry for that shop in place.
     */
    public static void addShopInfo(ShopDetail shopDetail) {
        if (shopDetail == null) {
            return;
        }
        if (xiangouCountofShop == null) {
            xiangouCountofShop = new HashMap<>();
        }
        if (!TextUtils.isEmpty(shopDetail.quota)) {
            xiangouCountofShop.put(shopDetail.shop_id, shopDetail.quota);
        }
    }

    /**
     * Turns the stored quota into a count, where Integer.MAX_VALUE means no limit. For example "5"
     * gives 5, while a missing entry, "", "0" or any text that Utils.parseInt turns into 0 all
     * give MAX_VALUE.
     */
    public static int getXianGou(String shopId) {
        String xiangou = xiangouCountofShop.get(shopId);
        if (TextUtils.isEmpty(xiangou)) {
            return Integer.MAX_VALUE;
        }
        if ("0".equals(xiangou)) {
            return Integer.MAX_VALUE;
        }

        int xiangouCount = Utils.parseInt(xiangou);
        if (xiangouCount == 0) {
            return Integer.MAX_VALUE;
        }
        return xiangouCount;
    }


    /**
     * Adds one unit to the row stored under the commodity's cart name and product id, keyed
     * without an ordering person. get(0) expects that at least one matching row exists.
     */
    private static boolean modifyCommodityNum(Commodity commodity) {
        LogUtil.i("shopCartAttrName--->" + commodity.getShopcart_name());
        LogUtil.i("product_id--->" + commodity.getProduct_id());
        List<Commodity> commodities = DataSupport.where("shopcart_name = ?and product_id=?", commodity.getShopcart_name(), commodity.getProduct_id()).find(Commodity.class);
        Commodity scCommodity = commodities.get(0);
        // Stock check: getGoodsNum adds up the counts of every row of this product in the shop.
        // With sale_sku 3 and 3 units already in carts, 3 <= 3, so nothing is added.
        if(scCommodity.getSale_sku() <= getGoodsNum(scCommodity.getShop_id(),scCommodity.getProduct_id())){
            ToastUtil.show("库存不足");
            return false;
        }
        // Both totals are computed from the incoming commodity's price and package price, not from
        // the values stored in the row, so a price change from the caller is picked up.
        scCommodity.setTotalAmount((scCommodity.getCount() + 1) * Double.parseDouble(commodity.getPrice()));
        scCommodity.setTotalPackagePrice((scCommodity.getCount() + 1) * commodity.getPackage_price());
        scCommodity.setCount(scCommodity.getCount() + 1);
        // updateAll writes the changed fields to every row that has this product id and cart name.
        scCommodity.updateAll("product_id=? and shopcart_name=?", commodity.getProduct_id(), commodity.getShopcart_name());
        LogUtil.i("modifyCommodityNum--->" + scCommodity.isSaved() + "\n commodity.getCount()--->" + scCommodity.getCount() + "\nTotalAmount--->" +
                scCommodity.getTotalAmount() + "\nTotalPackagePrice" + scCommodity.getTotalPackagePrice());
        return scCommodity.isSaved();
    }

    /**
     * If the item is discounted, this only warns through a toast when the quota is already
     * reached; the unit is still added, and pricing beyond the quota is handled later by
     * getCommodityPriceAfterDiscount.
     */
    public static boolean addExistedCommodity(Commodity commodity) {
        if ("1".equals(commodity.getIs_discount())) {
            checkDiscountGoodsAmount(commodity.getShop_id());
        }
        return modifyCommodityNum(commodity);
    }

    /**
     * Commodity rows are deleted only when exactly one Shop row was removed. If there is no Shop
     * row for this shop, its commodities stay.
     */
    public static void clearShopCart(String shopId) {
        int i = DataSupport.deleteAll(Shop.class, "shop_id=? ", shopId);
        if (i == 1) {
            DataSupport.deleteAll(Commodity.class, "shop_id = ?", shopId);
        }
    }

    /**
     * Empties both tables for every shop and every ordering person.
     */
    public static void clearAllShopCart() {
        DataSupport.deleteAll(Shop.class);
        DataSupport.deleteAll(Commodity.class);
    }

    /**
     * @param commodity
     * @return 删除的条目数
     */
    public static int deleteCommodity(Commodity commodity) {
        int i = DataSupport.deleteAll(Commodity.class, "product_id=? and shopcart_name=?", commodity.getProduct_id(),
                commodity.getShopcart_name());
        // 如果删除成功（i 为 1），并且当前店铺的购物车商品数量为0，则删除店铺的购物车信息
        if (i == 1 && getShopCartCommCount(commodity.getShop_id()) == 0) {
            clearShopCart(commodity.getShop_id());
        }
        return i;
    }

    /**
     * The three getCommodityList overloads narrow the query step by step: shop only, shop plus
     * ordering person, and shop plus product plus ordering person.
     */
    public static List<Commodity> getCommodityList(String shopId) {
        return DataSupport.where("shop_id = ?", shopId).find(Commodity.class);
    }

    public static List<Commodity> getCommodityList(String shopId,String orderingPersonId) {
        return DataSupport.where("shop_id = ? and orderingPersonId = ?", shopId,orderingPersonId).find(Commodity.class);
    }

    public static List<Commodity> getCommodityList(String shopId,String productId,String orderingPersonId) {
        return DataSupport.where("shop_id = ? and product_id = ? and orderingPersonId = ?", shopId,productId,orderingPersonId).find(Commodity.class);
    }


    /**
     * Sets totalPrice and oldTotalPrice on each row and returns the same list, which the in-place
     * sort leaves ordered by descending diffprice. A quota of 0 counts as unlimited.
     */
    public static List<Commodity> caculateDiscountedPrice(List<Commodity> commodities, int xiangouAmount) {
        if (xiangouAmount == 0) {
            xiangouAmount = Integer.MAX_VALUE;
        }
        List<Commodity> commodityList = sortCommodityList(commodities);
        for (int i = 0; i < commodityList.size(); i++) {
            Commodity commodity = commodityList.get(i);
            // The remaining quota from each row is fed into the next one, so rows with a higher
            // diffprice use the discounted units first. With a quota of 2 and rows of 1 and 3
            // units, the first row uses 1 unit of quota and the second gets 1 discounted unit and
            // 2 at oldprice.
            MethodResult<Double, Integer> priceResult = getCommodityPriceAfterDiscount(commodity, xiangouAmount);
            commodity.setTotalPrice(priceResult.getV());
            commodity.setOldTotalPrice(commodity.getCount() * commodity.getOldprice());
            // A half-price row replaces the computed total with the original total less half of
            // one unit, and only when count > 1. For count 3 and oldprice 10 that is 30 - 5 = 25;
            // for count 1 it stays 10. The quota that getCommodityPriceAfterDiscount used up is
            // still carried forward.
            if ("1".equals(commodity.getIs_half())) {
                double half = commodity.getCount() > 1 ? commodity.getOldprice() / 2 : 0;
                commodity.setTotalPrice(commodity.getOldTotalPrice() - half);
            }
            xiangouAmount = priceResult.getT();
        }

        return commodities;
    }

    /**
     * Pairs two values returned by one call; getCommodityPriceAfterDiscount puts the price total
     * in v and the quota left over in t.
     */
    static class MethodResult<V, T> {
        private V v;
        private T t;

        public MethodResult(V v, T t) {
            this.v = v;
            this.t = t;
        }

        public V getV() {
            return v;
        }

        public void setV(V v) {
            this.v = v;
        }

        public T getT() {
            return t;
        }

        public void setT(T t) {
            this.t = t;
        }
    }

    /**
     * Sorts the caller's list in place by descending diffprice and returns the same list object.
     * Rows with equal diffprice compare as 0, and Collections.sort is stable, so they keep their
     * original order.
     */
    private static List<Commodity> sortCommodityList(List<Commodity> commodities) {
        Collections.sort(commodities,  (commodity, t1) -> {
                if (commodity.getDiffprice() > t1.getDiffprice()) {
                    return -1;
                }
                if (commodity.getDiffprice() < t1.getDiffprice()) {
                    return 1;
                }
                return 0;
        });
        return commodities;
    }

    /**
     * Gives the same ordering as sortCommodityList, but the database does the sorting, for use by
     * getShopCartTotalAmountAfterDiscount.
     */
    public static List<Commodity> getSortedCommodityList(String shopId) {
        return DataSupport.where("shop_id = ?", shopId).order("diffprice desc").find(Commodity.class);
    }

    public static int getDiscountGoodsAmount(String shopId) {
        // Adds up count over the shop's rows marked is_discount "1", for every ordering person.
        return DataSupport.where("shop_id = ? and is_discount=?", shopId, "1").sum(Commodity.class, "count", Integer.class);
    }

    private static void checkDiscountGoodsAmount(String shopId) {
        // Warns when one more discounted unit would go over the quota. With quota 2 and 2
        // discounted units already in the cart, 2 - 1 < 2 shows the toast. With no quota the value
        // is MAX_VALUE, so MAX_VALUE - 1 stays positive and never overflows. The toast is the only
        // effect.
        if (getXianGou(shopId) - 1 < getDiscountGoodsAmount(shopId)) {
            ToastUtil.show(R.string.超出限购的部分按照原价计算);
        }
    }

    @Deprecated
    public static boolean addCommodity(Goods goods, String shopCartAttrName, String shopName) {
        // Looks at all of the shop's rows with no filter on ordering person, which is what
        // separates this overload from the four-argument one.
        List<Commodity> commodities = getCommodityList(goods.shop_id);

        if ("1".equals(goods.is_discount)) {
            checkDiscountGoodsAmount(goods.shop_id);
        }
        if (commodities.size() == 0) {
            addShopInfo(goods);
        }

        for (Commodity commodity : commodities) {
            if ((commodity.getShopcart_name().equals(shopName))
                    && commodity.getProduct_id().equals(goods.getProduct_id())) {
                // Copies the latest stock onto the stored row before modifyCommodityNum runs its
                // check against it.
                commodity.setSale_sku(goods.sale_sku);
                commodity.updateAll("product_id=? and shopcart_name=?", commodity.getProduct_id(),
                        commodity.getShopcart_name());
                return modifyCommodityNum(commodity);
            }
        }
        // Zero stock for a product that is not in this cart yet runs removeCommodity under the
        // cart name, which returns false when there is no row, and then reports the change to the
        // user.
        if (goods.sale_sku == 0) {
            removeCommodity(goods, shopName);
            ToastUtil.show(goods.name + "在购物车中的数量发生变化");
            return false;
        }
        Commodity commodity = new Commodity();
        commodity.setShop_id(goods.shop_id);
        commodity.setSpec_id(goods.spec_id);
        commodity.setProduct_id(goods.getProduct_id());
        commodity.setCommodity_id(goods.productId);
        commodity.setPrice(goods.price);
        commodity.setPackage_price(Double.parseDouble(goods.pagePrice));
        commodity.setSpec_photo(goods.logo);
        commodity.setSpec_name(goods.name);
        commodity.setAttr_name(shopCartAttrName);
        commodity.setShopcart_name(shopName);
        commodity.setIs_spec(goods.is_spec);
        commodity.setSale_sku(goods.sale_sku);
        commodity.setIs_must(goods.getIs_must());
        commodity.setIs_discount(goods.is_discount);
        commodity.setOldprice(Utils.parseDouble(goods.oldprice));
        commodity.setDiffprice(Utils.parseDouble(goods.diffprice));
        LogUtil.i("addCommodity--->" + goods.getIs_must());

            // The type id comes from Api.GOOD_LIST when the product is one of ShopActivity's hot
            // items; otherwise goods.typeId is used. When the product matches, goods.typeId is
            // also overwritten, so later hot entries that do not match copy that same value.
            List<String> list = ShopActivity.getHotComm();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (goods.getProductId().equals(list.get(i))) {
                        for (int n = 0; n < Api.GOOD_LIST.size(); n++) {
                            if (Api.GOOD_LIST.get(n).getProductId().equals(goods.getProductId())) {
                                goods.setTypeId(Api.GOOD_LIST.get(n).typeId);
                                commodity.setTypeId(Api.GOOD_LIST.get(n).typeId);
                            }
                        }
                    } else {
                        commodity.setTypeId(goods.typeId);
                    }
                }
            } else {
                commodity.setTypeId(goods.typeId);
            }
        // A new row always starts at count 1, so its totals are the price of one unit.
        commodity.setTotalAmount(Double.parseDouble(goods.price));
        commodity.setTotalPackagePrice(Double.parseDouble(goods.pagePrice));
        commodity.setCount(1);
        commodity.save();
        LogUtil.i("addCommodity--->" + commodity.isSaved());
        return commodity.isSaved();
    }

    /**
     * 添加商品到购物车
     *
     * @param goods
     * @param shopCartAttrName
     * @param shopName
     * @return
     */
    public static boolean addCommodity(Goods goods, String shopCartAttrName, String shopName,String orderingPersonId) {
        // Normalizing first means a single-person cart keeps all of its rows under "-1", so the
        // queries below compare against the same id that was stored.
        orderingPersonId = validateOrderingPersonId(orderingPersonId);

        List<Commodity> commodities = getCommodityList(goods.shop_id, orderingPersonId);

        //判断商品折扣信息，并不走这个方法，直接提示
        if ("1".equals(goods.is_discount)) {
            checkDiscountGoodsAmount(goods.shop_id);
        }
        //如果商品条目为0，则需要添加该商品的购物车信息
        if (commodities.size() == 0) {
            addShopInfo(goods);
        }

        for (Commodity commodity : commodities) {
            // An existing row must match cart name, product and ordering person. Only then is the
            // unit added to that row; any other case falls through to the stock checks and a new
            // row.
            if ((commodity.getShopcart_name().equals(shopName))
                    && commodity.getProduct_id().equals(goods.getProduct_id())
                    && commodity.getOrderingPersonId().equals(orderingPersonId)) {
                ContentValues contentValues = new ContentValues();
                // Stock and start_selling are refreshed on every row with this product and cart
                // name, for all ordering persons, before modifyCommodityNum reads them.
                contentValues.put("sale_sku",goods.sale_sku);
                contentValues.put("start_selling",goods.getStart_selling());
                DataSupport.updateAll(Commodity.class,contentValues,"product_id=? and shopcart_name=?",commodity.getProduct_id(),
                        commodity.getShopcart_name());
                return modifyCommodityNum(commodity, orderingPersonId);
            }
        }
        //商品的库存少于起售的购买数量
        if(goods.sale_sku < goods.getStart_selling()){
            ToastUtil.show(R.string.库存不足);
            return false;
        }
        // Zero stock reaches this point only when start_selling is 0 or below, because any larger
        // minimum already failed the check above.
        if (goods.sale_sku == 0) {
            removeCommodity(goods, shopName);
            ToastUtil.show(goods.name + "在购物车中的数量发生变化");
            return false;
        }
        Commodity commodity = buildCommodityByGoods(goods);
        commodity.setAttr_name(shopCartAttrName);
        commodity.setShopcart_name(shopName);
        commodity.setOrderingPersonId(orderingPersonId);
        commodity.save();
        return commodity.isSaved();
    }

    /**
     * 更新购物车中的商品信息
     * @param goods
     * @param orderingPersonId
     */
    public static void updateGoodsInfo(Goods goods,String orderingPersonId) {
        // Updates each of this person's rows for the product. The update is scoped to product id,
        // cart name and ordering person, so rows of other persons keep their old values.
        List<Commodity> commodities = getCommodityList(goods.shop_id, goods.getProduct_id(),orderingPersonId);
        for (Commodity commodity : commodities) {
            ContentValues contentValues = buildlUpdateInfo(goods, commodity);
            DataSupport.updateAll(Commodity.class,contentValues,"product_id=? and shopcart_name=? and orderingpersonid=?",commodity.getProduct_id(),
                    commodity.getShopcart_name(), orderingPersonId);
        }
    }

    /**
     * Totals are rebuilt from the new goods price multiplied by the row's current count. With
     * price "12.5" and count 2, totalAmount becomes 25.0; the count itself is not changed.
     */
    private static ContentValues buildlUpdateInfo(Goods goods, Commodity commodity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("price",goods.price);
        contentValues.put("package_price",Utils.parseDouble(goods.pagePrice));
        contentValues.put("spec_photo",goods.logo);
        contentValues.put("spec_name",goods.name);
        contentValues.put("is_spec",goods.is_spec);
        contentValues.put("sale_sku",goods.sale_sku);
        contentValues.put("is_must",goods.getIs_must());
        contentValues.put("oldprice",Utils.parseDouble(goods.oldprice));
        contentValues.put("diffprice",Utils.parseDouble(goods.diffprice));
        contentValues.put("totalAmount",Utils.parseDouble(goods.price)*commodity.getCount());
        contentValues.put("totalPackagePrice",Utils.parseDouble(goods.pagePrice)*commodity.getCount());
        contentValues.put("cate_id",goods.getCate_id());
        contentValues.put("cat_id",goods.getCat_id());
        return contentValues;
    }

    /**
     * In a multi-person order only this person's commodity rows are removed and the Shop row
     * stays. Otherwise this behaves the same as clearShopCart(shopId).
     */
    public static void clearShopCart(String shopId, OrderingPersonBean orderingPersonBean) {
        if (orderingPersonBean != null && orderingPersonBean.isMutiPersonOrdering()){
            cleanShopCarForOrderingPersonId(shopId,orderingPersonBean.getOrderingPersonId());
        }else{
            int i = DataSupport.deleteAll(Shop.class, "shop_id=? ", shopId);
            if (i == 1) {
                DataSupport.deleteAll(Commodity.class, "shop_id = ?", shopId);
            }
        }
    }


    /**
     * Removes the shop's commodity rows for all persons and leaves the Shop row in place.
     */
    public static void deleteAllCommodities(String shopId) {
                DataSupport.deleteAll(Commodity.class, "shop_id = ?", shopId);
    }

    /**
     * 修改购物车中的商品数量
     * @param commodity
     * @param orderingPersonId
     * @return
     */
    private static boolean modifyCommodityNum(Commodity commodity, String orderingPersonId) {
        LogUtil.i("shopCartAttrName--->" + commodity.getShopcart_name());
        LogUtil.i("product_id--->" + commodity.getProduct_id());
        // The row is looked up with the ordering person as well, and get(0) expects a match to
        // exist.
        List<Commodity> commodities = DataSupport.where("shopcart_name = ? and product_id=? and orderingpersonid = ?", commodity.getShopcart_name(), commodity.getProduct_id(), orderingPersonId).find(Commodity.class);
        Commodity sc_commodity = commodities.get(0);
        // getGoodsNum is called without a person, so stock is checked against the units held by
        // every person for this product.
        int goodsNum = getGoodsNum(sc_commodity.getShop_id(), sc_commodity.getProduct_id());
        //如果库存不大于已买的数量，提示库存不足
        if ( sc_commodity.getSale_sku() <= goodsNum) {
            ToastUtil.show("库存不足");
            return false;
        }
        // Both totals are computed for count + 1 before the new count is chosen below.
        sc_commodity.setTotalAmount((sc_commodity.getCount() + 1) * Double.parseDouble(commodity.getPrice()));
        sc_commodity.setTotalPackagePrice((sc_commodity.getCount() + 1) * commodity.getPackage_price());
        // When the stored count is still below the sale minimum, the minimum is added at once
        // instead of one unit. With start_selling 3 and count 2 the count becomes 5.
        if(sc_commodity.getStart_selling() > sc_commodity.getCount()){
            sc_commodity.setCount(sc_commodity.getCount() + sc_commodity.getStart_selling());
        }else{
            sc_commodity.setCount(sc_commodity.getCount() + 1);
        }
        sc_commodity.updateAll("product_id=? and shopcart_name=? and orderingpersonid=?", commodity.getProduct_id(), commodity.getShopcart_name(),orderingPersonId);
        LogUtil.i("modifyCommodityNum--->" + sc_commodity.isSaved() + "\n commodity.getCount()--->" + sc_commodity.getCount() + "\nTotalAmount--->" +
                sc_commodity.getTotalAmount() + "\nTotalPackagePrice" + sc_commodity.getTotalPackagePrice());
        return sc_commodity.isSaved();
    }

    /**
     * Returns the Api.GOOD_LIST type id for a hot item found in that list, and goods.typeId
     * otherwise. If the only hot entry is this product and GOOD_LIST has no match, the result
     * stays "". A match also overwrites goods.typeId as a side effect.
     */
    private static String getTypeId(Goods goods) {
        //热门商品中的商品，从GOOD_LIST中取出其分类id
        String typeId = "";
        List<String> list = ShopActivity.getHotComm();
        if (list != null && list.size() > 0) {
            // Each pass overwrites typeId, so the final value is set by the last hot entry; the
            // goods.setTypeId call keeps that value the same once a match has been seen.
            for (int i = 0; i < list.size(); i++) {
                if (goods.getProductId().equals(list.get(i))) {
                    for (int n = 0; n < Api.GOOD_LIST.size(); n++) {
                        if (Api.GOOD_LIST.get(n).getProductId().equals(goods.getProductId())) {
                            goods.setTypeId(Api.GOOD_LIST.get(n).typeId);
                            typeId = Api.GOOD_LIST.get(n).typeId;
                        }
                    }
                } else {
                    typeId = goods.typeId;
                }
            }
        } else {//走系统分类，直接获取该商品的类型id
            typeId = goods.typeId;
        }
        return typeId;
    }

    /**
     * Copies the goods fields into a new, unsaved Commodity. addCommodity then adds the cart name,
     * attributes and ordering person before saving it.
     */
    private static Commodity buildCommodityByGoods(Goods goods) {
        Commodity commodity = new Commodity();
        commodity.setShop_id(goods.shop_id);
        commodity.setSpec_id(goods.spec_id);
        commodity.setProduct_id(goods.getProduct_id());
        commodity.setCommodity_id(goods.productId);
        commodity.setPrice(goods.price);
        commodity.setPackage_price(Double.parseDouble(goods.pagePrice));
        commodity.setSpec_photo(goods.logo);
        commodity.setSpec_name(goods.name);
        commodity.setIs_spec(goods.is_spec);
        commodity.setSale_sku(goods.sale_sku);
        //当前商品是否是必选商品
        commodity.setIs_must(goods.getIs_must());
        commodity.setIs_discount(goods.is_discount);
        commodity.setOldprice(Utils.parseDouble(goods.oldprice));
        commodity.setDiffprice(Utils.parseDouble(goods.diffprice));
        // Totals are set for one unit even when the starting count below is larger;
        // modifyCommodityNum recomputes them on the next add.
        commodity.setTotalAmount(Double.parseDouble(goods.price));
        commodity.setTotalPackagePrice(Double.parseDouble(goods.pagePrice));
        // Starts at the sale minimum, so goods with start_selling 3 enter the cart as 3 units,
        // while 0 or 1 give 1.
        if(goods.getStart_selling() > 1){
            commodity.setCount(goods.getStart_selling());
        }else{
            commodity.setCount(1);
        }
        commodity.setCate_id(goods.getCate_id());
        commodity.setCat_id(goods.getCat_id());
        commodity.setStart_selling(goods.getStart_selling());
        commodity.setIs_half(goods.getIs_half());
        //如果本地存在GOOD_LIST记录则取出分类ID用来计算商品数量
        if (Api.GOOD_LIST != null) {
            String typeId = getTypeId(goods);
            commodity.setTypeId(typeId);
        }
        return commodity;
    }

    public static int getMarketGoodsCountByCateId(String shopId, String cateId) {
        // Only cate_id and count are loaded, and the counts are added up across every ordering
        // person for the shop.
        List<Commodity> commodities = DataSupport.select("cate_id", "count").where("shop_id = ? and cate_id=?", shopId, cateId).find(Commodity.class);
        int amount = 0;
        if (commodities != null && commodities.size() > 0) {
            for (int i = 0; i < commodities.size(); i++) {
                amount += commodities.get(i).getCount();
            }
        }
        return amount;
    }

    /**
     * Returns true without writing anything when a Shop row for this shop already exists;
     * otherwise returns the result of save(), so there is at most one row per shop as long as all
     * inserts come through here.
     */
    public static boolean addShopInfo(Goods goods) {
        List<Shop> shopList = DataSupport.where("shop_id=?", goods.shop_id).find(Shop.class);
        if (shopList != null && shopList.size() > 0) {
            return true;
        }

        Shop shop = new Shop();
        LogUtil.i("-------"+goods.getShop_name());
        shop.setShop_name(goods.getShop_name());
        shop.setShop_id(goods.shop_id);
        return shop.save();
    }


    public static List<Shop> getShopList() {
        return DataSupport.findAll(Shop.class);
    }


    /**
     * Takes away one unit from the first row with this cart name and product, whichever ordering
     * person it belongs to. Returns false when there is no such row.
     */
    public static boolean removeCommodity(Goods goods, String shopName) {
        List<Commodity> list = DataSupport.where("shopcart_name = ?and product_id=?", shopName, goods.getProduct_id()).find(Commodity.class);
        if (list != null && list.size() > 0) {
            Commodity commodity = list.get(0);
            int amount = commodity.getCount() - 1;

            //数量减为0，直接删除
            if (amount == 0) {
                int i = deleteCommodity(commodity);
                return i == 1;
            }

            // Totals are rebuilt from the goods prices, so the Goods argument has to carry price
            // and pagePrice as parseable numbers.
            commodity.setTotalAmount(amount * Double.parseDouble(goods.price));
            commodity.setTotalPackagePrice(amount * Double.parseDouble(goods.pagePrice));
            commodity.setCount(amount);
            commodity.updateAll("product_id=? and shopcart_name=?", goods.getProduct_id(), shopName);
            LogUtil.i("removeCommodity--->" + commodity.isSaved() + " commodity.getCount()--->" + commodity.getCount());
            return commodity.isSaved();
        }
        return false;
    }

    /**
     * Builds a Goods holding only the product id, price and package price, which is all
     * removeCommodity reads, so a cart row can be decremented without the full goods data.
     */
    public static boolean removeExistedCommodity(Commodity commodity) {
        Goods goods = new Goods();
        goods.setProduct_id(commodity.getProduct_id());
        goods.setPrice(commodity.getPrice());
        goods.setPagePrice(String.valueOf(commodity.getPackage_price()));
        return removeCommodity(goods, commodity.getShopcart_name());
    }


    /**
     * 获取购物车条目总数
     *
     * @param shopId
     * @return
     */
    public static int getShopCartCommCount(String shopId) {
        // Counts units, not rows: two rows holding 2 and 3 units give 5. Every ordering person is
        // included.
        List<Commodity> commodities = getCommodityList(shopId);
        int count = 0;
        if (commodities != null && commodities.size() > 0) {
            for (Commodity commodity : commodities) {
                count = count + commodity.getCount();
            }
        }
        return count;
    }

    /**
     * Adds up the stored totalAmount of every row, without any quota or discount logic.
     */
    public static double getShopCartTotalAmount(String shopId) {
        List<Commodity> commodities = getCommodityList(shopId);
        double totalAmount = 0;
        if (commodities != null && commodities.size() > 0) {
            for (Commodity commodity : commodities) {
                totalAmount = totalAmount + commodity.getTotalAmount();
            }

        }
        LogUtil.i("pagePrices--->" + totalAmount);
        return totalAmount;
    }

    /**
     * 通过限购数量计算商品总价
     *
     * @param shopId
     * @param xiangouAmount
     * @return
     */
    public static double getShopCartTotalAmountAfterDiscount(String shopId, int xiangouAmount) {
        // An empty cart gives 0 before the quota is looked at. Rows come from the database in
        // descending diffprice order, so the discounted units go to those rows first.
        double totalAmount = 0;
        List<Commodity> commodityList = getSortedCommodityList(shopId);
        if (commodityList == null || commodityList.size() == 0) {
            return totalAmount;
        }
        if (xiangouAmount == 0) {//如果限购数量为0，则表示随便买
            xiangouAmount = Integer.MAX_VALUE;
        }
        for (int i = 0; i < commodityList.size(); i++) {
            MethodResult<Double, Integer> priceResult = getCommodityPriceAfterDiscount(commodityList.get(i), xiangouAmount);
            totalAmount += priceResult.getV();
            xiangouAmount = priceResult.getT();
        }
        return totalAmount;
    }

    /**
     * 获取限购数量之内的商品总价
     *
     * @param commodity
     * @param xiangouAmount 当前购物车限购的商品数量状态
     * @return 返回 商品总价 和 剩余的限购数量信息
     */
    private static MethodResult<Double, Integer> getCommodityPriceAfterDiscount(Commodity commodity, Integer xiangouAmount) {
        // Returns the price total for this row and the quota left for the rows after it.
        int count = commodity.getCount();
        double price = Utils.parseDouble(commodity.getPrice());
        double oldPrice = commodity.getOldprice();
        double totalPrice;
        int remainXiangouCount;

        // Only an is_discount of exactly "0" is priced at oldprice without using any quota; any
        // other value, null included, takes the discounted path.
        if ("0".equals(commodity.getIs_discount())) {//该商品不是折扣商品
            return new MethodResult<>(count * oldPrice, xiangouAmount);
        }

        // With quota 5 and count 3 the row costs price × 3 and leaves 2. With quota 2, count 3,
        // price 8 and oldprice 10 it costs 8 × 2 + 10 × 1 = 26 and leaves 0.
        if (xiangouAmount >= count) {//当前剩余的限购数量，不小于该商品的数量
            totalPrice = price * count;
            remainXiangouCount = xiangouAmount - count;
        } else {//剩余限购数量不足，超出部分 按照 原始单价计算
            totalPrice = price * xiangouAmount + 0.0 + oldPrice * (count - xiangouAmount);
            remainXiangouCount = 0;
        }

        return new MethodResult<>(totalPrice, remainXiangouCount);
    }


       /**
        * 获取购物车打包费
        *
        * @param shopId 店铺ID
        * @return double pagePrices
        */
       public static double getShopCartPagePrices(String shopId) {
        // Rows whose package_price is 0 or below are skipped, and only totalPackagePrice is loaded
        // because that is the only field added up.
        List<Commodity> commodities = DataSupport.select("totalPackagePrice").where("package_price > ? and shop_id = ?",
                "0", shopId).find(Commodity.class);
        double pagePrices = 0;
        if (commodities != null && commodities.size() > 0) {
            for (Commodity commodity : commodities) {
                pagePrices = pagePrices + commodity.getTotalPackagePrice();
            }
        }
        LogUtil.i("pagePrices--->" + pagePrices);
        return pagePrices;
    }


    /**
     * 获取购物车店铺下的商品总数量
     *
     * @param commodity_id
     * @return
     */
    public static int getTotalGoodNum(String shopId, String commodity_id) {

        // Matches on commodity_id, so rows for different specs of the same product all count,
        // while getGoodsNum matches on product_id.
        List<Commodity> commodities = DataSupport.select("count").where("commodity_id = ? and shop_id = ?", commodity_id, shopId).find(Commodity.class);
        int goods = 0;
        if (commodities != null && commodities.size() > 0) {
            for (Commodity commodity : commodities) {
                goods = goods + commodity.getCount();

            }
        }

        LogUtil.i("getGoodsNum" + goods);
        return goods;
    }

    /**
     * 指定店铺下的商品数量
     * @param shopId
     * @param product_id
     * @return
     */
    public static int getGoodsNum(String shopId, String product_id) {
        LogUtil.i("getGoodsNum----------》product_id"+product_id);
        // Includes all cart names and all ordering persons in the shop, which is why
        // modifyCommodityNum uses it as the stock total.
        List<Commodity> commodities = DataSupport.select("count").where("product_id = ? and shop_id = ?", product_id, shopId).find(Commodity.class);
        int goods = 0;
        if (commodities != null && commodities.size() > 0) {
            for (Commodity commodity : commodities) {
                goods = goods + commodity.getCount();

            }
        }

        LogUtil.i("getGoodsNum" + goods);
        return goods;
    }

    /**
     * 获取购物车商品数量
     *
     * @param product_id
     * @param shopCartName
     * @return
     */
    public static int getCommodityCount(String product_id, String shopCartName) {
        int count = 0;
        // An empty cart name gives 0 without querying. When several rows match, only the first
        // row's count is returned.
        if (!TextUtils.isEmpty(shopCartName)) {
            List<Commodity> commodities = DataSupport.where("shopcart_name = ? and product_id=?", shopCartName, product_id).find(Commodity.class);
            LogUtil.i("shopcart_name =" + shopCartName + ",product_id=" + product_id);
            if (commodities != null && commodities.size() > 0) {
                count = commodities.get(0).getCount();
            }
        }
        return count;
    }

    public static int getTypeCommodityCount(Type type) {
        int typeAmount = 0;
        // Only typeid and count are loaded. typeId may list several ids separated by commas, and
        // the row's count is added once for each id that equals the category's cate_id.
        List<Commodity> commodities = DataSupport.select("typeid", "count").where("shop_id = ?", type.itemsEntity.shop_id).find(Commodity.class);
        if (commodities != null && commodities.size() > 0) {
            for (int j = 0; j < commodities.size(); j++) {
                String[] typeIds = commodities.get(j).getTypeId().split(",");
                if (typeIds != null && typeIds.length > 0) {
                    for (int i = 0; i < typeIds.length; i++) {
                        if (type.itemsEntity.cate_id.equals(typeIds[i])) {
                            typeAmount += commodities.get(j).getCount();
                        }
                    }
                }
            }
        }
        LogUtil.d("getTypeCommodityCount" + typeAmount);
        return typeAmount;
    }

    public static int getShopCartCommCount(String shopId,String orderingPersonId) {
        // A missing person id is normalized to "-1", which matches the rows of a single-person
        // cart.
        List<Commodity> commodities = getCommodityList(shopId, validateOrderingPersonId(orderingPersonId));
        int count = 0;
        if (commodities != null && commodities.size() > 0) {
            for (Commodity commodity : commodities) {
                count = count + commodity.getCount();
            }
        }
        return count;
    }


    /**
     * Adds an earlier item again by finding its product in Api.GOOD_LIST and copying the current
     * sale minimum and prices onto goods before adding it. Sold-out goods or a change in is_spec
     * stop the whole call with a toast, while a count or stock below the sale minimum only skips
     * that list entry.
     */
    public static void addAgainCommodity(Goods goods, String shopCartAttrName, String shopName,String orderingPersonId) {
        orderingPersonId = validateOrderingPersonId(orderingPersonId);

        for (int i=0; i < Api.GOOD_LIST.size() ; i++){
            Goods goodList = Api.GOOD_LIST.get(i);
            if(goodList.getProductId().equals(goods.getProductId())){

                goods.setStart_selling(goodList.getStart_selling());

                if(goods.sale_sku == 0){
                    ToastUtil.show(goods.name+"已售罄");
                    return;
                }
                if(goods.count < goods.getStart_selling() ){
                    continue;
                }
                if(goods.sale_sku < goods.getStart_selling()){
                    continue;
                }
                //判断属性是否发生变化
                if(!goodList.is_spec.equals(goods.is_spec)){
                    ToastUtil.show(goods.name+"在购物车中的数量发生变化");
                    return;
                }
                //规格,判断规格
                if(!"0".equals(goods.spec_id)  && !TextUtils.isEmpty(goods.spec_id)){
                    //判断规格是否存在
                    Data_WaiMai_ShopDetail.DetailEntity productsEntity =  goodList.productsEntity ;
                    if(productsEntity != null){
                        for(Data_WaiMai_ShopDetail.DetailEntity.SpecsEntity specsEntity : productsEntity.specs){
                           if(goods.spec_id.equals(specsEntity.spec_id)){
                               goods.setPrice(specsEntity.price);
                               goods.setOldprice(specsEntity.oldprice);
                               goods.setDiffprice(specsEntity.diffprice);
                               goods.setIs_discount(specsEntity.is_discount);
                           }
                        }
                    }
                }else{
                    goods.setDiffprice(goodList.getDiffprice());
                    goods.setIs_discount(goodList.getIs_discount());
                    goods.setOldprice(goodList.getOldprice());
                    goods.setPrice(goodList.price);
                }
                goods.setTypeId(goodList.typeId);

                goods.setLogo(goodList.logo);
                goods.setShop_name(goodList.getShop_name());
                LogUtil.d("addAgainCommodity===goods"+goods.count);
                // The first addCommodity call creates the row at start_selling and each later call
                // adds one unit. With count 5 and start_selling 3 it runs 3 times: 3, 4, 5.
                for (int n = 0; n < goods.count - goods.getStart_selling() + 1; n++) {
                    addCommodity(goods,shopCartAttrName,shopName,orderingPersonId);
                }
            }
        }


    }

    /**
     * Only the price is stored; totalAmount is left as it was until the next add or remove
     * recomputes it.
     */
    public static void modifyCommodity(Commodity commodity,Goods goods) {
        commodity.setPrice(goods.price);
        commodity.updateAll("product_id=? and shopcart_name=?", commodity.getProduct_id(), commodity.getShopcart_name());
    }

    public static boolean getMustHaveProduct(String shopId) {
        // True when any row of this shop has is_must "1".
        List<Commodity> commodities = DataSupport.where("is_must =?and shop_id =?", "1", shopId).find(Commodity.class);
        LogUtil.i("commodities--->" + commodities.size());
        return commodities != null && commodities.size() > 0;
    }

    /*
    * 获取商品分类下当前点单人的商品数量
    * @return
    */
    public static int getTypeCommodityCount(Type type, String orderingPersonId) {

        int typeAmount = 0;
        // Same counting as getTypeCommodityCount(Type), limited to one ordering person. The id is
        // used as given, without being normalized to "-1".
        List<Commodity> commodity = DataSupport.select("typeid", "count").where("shop_id = ? and orderingpersonid=?", type.itemsEntity.shop_id, orderingPersonId).find(Commodity.class);
        if (commodity != null && commodity.size() > 0) {
            for (int j = 0; j < commodity.size(); j++) {
                String[] typeIds = commodity.get(j).getTypeId().split(",");
                if (typeIds != null && typeIds.length > 0) {
                    for (int i = 0; i < typeIds.length; i++) {
                        if (type.itemsEntity.cate_id.equals(typeIds[i])) {
                            typeAmount += commodity.get(j).getCount();
                        }
                    }
                }
            }
        }
        LogUtil.d("getTypeCommodityCount" + typeAmount);
        return typeAmount;
    }

    /**
     * Moves a person's rows in this shop to another person id and returns how many rows changed.
     */
    public static int updateOrderingPersonId(String shopId,String orignalOrderingPersonId,String toOrderingPersonId){
        ContentValues contentValues = new ContentValues();
        contentValues.put("orderingpersonid",toOrderingPersonId);
        return DataSupport.updateAll(Commodity.class,contentValues,"shop_id =? and orderingpersonid=?",shopId,orignalOrderingPersonId);
    }

    /**
     * 清空购物车中当前点单人的商品信息
     * @return
     */
    public static int cleanShopCarForOrderingPersonId(String shopId, String orderingPersonId) {
        // Removes only commodity rows; the Shop row is not touched.
        return DataSupport.deleteAll(Commodity.class,"shop_id =? and orderingpersonid=?",shopId,orderingPersonId);
    }

    /**
     * Builds the same minimal Goods as removeExistedCommodity, but decrements through
     * minusCommodity, which looks at the ordering person and the sale minimum.
     */
    public static boolean minusExistedCommodity(Commodity commodity,String orderingPersonId) {
        orderingPersonId = validateOrderingPersonId(orderingPersonId);
        Goods goods = new Goods();
        goods.setProduct_id(commodity.getProduct_id());
        goods.setPrice(commodity.getPrice());
        goods.setPagePrice(String.valueOf(commodity.getPackage_price()));
        return minusCommodity(goods, commodity.getShopcart_name(),orderingPersonId);
    }

    /**
     * 用来添加购物车中已存在的商品
     * @param commodity
     * @return
     */
    public static boolean addExistedCommodity(Commodity commodity,String orderingPersonId) {
        // Same as addExistedCommodity(Commodity), but the row lookup and update are limited to the
        // ordering person.
        orderingPersonId = validateOrderingPersonId(orderingPersonId);
        if ("1".equals(commodity.getIs_discount())) {
            checkDiscountGoodsAmount(commodity.getShop_id());
        }
        return modifyCommodityNum(commodity, orderingPersonId);
    }

    /**
     * Same as the two-argument version, but limited to one ordering person after normalizing the
     * id.
     */
    public static int getCommodityCount(String product_id, String shopCartName,String orderingPersonId) {
        orderingPersonId = validateOrderingPersonId(orderingPersonId) ;
        int count = 0;
        if (!TextUtils.isEmpty(shopCartName)) {
            List<Commodity> commodities = DataSupport.where("shopcart_name = ? and product_id=? and orderingpersonid=?", shopCartName, product_id,orderingPersonId).find(Commodity.class);
            LogUtil.i("shopcart_name =" + shopCartName + ",product_id=" + product_id);
            if (commodities != null && commodities.size() > 0) {
                count = commodities.get(0).getCount();
            }
        }
        return count;
    }

    /**
     * Per-person version of getGoodsNum, with the id normalized first.
     */
    public static int getGoodsNum(String shopId, String product_id,String orderingPersonId) {
        LogUtil.i("getGoodsNum----------》product_id"+product_id);
        orderingPersonId = validateOrderingPersonId(orderingPersonId);
        List<Commodity> commodities = DataSupport.select("count").where("product_id = ? and shop_id = ? and orderingpersonid=?",
                product_id, shopId, orderingPersonId).find(Commodity.class);
        int goods = 0;
        if (commodities != null && commodities.size() > 0) {
            for (Commodity commodity : commodities) {
                goods = goods + commodity.getCount();

            }
        }

        LogUtil.i("getGoodsNum" + goods);
        return goods;
    }


    /**
     * Per-person version of getTotalGoodNum, still matching on commodity_id.
     */
    public static int getTotalGoodNum(String shopId, String commodity_id,String orderingPersonId) {
        orderingPersonId = validateOrderingPersonId(orderingPersonId);
        List<Commodity> commodities = DataSupport.select("count").where("commodity_id = ? and shop_id = ? and orderingpersonid=?",
                commodity_id, shopId, orderingPersonId).find(Commodity.class);
        int goods = 0;
        if (commodities != null && commodities.size() > 0) {
            for (Commodity commodity : commodities) {
                goods = goods + commodity.getCount();

            }
        }

        LogUtil.i("getGoodsNum" + goods);
        return goods;
    }

    /**
     * 用于记录商品数量的减少
     * @param goods
     * @param shopcartName
     * @return
     */
    public static boolean minusCommodity(Goods goods, String shopcartName,String orderingPersonId) {
        orderingPersonId = validateOrderingPersonId(orderingPersonId);
        List<Commodity> commodities = DataSupport.where("shopcart_name = ? and product_id=? and orderingpersonid=?",
                shopcartName, goods.getProduct_id(),orderingPersonId).find(Commodity.class);
        if (commodities != null && commodities.size() > 0) {
            Commodity commodity = commodities.get(0);
            int commAmount = commodity.getCount() - 1;
            // A unit is taken away only while the current count is above the sale minimum. With
            // start_selling 3, count 4 becomes 3, but count 3 deletes the whole row instead of
            // going to 2, because a row may not fall below the minimum.
            if (commAmount != 0 && commodity.getCount() > commodity.getStart_selling()) {
                commodity.setTotalAmount(commAmount * Double.parseDouble(goods.price));
                commodity.setTotalPackagePrice(commAmount * Double.parseDouble(goods.pagePrice));
                commodity.setCount(commAmount);
                commodity.updateAll("product_id=? and shopcart_name=? and orderingpersonid=?", goods.getProduct_id(), shopcartName,orderingPersonId);
                LogUtil.i("removeCommodity--->" + commodity.isSaved() + " commodity.getCount()--->" + commodity.getCount());
                return commodity.isSaved();
            }
            //只有当前商品数量为最后一个或者减到零，就删除该商品
            if(deleteCommodity(commodity,commodity.getOrderingPersonId()) == 1){
                return true;
            }
        }
        return false;
    }
    /**
     * @param commodity
     * @return 删除的条目数
     */
    public static int deleteCommodity(Commodity commodity,String orderingPersonId) {
        orderingPersonId = validateOrderingPersonId(orderingPersonId);
        int i = DataSupport.deleteAll(Commodity.class, "product_id=? and shopcart_name=? and orderingpersonid=?", commodity.getProduct_id(),
                commodity.getShopcart_name(), orderingPersonId);
        // 如果删除成功（i 为 1），并且当前店铺的购物车商品数量为0，则删除店铺的购物车信息
        if (i == 1 && getShopCartCommCount(commodity.getShop_id()) == 0) {
            clearShopCart(commodity.getShop_id());
        }

        return i;
    }

    public static int deleteCommodity(String shopId, String commID) {
        // Deletes every row of this commodity_id in the shop, for all cart names and persons, and
        // returns how many were removed. The Shop row is left as it is.
        return DataSupport.deleteAll(Commodity.class, "commodity_id=? and shop_id=? ",commID,shopId);
    }

    private static String validateOrderingPersonId(String orderingPersonId) {
        // Null and "" both map to "-1", the id under which single-person cart rows are stored and
        // looked up.
        return TextUtils.isEmpty(orderingPersonId) ? "-1":orderingPersonId;
    }


}
