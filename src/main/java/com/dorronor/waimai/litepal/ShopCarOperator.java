/*
 * Shop-cart logic for one shop and ordering person. A single background HandlerThread does the
 * cart work, and a main-looper Handler delivers results back to the UI thread. getShopCarInfo
 * posts a ShopCarTask, which reads the stored commodities and sums counts, prices and package
 * fees. It then picks the ManJian config entry the cart has reached and posts a ShopCarInfo to the
 * callback. ShopCarInfo turns those numbers into the bottom tip text and tells the listener
 * whether to show the top-up prompt and for what amount. Most other methods call
 * SaveCommodityUtils directly on the caller's thread; getShopcarCommodityCount builds an RxJava
 * chain instead.
 */
package com.dorronor.waimai.litepal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dorronor.common.model.ShopDetail;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.interfaces.OnShopCarInfoChangeListener;
import com.dorronor.waimai.model.ManJianInfoBean;
import com.dorronor.waimai.model.OrderingPersonBean;

import org.reactivestreams.Publisher;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理购物车数据操作类
 */
public class ShopCarOperator {
    public static final String TAG = ShopCarOperator.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so the worker thread starts then and one thread serves
     * the whole process.
     */
    private static ShopCarOperator instance = new ShopCarOperator();
    /**
     * The one worker thread, so tasks posted to taskHandler run one at a time in posting order,
     * and two getShopCarInfo calls finish in the order they were made.
     */
    private final HandlerThread taskThread;
    private final Handler taskHandler;
    /**
     * Every callback in this file is posted through this handler, so listeners always run on the
     * UI thread.
     */
    private final Handler mainHandler;

    public static ShopCarOperator getInstance() {
        return instance;
    }

    private ShopCarOperator() {
        //启动购物车操作线程
        this.taskThread = new HandlerThread("ShopCarThread");
        // start() must come before getLooper(), which returns null for a HandlerThread that is not
        // alive.
        taskThread.start();
        //获取子线程handler
        taskHandler = new Handler(taskThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * 获取当前购物车信息，这里会在后台计算商品的最新信息。
     *
     * @param shopDetail           当前店铺的信息
     * @param orderingPersonBean   当前点餐人的信息
     * @param shopCarInfoCallBack 回调接口
     */
    public void getShopCarInfo(ShopDetail shopDetail, OrderingPersonBean orderingPersonBean, final ShopCarInfoCallBack shopCarInfoCallBack) {
        // Returns at once; the task keeps the callback until it has run, and there is no way to
        // cancel it.
        taskHandler.post(new ShopCarTask(shopDetail, orderingPersonBean, shopCarInfoCallBack, mainHandler));
    }


    /**
     * 获取购物车中所有店铺的商品总数
     */
    public Single<Integer> getShopcarCommodityCount() {
        // Emits shops, then each shop's commodities stored under ordering-person id "-1", then
        // their counts, and sums them with a seed of 0. For example, counts 2 and 3 in one shop
        // and 1 in another give 6. Items already bound to a person id are not counted. No
        // scheduler is set, so the work runs on the subscribing thread.
        return Flowable.create(new FlowableOnSubscribe<List<Shop>>() {
            @Override
            public void subscribe(FlowableEmitter<List<Shop>> emitter) throws Exception {
                List<Shop> shopList = SaveCommodityUtils.getShopList();
                // A null or empty shop list ends in onError rather than a total of 0, so
                // subscribers must handle the error to show an empty cart.
                if (shopList != null && shopList.size() != 0) {
                    emitter.onNext(shopList);
                    emitter.onComplete();
                } else {
                    emitter.onError(new IllegalArgumentException("没有购物车数据"));
                }
            }
        }, BackpressureStrategy.BUFFER).flatMap(new Function<List<Shop>, Publisher<Shop>>() {
            @Override
            public Publisher<Shop> apply(List<Shop> shops) throws Exception {
                return Flowable.fromIterable(shops);
            }
        }).map(new Function<Shop, List<Commodity>>() {
            @Override
            public List<Commodity> apply(Shop shop) throws Exception {
                return SaveCommodityUtils.getCommodityList(shop.getShop_id(), "-1");
            }
        }).flatMap(new Function<List<Commodity>, Publisher<Commodity>>() {
            @Override
            public Publisher<Commodity> apply(List<Commodity> commodities) throws Exception {
                return Flowable.fromIterable(commodities);
            }
        }).map(new Function<Commodity, Integer>() {
            @Override
            public Integer apply(Commodity commodity) throws Exception {
                return commodity.getCount();
            }
        }).reduce(0, new BiFunction<Integer, Integer, Integer>() {
            @Override
            public Integer apply(Integer integer, Integer integer1) throws Exception {
                // Addition does not depend on order, so the interleaving from flatMap cannot
                // change the total.
                return integer + integer1;
            }
        });
    }

    /**
     * 根据点餐人id来清空当前选中店铺下的购物车
     *
     * @param shopId             当前店铺的id
     */
    public boolean cleanShopCar(String shopId, OrderingPersonBean orderingPersonBean) {
        // Runs synchronously; the result is true only if at least one row was removed, so an
        // already empty cart for this person gives false.
        int cleanShopCarForOrderingPersonId = SaveCommodityUtils.cleanShopCarForOrderingPersonId(shopId,
                orderingPersonBean.getOrderingPersonId());
        Log.i(TAG, "cleanShopCar: " + cleanShopCarForOrderingPersonId);
        return cleanShopCarForOrderingPersonId > 0;
    }


    /**
     * 初始化点餐人对应的商品列表。这一步的目的是把没有点餐人绑定的商品默认给当前点餐人列表。
     */
    public boolean initShopCarForMultiPersonOrdering(String shopId, OrderingPersonBean orderingPersonBean) {
        // Step one moves every row marked "-1" (not bound to a person) onto this person. The
        // reload comes after that move, so the list set on the bean holds both the earlier rows
        // and the newly moved ones.
        int modifyColumnCount = SaveCommodityUtils.updateOrderingPersonId(shopId, "-1",
                orderingPersonBean.getOrderingPersonId());
        final List<Commodity> commodityList = SaveCommodityUtils.getCommodityList(shopId, orderingPersonBean.getOrderingPersonId());
        orderingPersonBean.setCommodities(commodityList);
        Log.i(TAG, "initShopCarForMultiPersonOrdering: modifyColumnCount" + modifyColumnCount);
        // The return value reports only whether rows were moved, not whether the person has any
        // commodities.
        return modifyColumnCount > 0;
    }

    /**
     * 当切换点餐人的时候就需要把上个点餐人的商品缓存一下
     *
     * @param shopId             当前店铺的id
     * @param orderingPersonBean 被切换的之前的缓存的点餐人
     */
    public void modifyCommoditiesToDefault(String shopId, OrderingPersonBean orderingPersonBean) {
        // The inverse of initShopCarForMultiPersonOrdering: this person's rows go back to "-1", so
        // the next person's init claims them. The count is only logged.
        final int modifyColumnCount = SaveCommodityUtils.updateOrderingPersonId(shopId, orderingPersonBean.getOrderingPersonId(),
                "-1");
        Log.i(TAG, "modifyCommoditiesToDefault: " + modifyColumnCount);
    }


    /**
     * 重新加入购物车
     */
    public void insertShopCarData(final List<Commodity> commodities, final OperatorCallBack callBack) {
        // Saves run on the worker thread, queued behind any pending ShopCarTask. An empty list
        // leads straight to onSuccess.
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Commodity commodity : commodities
                        ) {
                    // A copy is saved, not the object passed in.
                    final Commodity copy = commodity.copy();
                    final boolean save = copy.save();
                    // On the first failed save, onFail is posted and the loop returns; items saved
                    // before it are left as they are, and onSuccess is not sent.
                    if (!save) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFail();
                            }
                        });
                        return;
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess();
                    }
                });
            }
        });
    }


    public void deleteAllCommodities(String shopId) {
        // Runs synchronously on the caller's thread, unlike insertShopCarData.
        SaveCommodityUtils.deleteAllCommodities(shopId);
    }

    /**
     * Mutable pair of two values whose types are independent.
     */
    private static class DoubleResult<T, V> {
        private T param1;
        private V param2;

        DoubleResult(T param1, V param2) {
            this.param1 = param1;
            this.param2 = param2;
        }

        public T getParam1() {
            return param1;
        }

        public void setParam1(T param1) {
            this.param1 = param1;
        }

        public V getParam2() {
            return param2;
        }

        public void setParam2(V param2) {
            this.param2 = param2;
        }
    }


    /**
     * 异步任务，用于计算当前购物车中商品的价格等信息。
     */
    public static class ShopCarTask implements Runnable {
        private ShopDetail shopDetail;
        private OrderingPersonBean orderingPersonBean;
        /**
         * Not set by the constructor; computeDiscountAmount fills it as a side effect, and run()
         * copies it into ShopCarInfo afterwards, so the discount must be computed before the
         * ShopCarInfo is built.
         */
        private ManJianConfigNode manJianConfigNode;
        private ShopCarInfoCallBack shopCarInfoCallBack;
        private Handler mainHandler;

        ShopCarTask(ShopDetail shopDetail, OrderingPersonBean orderingPersonBean, ShopCarInfoCallBack shopCarInfoCallBack,
                    Handler mainHandler) {
            this.shopDetail = shopDetail;
            this.orderingPersonBean = orderingPersonBean;
            this.shopCarInfoCallBack = shopCarInfoCallBack;
            this.mainHandler = mainHandler;
        }

        public void setManJianConfigNode(ManJianConfigNode manJianConfigNode) {
            this.manJianConfigNode = manJianConfigNode;
        }

        /**
         * Reads the commodities for this shop and person, sums them, computes the discount and
         * posts one ShopCarInfo through mainHandler on both the empty and the non-empty paths.
         */
        @Override
        public void run() {
            //查询当前商品
            final List<Commodity> commodityList = SaveCommodityUtils.getCommodityList(shopDetail.shop_id, orderingPersonBean.getOrderingPersonId());
            if (commodityList != null && commodityList.size() != 0) {
                //计算菜品优惠后的价格
                final List<Commodity> discountedCommodityList = SaveCommodityUtils.caculateDiscountedPrice(commodityList, Utils.parseInt(shopDetail.quota));
                double shopCarTotalAmount = 0;
                double shopCarTotalPackagePrice = 0;
                double shopOriginTotalPrice = 0;
                //减半的总价的
                double halfActivityTotalPrice = 0;
                int shopCarComodityCount = 0;
                boolean hasDiscountProducts = false;
                for (Commodity commodity : discountedCommodityList
                        ) {
                    shopCarComodityCount += commodity.getCount();
                    // The original total adds every item's old total price, whatever its discount;
                    // ShopCarInfo later compares it with the minimum amount.
                    shopOriginTotalPrice += commodity.getOldTotalPrice();
                    // Only items with a positive package price add to the package total.
                    if (commodity.getPackage_price() > 0) {
                        shopCarTotalPackagePrice += commodity.getTotalPackagePrice();
                    }
                    shopCarTotalAmount += commodity.getTotalPrice();
                    // Items flagged is_half "1" are counted in both the cart total and this half
                    // total; the ManJian base later subtracts the half total, leaving them out.
                    if ("1".equals(commodity.getIs_half())) {
                        halfActivityTotalPrice += commodity.getTotalPrice();
                    }
                    // One commodity with is_discount "1" is enough; it makes computeDiscountAmount
                    // return 0 and skip the ManJian node.
                    if (!hasDiscountProducts && "1".equals(commodity.getIs_discount())) {
                        hasDiscountProducts = true;
                    }
                }
                // The ManJian base is the cart total plus package fees minus the half-price items.
                // Example: total 30, package 2, half items 10 gives a base of 22.
                double discountAmount = computeDiscountAmount(hasDiscountProducts, shopCarTotalAmount + shopCarTotalPackagePrice - halfActivityTotalPrice,
                        "1".equals(shopDetail.is_first), Utils.parseDouble(shopDetail.first_youhui),
                        shopDetail.support != null && "1".equals(shopDetail.support.first_share), shopDetail.manjian);
                final ShopCarInfo shopCarInfo = new ShopCarInfo(shopCarTotalAmount, shopCarComodityCount, shopCarTotalPackagePrice,
                        discountedCommodityList,
                        discountAmount, shopOriginTotalPrice, manJianConfigNode, hasDiscountProducts, shopDetail, halfActivityTotalPrice);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        shopCarInfoCallBack.onSuccess(shopCarInfo);
                    }
                });
            } else {
                // The empty path carries no ManJian node and zero sums. ShopCarInfo replaces a
                // null list with an empty one, so getBottomTip sees an empty cart in both cases.
                final ShopCarInfo shopCarInfo = new ShopCarInfo(0, 0, 0, commodityList,
                        0, 0, null, false, shopDetail,0);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        shopCarInfoCallBack.onSuccess(shopCarInfo);
                    }
                });
            }
        }


        /**
         * 计算减免金额
         *
         * @param shopCarTotalAmount   实际购物车的总价(首单/首分享的金额没算进去的总计，这个用于和manjian按照原来计算逻辑计算满减优惠)
         * @param isFirstOrder         是否为首单
         * @param firstPreferential    首单减免的百分比
         * @param isFirstSharePreorder 是否首分享下单
         * @return 减免的金额
         */
        private final double computeDiscountAmount(boolean hasCommodityInfo, double shopCarTotalAmount, boolean isFirstOrder, double firstPreferential, boolean isFirstSharePreorder,
                                                   ManJianInfoBean manJianInfoBean) {
            double manJianAmount = 0;
            // Evaluated before the discount-product check, but its result is stored only when the
            // cart has no discount products.
            final ManJianConfigNode suitableManJianAmount = getSuitableManJianAmount(shopCarTotalAmount, manJianInfoBean);
            final double manjianPrice = suitableManJianAmount != null ? suitableManJianAmount.getManjianAmount() : manJianAmount;
            // With discount products the discount is 0 and manJianConfigNode stays null, so the
            // tip uses the "already reduced" branch instead.
            if (hasCommodityInfo) {
                return 0;
            }
            setManJianConfigNode(suitableManJianAmount);
            // The node is null only when the shop has no ManJian config. So firstPreferential is
            // returned only for a first order at a shop with no config. If config exists but no
            // tier is reached, the result is 0.
            if (suitableManJianAmount == null && isFirstOrder) {
                return firstPreferential;
            }
            // The coupon amount of the reached tier, or 0 when the node holds no reached tier.
            return manjianPrice;

        }

        /**
         * Returns null when there is no config. Otherwise it returns a node that always holds at
         * least one entry.
         */
        private ManJianConfigNode getSuitableManJianAmount(double totalAmount, ManJianInfoBean manJianInfoBean) {
            //查找订单金额不超过总价的满减中优惠最大的一项，同时保留下一个更高消费的满减选项
            if (manJianInfoBean != null && manJianInfoBean.getConfig() != null && !manJianInfoBean.getConfig().isEmpty()) {
                double defaultAmount = 0;
                int suitableCouponIndex = -1;
                final ArrayList<ManJianInfoBean.ConfigBean> configBeans = manJianInfoBean.getConfig();
                ManJianInfoBean.ConfigBean targetSelectItem = null;
                ManJianInfoBean.ConfigBean targetOutOfRangeItem = null;
                // Among entries whose order_amount is at or below totalAmount, picks the largest
                // coupon_amount. Because the test is >=, a tie goes to the later index. Example:
                // entries (20,3), (40,8), (60,15) with total 45 select index 1.
                for (int i = 0; i < configBeans.size(); i++) {
                    final ManJianInfoBean.ConfigBean configBean = configBeans.get(i);
                    final double configAmount = Utils.parseDouble(configBean.getOrder_amount());
                    if (configAmount > totalAmount) {
                        continue;
                    }
                    final double couponAmount = Utils.parseDouble(configBean.getCoupon_amount());
                    if (couponAmount >= defaultAmount) {
                        defaultAmount = couponAmount;
                        suitableCouponIndex = i;
                    }
                }
                // If no entry is reached, the target becomes the first entry in the list. For
                // example, a total of 10 with the entries above gives no selection and (20,3) as
                // the next target.
                if (suitableCouponIndex == -1) {
                    targetOutOfRangeItem = configBeans.get(0);
                } else {
                    targetSelectItem = configBeans.get(suitableCouponIndex);
                    // The next target is the entry at the following list position, not a search
                    // for the next higher threshold. When the last entry is selected, there is no
                    // next target.
                    if (suitableCouponIndex + 1 <= configBeans.size() - 1) {
                        targetOutOfRangeItem = configBeans.get(suitableCouponIndex + 1);
                    }
                }
                return new ManJianConfigNode(targetSelectItem, targetOutOfRangeItem);
            }
            return null;
        }


    }

    /**
     * Pairs the reached ManJian entry (or null) with the entry to aim for next (or null).
     */
    public static class ManJianConfigNode {
        private ManJianInfoBean.ConfigBean node;
        private ManJianInfoBean.ConfigBean nextNode;

        public ManJianConfigNode(ManJianInfoBean.ConfigBean node, ManJianInfoBean.ConfigBean nextNode) {
            this.node = node;
            this.nextNode = nextNode;
        }

        public ManJianInfoBean.ConfigBean getNode() {
            return node;
        }

        public ManJianInfoBean.ConfigBean getNextNode() {
            return nextNode;
        }

        /**
         * Gives 0 when no entry is reached; otherwise it parses the reached entry's coupon_amount.
         */
        public double getManjianAmount() {
            if (node == null) {
                return 0;
            } else {
                return Utils.parseDouble(node.getCoupon_amount());
            }
        }
    }

    public static class ShopCarInfo {
        private double shopCarTotalAmount;
        private int shopCarComodityCount;
        private double discountAmount;
        private double shopCarTotalPackagePrice;
        private List<Commodity> shopCarCommodities;
        private double originTotalPrice;
        private ManJianConfigNode manJianConfigNode;
        private boolean hasDiscountProducts;
        private ShopDetail shopDetail;
        /**
         * Package-private; getBottomTip subtracts it from the total plus package fee to rebuild
         * the base used to choose the ManJian entry.
         */
        double halfActivityTotalPrice;

        /**
         * 满减插件的优惠数据
         *
         * @param shopCarTotalAmount 减半的菜品处理后的最终支付金额
         * @param originTotalPrice 所有的菜品的金额总和，无上限。用于和店铺的起送(即设置最低消费的时候，这边需要所有的金额参与计算)
         */
        ShopCarInfo(double shopCarTotalAmount, int shopCarComodityCount, double shopCarTotalPackagePrice,
                    List<Commodity> shopCarCommodities, double discountAmount, double originTotalPrice, ManJianConfigNode manJianConfigNode,
                    boolean hasDiscountProducts, ShopDetail shopDetail,double halfActivityTotalPrice) {
            this.shopCarTotalAmount = shopCarTotalAmount;
            this.shopCarComodityCount = shopCarComodityCount;
            this.shopCarTotalPackagePrice = shopCarTotalPackagePrice;
            // A null list becomes an empty one, so getBottomTip needs only one emptiness check.
            this.shopCarCommodities = shopCarCommodities == null ? new ArrayList<Commodity>() : shopCarCommodities;
            this.discountAmount = discountAmount;
            this.originTotalPrice = originTotalPrice;
            this.manJianConfigNode = manJianConfigNode;
            this.hasDiscountProducts = hasDiscountProducts;
            this.shopDetail = shopDetail;
            this.halfActivityTotalPrice = halfActivityTotalPrice;
        }

        public boolean isHasDiscountProducts() {
            return hasDiscountProducts;
        }

        public ManJianConfigNode getManJianConfigNode() {
            return manJianConfigNode;
        }

        public double getShopCarTotalAmount() {
            return shopCarTotalAmount;
        }

        public void setShopCarTotalAmount(double shopCarTotalAmount) {
            this.shopCarTotalAmount = shopCarTotalAmount;
        }

        public int getShopCarComodityCount() {
            return shopCarComodityCount;
        }

        public void setShopCarComodityCount(int shopCarComodityCount) {
            this.shopCarComodityCount = shopCarComodityCount;
        }

        public double getDiscountAmount() {
            return discountAmount;
        }


        public double getShopCarTotalPackagePrice() {
            return shopCarTotalPackagePrice;
        }

        public void setShopCarTotalPackagePrice(double shopCarTotalPackagePrice) {
            this.shopCarTotalPackagePrice = shopCarTotalPackagePrice;
        }

        public List<Commodity> getShopCarCommodities() {
            return shopCarCommodities;
        }

        public void setShopCarCommodities(List<Commodity> shopCarCommodities) {
            this.shopCarCommodities = shopCarCommodities;
        }

        public void setDiscountAmount(double discountAmount) {
            this.discountAmount = discountAmount;
        }

        public double getOriginTotalPrice() {
            return originTotalPrice;
        }

        public void setOriginTotalPrice(double originTotalPrice) {
            this.originTotalPrice = originTotalPrice;
        }

        /**
         * May return null when there is nothing to show. The prompt settings from the first two
         * listener calls stay in effect unless a branch below turns the prompt on with an amount.
         */
        public SpannableStringBuilder getBottomTip(Context context ,OnShopCarInfoChangeListener onShopCarInfoChangeListener) {
            SpannableStringBuilder spannableStringBuilder = null;
            // Resets the prompt on every call, so a value left over from the previous cart state
            // never stays visible.
            onShopCarInfoChangeListener.showCouYiCou(false);
            onShopCarInfoChangeListener.updateCouData(-1);
            //当前金额与起送价的差值
            double destinationPrice = 0;
            final List<Commodity> shopCarCommodities = getShopCarCommodities();
            // For an empty cart, the tip lists every ManJian entry. If there are none, a
            // first-order shop gets the first-order text; otherwise the result is null.
            if (shopCarCommodities == null || shopCarCommodities.isEmpty()) {
                final SpannableStringBuilder maXiaoTip = getManjianActivities(shopDetail.manjian, context);
                if (maXiaoTip == null && "1".equals(shopDetail.is_first)) {
                    return new SpannableStringBuilder(context.getString(R.string.首单优惠f, shopDetail.first_youhui));
                }
                return maXiaoTip;
            }
            spannableStringBuilder = new SpannableStringBuilder();
            // Checks the minimum amount before anything else; below it, the tip shows the
            // shortfall and the ManJian text is not built.
            boolean isStartingPrice = isStartingPrice();
            if (!isStartingPrice) {
                double startingPrice = 0;
                if ("1".equals(shopDetail.min_amount_type)) {
                    // Below the minimum this value is negative, so it is negated for display.
                    // Example: total 15, package 2, minimum 20 gives -3, shown as 3, and
                    // updateCouData receives 3.
                    startingPrice = getShopCarTotalAmount() - Double.parseDouble(shopDetail.min_amount) + getShopCarTotalPackagePrice();
                } else {
                    startingPrice = getOriginTotalPrice() - Double.parseDouble(shopDetail.min_amount) + getShopCarTotalPackagePrice();
                }
                destinationPrice = startingPrice;
                String formatStartingPrice = NumberFormatUtils.getNumberFormat().format(-startingPrice);
                spannableStringBuilder.append(context.getString(R.string.还差));
                spannableStringBuilder.append(formatStartingPrice, getColorSpan(R.color.color_FA4C34, context), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(context.getString(R.string.元起送));
                spannableStringBuilder.append(",");
                spannableStringBuilder.append(context.getString(R.string.去凑单), getColorSpan(R.color.color_FA4C34, context), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                onShopCarInfoChangeListener.showCouYiCou(true);
                onShopCarInfoChangeListener.updateCouData(-destinationPrice);

            } else {
                // With discount products, discountAmount is 0, so the reduced amount is the
                // original total minus the discounted total. For example, 50 and 42 give 8.
                if (isHasDiscountProducts()) {
                    //已减xxx
                    double originPrice = getOriginTotalPrice();
                    double shopCarTotalAmount = getShopCarTotalAmount();
                    double discountAmount = getDiscountAmount();
                    double hadSupportPrice = originPrice - shopCarTotalAmount + discountAmount;
                    String couponAmountStr = NumberFormatUtils.getNumberFormat().format(hadSupportPrice);
                    spannableStringBuilder = new SpannableStringBuilder(context.getString(R.string.已减f, couponAmountStr));
                } else {
                    // A null node here means the shop has no ManJian config, because the
                    // discount-product case was handled above.
                    final ShopCarOperator.ManJianConfigNode manJianConfigNode = getManJianConfigNode();
                    if (manJianConfigNode == null) {
                        //首单减免状态
                        if ("1".equals(shopDetail.is_first) && getDiscountAmount() > 0) {
                            spannableStringBuilder = new SpannableStringBuilder(context.getString(R.string.已减f, NumberFormatUtils.getNumberFormat().format(getDiscountAmount())));
                        } else {
                            //没有可满减优惠
                            spannableStringBuilder = null;
                        }
                    } else {
                        final ManJianInfoBean.ConfigBean selectConfigBean = manJianConfigNode.getNode();
                        final ManJianInfoBean.ConfigBean nextConfigBean = manJianConfigNode.getNextNode();
                        // firstShare and firstYouhui are computed here, but nothing below reads
                        // them.
                        boolean firstShare = shopDetail.support != null && "1".equals(shopDetail.support.first_share);
                        double firstYouhui = Utils.parseDouble(shopDetail.first_youhui);
                        // No entry is reached yet, so the tip names the first target entry and the
                        // gap to it. Example: base 10 and target (20,3) give a gap of 10.
                        if (selectConfigBean == null && nextConfigBean != null) {
                            double shopCarTotalAmount = getShopCarTotalAmount();
                            final double shopCarTotalPackagePrice = getShopCarTotalPackagePrice();
                            double chajia = computeChajia(nextConfigBean, shopCarTotalAmount + shopCarTotalPackagePrice -halfActivityTotalPrice);
                            spannableStringBuilder.append(context.getString(R.string.满减f, nextConfigBean.getOrder_amount(), nextConfigBean.getCoupon_amount()));
                            spannableStringBuilder.append(",");
                            spannableStringBuilder.append(context.getString(R.string.还差));
                            spannableStringBuilder.append(NumberFormatUtils.getNumberFormat().format(chajia), getColorSpan(R.color.color_FA4C34, context), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableStringBuilder.append(context.getString(R.string.元));
                            spannableStringBuilder.append(",");
                            spannableStringBuilder.append(context.getString(R.string.去凑单), getColorSpan(R.color.color_FA4C34, context), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            onShopCarInfoChangeListener.showCouYiCou(true);
                            onShopCarInfoChangeListener.updateCouData(chajia);
                        } else if (selectConfigBean != null && nextConfigBean != null) {
                            // An entry is reached and another follows, so the tip shows the
                            // current reduction and the amount still needed for the next entry's
                            // coupon.
                            final double shopCarTotalAmount = getShopCarTotalAmount();
                            final double shopCarTotalPackagePrice = getShopCarTotalPackagePrice();
                            double chajia = computeChajia(nextConfigBean, shopCarTotalAmount + shopCarTotalPackagePrice-halfActivityTotalPrice);
                            spannableStringBuilder.append(context.getString(R.string.已减f, NumberFormatUtils.getNumberFormat().format(getDiscountAmount())));
                            spannableStringBuilder.append(",");
                            spannableStringBuilder.append(context.getString(R.string.再买));
                            spannableStringBuilder.append(NumberFormatUtils.getNumberFormat().format(chajia), getColorSpan(R.color.color_FA4C34, context), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableStringBuilder.append(context.getString(R.string.元));
                            spannableStringBuilder.append(context.getString(R.string.减f, nextConfigBean.getCoupon_amount()));
                            spannableStringBuilder.append(",");
                            spannableStringBuilder.append(context.getString(R.string.去凑单), getColorSpan(R.color.color_FA4C34, context), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            onShopCarInfoChangeListener.showCouYiCou(true);
                            onShopCarInfoChangeListener.updateCouData(chajia);
                        } else if (selectConfigBean == null) {
                            //没有可用的满减配置
                            spannableStringBuilder = null;
                        } else {
                            // The reached entry is the last in the list, so only its coupon_amount
                            // string is shown, without formatting.
                            spannableStringBuilder.append(context.getString(R.string.已减f, selectConfigBean.getCoupon_amount()));
                        }
                    }
                }

            }
            return spannableStringBuilder;
        }

        /**
         * Uses the same total as the shortfall calculation in getBottomTip. When min_amount_type
         * is "1", the discounted total plus package fee is used; otherwise the original total plus
         * package fee.
         */
        private boolean isStartingPrice() {
            double initPrice = 0;
            if ("1".equals(shopDetail.min_amount_type)) {
                initPrice = getShopCarTotalAmount() + getShopCarTotalPackagePrice();
            } else {
                initPrice = getOriginTotalPrice() + getShopCarTotalPackagePrice();
            }
            // Double.parseDouble throws if min_amount is null or not a number, unlike the
            // Utils.parseDouble calls used elsewhere.
            return initPrice >= Double.parseDouble(shopDetail.min_amount);
        }


        /**
         * 距离满减还差多少钱
         */
        @Deprecated
        private double computeChajia(ManJianInfoBean.ConfigBean manJianConfigBean, boolean hasDiscountProducts, double maxDiscount, double shopCarTotalAmount) {
            final double orderAmount = Utils.parseDouble(manJianConfigBean.getOrder_amount());
            if (hasDiscountProducts) {
                return orderAmount + maxDiscount - shopCarTotalAmount;
            } else {
                return orderAmount - shopCarTotalAmount;
            }
        }

        /**
         * Positive while the amount is below the entry's order_amount. The caller passes the same
         * base used to choose the entry, so the gap matches the selection.
         */
        private double computeChajia(ManJianInfoBean.ConfigBean manJianConfigBean, double shopCarTotalAmount) {
            final double orderAmount = Utils.parseDouble(manJianConfigBean.getOrder_amount());
            return orderAmount - shopCarTotalAmount;
        }

        private ForegroundColorSpan getColorSpan(int colorResId, Context context) {
            return new ForegroundColorSpan(ContextCompat.getColor(context, colorResId));
        }

        /**
         * Returns null when there are no entries; otherwise it joins one text per entry with
         * commas, leaving no trailing comma.
         */
        private SpannableStringBuilder getManjianActivities(ManJianInfoBean manJianInfoBean, Context context) {
            if (manJianInfoBean == null || manJianInfoBean.getConfig() == null || manJianInfoBean.getConfig().isEmpty()) {
                return null;
            } else {
                final ArrayList<ManJianInfoBean.ConfigBean> configBeans = manJianInfoBean.getConfig();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                for (int i = 0; i < configBeans.size(); i++) {
                    final ManJianInfoBean.ConfigBean configBean = configBeans.get(i);
                    spannableStringBuilder.append(context.getString(R.string.满减f, configBean.getOrder_amount(), configBean.getCoupon_amount()));
                    if (i < configBeans.size() - 1) {
                        spannableStringBuilder.append(",");
                    }
                }
                return spannableStringBuilder;
            }
        }
    }

    /**
     * insertShopCarData calls exactly one of these, on the main thread.
     */
    public interface OperatorCallBack {
        void onSuccess();

        void onFail();
    }

    /**
     * Has no failure method; ShopCarTask calls onSuccess on the main thread for both empty and
     * non-empty carts.
     */
    public interface ShopCarInfoCallBack {
        void onSuccess(ShopCarInfo shopCarInfo);
    }
}
