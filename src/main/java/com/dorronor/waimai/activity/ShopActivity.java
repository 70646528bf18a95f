/*
 * Runs a takeaway shop page: it loads the shop's detail from the server, fills the header, hosts
 * one goods page and keeps a bottom cart bar in step with the stored cart. onCreate reads the
 * intent extras, registers EventBus and fragment lifecycle callbacks, then requests the detail.
 * onShopDetail builds goodsList and Api.GOOD_LIST, binds the header, replays order-again items and
 * creates or refreshes the page. deliverGoodsData hands data to the page only once both the page
 * is created and the detail has arrived. Every cart change goes through updateCommodity, which can
 * broadcast REFRESH_COMMODITY (muted for itself by postingRefresh), then reads totals from
 * ShopCarOperator and redraws the bar, buttons and the two bottom sheets, whose state is kept in
 * shared flags and in view tags.
 */
package com.dorronor.waimai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.classic.common.MultipleStatusView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.dorronor.common.model.Data_WaiMai_ShopDetail;
import com.dorronor.common.model.ProductModle;
import com.dorronor.common.model.ShopDetail;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.adapter.MinatoAdapter;
import com.dorronor.waimai.adapter.ShopCarListAdapter;
import com.dorronor.waimai.dialog.CallDialog;
import com.dorronor.waimai.dialog.ShopShareDialog;
import com.dorronor.waimai.fragment.ShopGoodsFragment;
import com.dorronor.waimai.fragment.SuperMarketFragment;
import com.dorronor.waimai.interfaces.OnShopCarInfoChangeListener;
import com.dorronor.waimai.litepal.Commodity;
import com.dorronor.waimai.litepal.ShopCarOperator;
import com.dorronor.waimai.model.Goods;
import com.dorronor.waimai.model.MessageEvent;
import com.dorronor.waimai.model.OrderingPersonBean;
import com.dorronor.waimai.model.ShareItem;
import com.dorronor.waimai.widget.MaxLineFlowLayoutNew;
import com.dorronor.waimai.widget.MyLiveEnterView;
import com.dorronor.waimai.widget.MyOrderDetailHeadLinearLayout;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外卖店铺页：头部是店铺信息（店招、营业状态、配送、活动、优惠券、会员红包、公告、直播入口），
 * 下面是商品页（普通店铺 ShopGoodsFragment：左分类右商品；超市店铺 SuperMarketFragment），
 * 底部是购物车栏（购物车、凑一凑、去结算 / 到店自取 / 多人点餐时的选好了）。
 * 店铺的商品放在 Api.GOOD_LIST 里，购物车（SaveCommodityUtils）和店内搜索据此找商品的分类。
 */
public class ShopActivity extends AppCompatActivity implements OnShopCarInfoChangeListener {

    /**
     * Intent extra key for the shop id; onCreate finishes the activity at once when this extra is
     * missing or empty.
     */
    public static final String SHOP_ID = "SHOP_ID";
    /**
     * 打开店铺后定位到这个商品
     */
    public static final String PRODUCT_ID = "PRODUCT_ID";
    /**
     * 再来一单：订单里的商品（ArrayList&lt;ProductModle&gt;），店铺加载后加入购物车
     */
    public static final String ORDER_AGAIN = "ORDER_AGAIN";
    /**
     * 购物车变化的事件，店铺页、购物车页、超市商品页收到后刷新
     */
    public static final String REFRESH_COMMODITY = "REFRESH_COMMODITY";
    /**
     * Extra key for the OrderingPersonBean; selected() returns the bean under the same literal key
     * "orderingPerson" in its result intent.
     */
    private static final String INTENT_PARAM_ORDERING_PERSON = "orderingPerson";

    /**
     * Posted with shop_id, lat and lng; the answer is parsed into ShopDetailResponse by
     * onShopDetail.
     */
    private static final String API_SHOP_DETAIL = "client/waimai/shop/detail";
    /**
     * Collect endpoint; collect() sends status 1 to add the shop and 0 to remove it, based on the
     * current collect flag.
     */
    private static final String API_COLLECT = "mall/collect/collect";
    /**
     * 商品详情（ShopGoodsFragment 用这个请求码打开 ShopDetailActivity）
     */
    private static final int REQUEST_CODE_GOODS_DETAIL = 19;
    /**
     * Request code for MultiPersonOrderingActivity; when it comes back with
     * RESULT_CODE_MULTI_PERSON_CHANGED the cart is reread and broadcast.
     */
    private static final int REQUEST_CODE_MULTI_PERSON_ORDERING = 20;
    /**
     * Request code for ShopActivityCardActivity; a result carrying isGetCouponSuccess true makes
     * the page request the shop detail again so coupon states refresh.
     */
    private static final int REQUEST_CODE_SHOP_CARD = 21;
    /**
     * 多人点餐页关闭后返回的结果码
     */
    private static final int RESULT_CODE_MULTI_PERSON_CHANGED = -2;
    /**
     * cate_id of the hot category; its products only go into hotComm in the first pass, and reach
     * goodsList only when no other category already holds them.
     */
    private static final String CATE_HOT = "hot";
    /**
     * cate_id of the must-pick category; showMustCategory looks up its position in
     * shopDetail.items, which matches the typeIndex given to goods in initGoods.
     */
    private static final String CATE_MUST = "must";

    /**
     * 热销分类里的商品 id（这些商品的真实分类要到 Api.GOOD_LIST 里找）
     */
    private static final List<String> hotComm = new ArrayList<>();

    @BindView(R.id.iv_shop_logo)
    ImageView ivShopLogo;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_tab)
    TabLayout toolbarTab;
    @BindView(R.id.main_vp_container)
    ViewPager mainVpContainer;
    @BindView(R.id.root_layout)
    CoordinatorLayout rootLayout;
    @BindView(R.id.imgCart)
    ImageView imgCart;
    @BindView(com.wohou.waimai.R.id.tvCount)
    TextView tvCount;
    @BindView(R.id.rl_shopCart)
    RelativeLayout rlShopCart;
    @BindView(R.id.tvCost)
    TextView tvCost;
    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(com.wohou.waimai.R.id.tvSubmit)
    TextView tvSubmit;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    /**
     * Bottom cart bar; showShopInfoDetail hides it while the detail panel is open and shows it
     * again on close.
     */
    @BindView(R.id.ll_shop_cart_bottom)
    LinearLayout rlBottom;
    @BindView(R.id.cv_jiesuan_bar)
    CardView cvJiesuanBar;
    @BindView(com.wohou.waimai.R.id.content_view)
    ViewGroup anim_mask_layout;
    /**
     * Cart sheet; its state listener (shopCarListener) drives isShowShopCart and the hiding of the
     * pickup button and bottom tip.
     */
    @BindView(R.id.bottomShopCartSheetLayout)
    BottomSheetLayout shopCartLayout;
    /**
     * Sheet for the 凑一凑 list; it shares isExpand with the cart sheet, and opening one from the
     * other dismisses the first.
     */
    @BindView(R.id.minatoLayout)
    BottomSheetLayout minatoLayout;
    /**
     * Only dismissed here, by onBackPressed, as the third sheet in the back-press order.
     */
    @BindView(R.id.bottomFormatSheetLayout)
    BottomSheetLayout formatLayout;
    @BindView(R.id.contentLayout)
    FrameLayout contentLayout;
    @BindView(R.id.main_multiplestatusview)
    MultipleStatusView statusView;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    /**
     * Shown only in multi-person ordering; multiPersonOrdering makes it clickable only when the
     * cart has goods.
     */
    @BindView(R.id.tv_selected)
    TextView tvSelected;
    @BindView(R.id.tv_old_cost)
    TextView tvOldCost;
    /**
     * Pickup checkout button; its tag keeps the visibility to restore after a sheet closes, and is
     * cleared whenever it is hidden.
     */
    @BindView(R.id.tv_ziti)
    TextView tvZiti;
    /**
     * Bottom tip from ShopCarOperator; while a sheet is open the tip stays hidden and its wanted
     * visibility waits in the view tag.
     */
    @BindView(R.id.tv_bottom_tip)
    TextView tvBottomTip;
    @BindView(com.wohou.waimai.R.id.tv_delivery_price)
    TextView tvDeliverPrice;
    @BindView(R.id.tv_pindan)
    TextView tvPindan;
    @BindView(R.id.tv_coupon_price)
    TextView tvCouponPrice;
    @BindView(R.id.tv_coupons_info)
    TextView tvCouponsInfo;
    @BindView(R.id.tv_getCoupon)
    TextView tvGetCoupon;
    @BindView(R.id.cl_coupons)
    ConstraintLayout clCoupons;
    @BindView(R.id.cl_red_packet)
    ConstraintLayout clRedPacket;
    @BindView(R.id.tv_red_packet_price)
    TextView tvRedPacketPrice;
    @BindView(R.id.tv_lingqu)
    TextView tvHongbaoLingqu;
    @BindView(R.id.tv_red_packet_info)
    TextView tvRedPacketInfo;
    @BindView(R.id.iv_header_bg)
    ImageView ivHeaderBg;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.tv_shop_status)
    TextView tvShopStatus;
    @BindView(R.id.tv_announcement)
    TextView tvAnnouncement;
    @BindView(R.id.tv_delivery_info)
    TextView tvDeliveryInfo;
    @BindView(R.id.tv_activity_tag)
    TextView tvActivityTag;
    @BindView(R.id.tv_activity_count)
    TextView tvActivityCount;
    @BindView(R.id.tv_activity_info)
    TextView tvActivityInfo;
    @BindView(R.id.cl_activities)
    ConstraintLayout clActivities;
    /**
     * Detail-panel list, rebuilt by bindActivities with one row of word badge plus title for each
     * activity.
     */
    @BindView(com.wohou.waimai.R.id.ll_activity_tag_container)
    LinearLayout llActivityTagContainer;
    @BindView(com.wohou.waimai.R.id.tv_activity_count2)
    TextView tvActivityCount2;
    @BindView(com.wohou.waimai.R.id.cl_youhui)
    ConstraintLayout clYouhui;
    @BindView(com.wohou.waimai.R.id.tv_delivery_time)
    TextView tvDeliveryTime;
    @BindView(R.id.cl_delivery_info)
    ConstraintLayout clDeliveryInfo;
    @BindView(com.wohou.waimai.R.id.tv_announcement_detail)
    TextView tvAnnouncementDetail;
    @BindView(com.wohou.waimai.R.id.cl_announcement)
    ConstraintLayout clAnnouncement;
    /**
     * Detail panel; onBackPressed treats its visibility as the sign that the panel is open.
     */
    @BindView(R.id.nsv_detail)
    NestedScrollView nsvDetail;
    @BindView(R.id.head)
    FrameLayout head;
    @BindView(R.id.fm_behavior)
    FrameLayout fmBehavior;
    /**
     * Mask behind the detail panel; a tap on it closes the panel.
     */
    @BindView(R.id.v_foreground_layer)
    View vForegroundLayer;
    @BindView(R.id.fm_bottom_arrow)
    FrameLayout fmBottomArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Flow layout that receives one outlined tag for each activity, cleared before every rebind.
     */
    @BindView(R.id.maxLineActivitys)
    MaxLineFlowLayoutNew mMaxLineActivitys;
    @BindView(R.id.mLiveingView)
    MyLiveEnterView mLiveingView;
    @BindView(R.id.mLiveReplayView)
    MyLiveEnterView mLiveReplayView;
    @BindView(R.id.ll_huodongcard)
    MyOrderDetailHeadLinearLayout mLlHuodongCard;

    /**
     * Looked up by id after the shop-id check, so closeAppBar checks it for null before
     * collapsing.
     */
    private AppBarLayout appBarLayout;
    /**
     * Shared formatter for every price and amount text on this page.
     */
    private NumberFormat nf;

    private String shopId;
    /**
     * Product to scroll to; it is passed to ShopGoodsFragment.setData on every delivery, not only
     * the first.
     */
    private String selectProductId;
    /**
     * Order-again items from the ORDER_AGAIN extra; null when the extra is absent or not an
     * ArrayList.
     */
    private ArrayList<ProductModle> orderAgainList;
    /**
     * Guards against adding order-again items twice: true from the start after the activity is
     * recreated, and set true once the first load adds them.
     */
    private boolean orderAgainDone;
    /**
     * Never null after onCreate, because a new OrderingPersonBean is made when the extra is
     * absent, so later code calls it without checks.
     */
    private OrderingPersonBean orderingPersonBean;

    /**
     * Null until the first good response; most handlers return early while it is null, and the
     * error view is only shown then, so a failed reload keeps the loaded page.
     */
    private ShopPageDetail shopDetail;
    /**
     * True when firstgroup_items is non-empty; it picks SuperMarketFragment, hides the
     * multi-person entries and makes updateCouData do nothing.
     */
    private boolean isMarketType;
    /**
     * 店铺的全部商品（不含热销分类里重复的商品）
     */
    private final ArrayList<Goods> goodsList = new ArrayList<>();
    /**
     * 凑一凑 candidates for half the minimum order, computed in initGoods and restored by
     * updateCouData when it receives a negative gap.
     */
    private ArrayList<Goods> defaultCouYiCouData = new ArrayList<>();
    /**
     * The same list object goes to ShopGoodsFragment and MinatoAdapter, so it is always cleared
     * and refilled in place and never replaced.
     */
    private final ArrayList<Goods> couGoodsList = new ArrayList<>();
    /**
     * 商品页（ShopGoodsFragment 或 SuperMarketFragment），创建完成后才能设置数据
     */
    private Fragment goodsFragment;
    /**
     * True between the page's onFragmentActivityCreated and onFragmentViewDestroyed; delivery and
     * page refreshes are skipped outside that window.
     */
    private boolean goodsFragmentReady;
    /**
     * The ViewPager adapter is installed once; later detail responses only deliver data again.
     */
    private boolean pagesCreated;

    /**
     * Cart figures copied from the ShopCarOperator callback: goods total, package fees, discount
     * and the price before discount.
     */
    private double totalAmount;
    private double pagePrice;
    private double discountAmount;
    private double originTotalPrice;
    /**
     * Number of items in the cart; it drives the badge, the cart icon alpha and the 0 or 0.01
     * price floor.
     */
    private int comCount;
    /**
     * Cart rows for this shop and person; the callback replaces a null list with an empty one, so
     * readers only check its size.
     */
    private List<Commodity> allCommodity = new ArrayList<>();
    /**
     * 自己发出的 REFRESH_COMMODITY 不再处理
     */
    private boolean postingRefresh;

    /**
     * Cart sheet content, inflated once by createShopCartView and reused each time the sheet
     * opens.
     */
    private View shopCartView;
    /**
     * Both views live inside the cart sheet and stay null until it is first built, so the code
     * checks them before use.
     */
    private TextView tvPagePrice;
    private ImageView coucou;
    private ShopCarListAdapter shopCarListAdapter;
    private View minatoSheet;
    private MinatoAdapter minatoAdapter;
    /**
     * Each sheet listener is created and added only once, on the first open of its sheet.
     */
    private BottomSheetLayout.OnSheetStateChangeListener shopCarListener;
    private BottomSheetLayout.OnSheetStateChangeListener couyicouListener;
    /**
     * True while the cart sheet or the 凑一凑 sheet is up; either one hides the floating 凑 button,
     * the pickup button and the bottom tip.
     */
    private boolean isShowShopCart;
    private boolean isShowCou;
    private boolean isHindeCou;
    /**
     * Shared by both sheets: set on EXPANDED, so the next PEEKED is taken as a collapse and not as
     * a fresh open, and the saved bottom-view visibilities are not overwritten.
     */
    private boolean isExpand;

    /**
     * 多人点餐：以某个点餐人的身份进入店铺选商品，选好后把点餐人带回多人点餐页
     *
     * @param orderingPersonBean 点餐人，为空时按普通点餐
     */
    public static Intent buildMultiPersonOrderingIntent(Context context, String shopId, OrderingPersonBean orderingPersonBean) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra(SHOP_ID, shopId);
        // The extra is left out when null; onCreate then makes an empty bean, which means normal
        // ordering.
        if (orderingPersonBean != null) {
            intent.putExtra(INTENT_PARAM_ORDERING_PERSON, orderingPersonBean);
        }
        return intent;
    }

    /**
     * 打开店铺并定位到某个商品
     */
    public static Intent buildSelectProductIntent(Context context, String shopId, String productId) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra(SHOP_ID, shopId);
        // onCreate reads this into selectProductId, which is handed to the goods page.
        intent.putExtra(PRODUCT_ID, productId);
        return intent;
    }

    /**
     * 热销分类里的商品 id
     */
    public static List<String> getHotComm() {
        // Returns the shared static list itself, not a copy; initGoods clears and refills it on
        // each detail response.
        return hotComm;
    }

    /**
     * 凑一凑：从店铺商品中选出单价不超过差价的普通商品（无规格、有库存、非必选），按价格从高到低，
     * 同一商品只出现一次
     *
     * @param goodsList 店铺的商品
     * @param price     还差的金额
     */
    public static ArrayList<Goods> initCouYiCouData(ArrayList<Goods> goodsList, double price) {
        ArrayList<Goods> result = new ArrayList<>();
        // An empty result comes back when the gap is zero or less, so once the minimum is met
        // there are no candidates.
        if (goodsList == null || goodsList.isEmpty() || price <= 0) {
            return result;
        }
        Set<String> added = new HashSet<>();
        for (Goods goods : goodsList) {
            // Skips null goods, goods with cateNodeInfo set, spec goods, must-pick goods and goods
            // with no stock.
            if (goods == null || goods.cateNodeInfo != null || "1".equals(goods.is_spec)
                    || "1".equals(goods.getIs_must()) || goods.sale_sku <= 0) {
                continue;
            }
            double goodsPrice = Utils.parseDouble(goods.price);
            // Keeps only goods priced above 0 and at most the gap; for a gap of 10, items at 12, 8
            // and 5 leave 8 and 5.
            if (goodsPrice <= 0 || goodsPrice > price) {
                continue;
            }
            // Deduplicates by raw product id, keeping the first occurrence, since the same product
            // can sit in several categories.
            if (added.add(goods.getProductId())) {
                result.add(goods);
            }
        }
        // Sorts by price from high to low, so [5, 8] becomes [8, 5] and the closest fit comes
        // first.
        Collections.sort(result, (a, b) -> Double.compare(Utils.parseDouble(b.price), Utils.parseDouble(a.price)));
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        ButterKnife.bind(this);
        // Registered before the shop-id check; onDestroy unregisters, which also covers the early
        // finish() path.
        EventBus.getDefault().register(this);
        nf = NumberFormatUtils.getInstance();

        Intent intent = getIntent();
        shopId = intent.getStringExtra(SHOP_ID);
        selectProductId = intent.getStringExtra(PRODUCT_ID);
        Serializable again = intent.getSerializableExtra(ORDER_AGAIN);
        // ORDER_AGAIN is taken only when the extra is an ArrayList; the element type is not
        // checked by this cast.
        if (again instanceof ArrayList) {
            orderAgainList = (ArrayList<ProductModle>) again;
        }
        // A non-null saved state means the activity is being recreated, and order-again items were
        // already added on the first run.
        orderAgainDone = savedInstanceState != null;
        orderingPersonBean = (OrderingPersonBean) intent.getSerializableExtra(INTENT_PARAM_ORDERING_PERSON);
        if (orderingPersonBean == null) {
            orderingPersonBean = new OrderingPersonBean();
        }
        // Without a shop id the activity finishes before any listener is set or request is sent.
        if (TextUtils.isEmpty(shopId)) {
            finish();
            return;
        }

        appBarLayout = findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout bar, int verticalOffset) -> {
            // Shows the toolbar title once the bar is within one toolbar height of fully
            // collapsed; with a range of 600 and a toolbar of 150, offset -450 shows it and -400
            // hides it.
            boolean collapsed = Math.abs(verticalOffset) >= bar.getTotalScrollRange() - toolbar.getHeight();
            tvTitle.setVisibility(collapsed ? View.VISIBLE : View.INVISIBLE);
        });
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // Retries are ignored during a fast double click, so the detail request is not sent twice.
        statusView.setOnRetryClickListener(v -> {
            if (!Utils.isFastDoubleClick()) {
                requestShopDetail();
            }
        });
        // A tap on the header opens the detail panel; the mask and the arrow both close it.
        fmBehavior.setOnClickListener(v -> showShopInfoDetail(true));
        vForegroundLayer.setOnClickListener(v -> showShopInfoDetail(false));
        fmBottomArrow.setOnClickListener(v -> showShopInfoDetail(false));
        tvAnnouncement.setOnClickListener(v -> {
            if (shopDetail != null && !Utils.isFastDoubleClick()) {
                startActivity(ShopAnnouncementActivity.buildIntent(this, shopDetail, shopDetail.score));
            }
        });
        // Activities, coupons, the red packet and the menu's shop-info item all open the same shop
        // card screen.
        View.OnClickListener openShopCard = v -> openShopCard();
        clActivities.setOnClickListener(openShopCard);
        clCoupons.setOnClickListener(openShopCard);
        tvPindan.setOnClickListener(v -> goMultiPersonOrdering());

        // Callbacks are registered non-recursively, so only fragments of the activity's own
        // manager are seen; whichever comes last, the page creation or the detail response,
        // triggers deliverGoodsData.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentActivityCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
                if (f instanceof ShopGoodsFragment || f instanceof SuperMarketFragment) {
                    goodsFragment = f;
                    goodsFragmentReady = true;
                    deliverGoodsData();
                }
            }

            @Override
            public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                // Only the ready flag is cleared; goodsFragment keeps its reference, and the next
                // activity-created callback sets it again.
                if (f == goodsFragment) {
                    goodsFragmentReady = false;
                }
            }
        }, false);

        // The first detail request; later ones come from retry and from a coupon taken on the shop
        // card screen.
        requestShopDetail();
    }

    private void requestShopDetail() {
        // The body holds the shop id and the global Api.LAT and Api.LON coordinates.
        JSONObject json = new JSONObject();
        try {
            json.put("shop_id", shopId);
            json.put("lat", Api.LAT);
            json.put("lng", Api.LON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postUrl(this, API_SHOP_DETAIL, json.toString(), true, new OnRequestSuccessCallback() {
            @Override
            public void onBeforeAnimate() {
            }

            @Override
            public void onSuccess(String url, String result) {
                onShopDetail(result);
            }

            @Override
            public void onErrorAnimate() {
                // Shows the error view only when nothing has loaded yet, so a failed reload keeps
                // the current page.
                if (shopDetail == null) {
                    statusView.showError();
                }
            }
        });
    }

    private void onShopDetail(String json) {
        try {
            // Gson fills the private nested classes by field name; the answer is accepted only
            // when error is "0" and data.detail is present.
            ShopDetailResponse response = new Gson().fromJson(json, ShopDetailResponse.class);
            if (!"0".equals(response.error) || response.data == null || response.data.detail == null) {
                // The error code goes to Utils.exit first, then the server message is shown as a
                // toast.
                Utils.exit(this, response.error);
                ToastUtil.show(response.message);
                if (shopDetail == null) {
                    statusView.showError();
                }
                return;
            }
            // The shop id and items are filled in before anything else reads them, so later code
            // does not check them for null.
            shopDetail = response.data.detail;
            if (TextUtils.isEmpty(shopDetail.shop_id)) {
                shopDetail.shop_id = shopId;
            }
            if (shopDetail.items == null) {
                shopDetail.items = new ArrayList<>();
            }
            isMarketType = shopDetail.firstgroup_items != null && !shopDetail.firstgroup_items.isEmpty();
            // The order matters: initGoods must run before addOrderAgainGoods, because findGoods
            // searches goodsList, and before the page gets its data.
            SaveCommodityUtils.addShopInfo(shopDetail);
            initGoods();
            bindShopInfo();
            addOrderAgainGoods();
            statusView.showContent();
            // The first response creates the page; later responses from retry or the coupon
            // refresh only deliver data again.
            if (!pagesCreated) {
                initPages();
            } else {
                deliverGoodsData();
            }
            // Cart totals are reread without broadcasting, since only this page's view of the cart
            // changed.
            updateCommodity(false);
        } catch (Exception e) {
            ToastUtil.show(R.string.接口异常);
            Utils.saveCrashInfo2File(e);
            e.printStackTrace();
            if (shopDetail == null) {
                statusView.showError();
            }
        }
    }

    /**
     * 把各分类的商品转成 Goods：全部商品放进 goodsList 和 Api.GOOD_LIST，热销分类只记下商品 id
     */
    private void initGoods() {
        // Both lists are cleared first, so each detail response rebuilds them from scratch.
        goodsList.clear();
        hotComm.clear();
        List<ShopDetail.ItemsEntity> items = shopDetail.items;
        if (items != null) {
            // The category's index i becomes typeIndex, which the goods page and showMustCategory
            // use to find the category.
            for (int i = 0; i < items.size(); i++) {
                ShopDetail.ItemsEntity itemsEntity = items.get(i);
                if (itemsEntity.products == null) {
                    continue;
                }
                boolean isHot = CATE_HOT.equals(itemsEntity.cate_id);
                for (Data_WaiMai_ShopDetail.DetailEntity detailEntity : itemsEntity.products) {
                    if (isHot) {
                        hotComm.add(detailEntity.product_id);
                    } else {
                        goodsList.add(convertGoods(detailEntity, itemsEntity.title, i));
                    }
                }
            }
        }
        // Supermarket groups are added with typeIndex -1, since they are not entries of
        // shopDetail.items.
        if (shopDetail.firstgroup_items != null) {
            for (com.dorronor.waimai.model.MarketProductsInfoBean group : shopDetail.firstgroup_items) {
                if (group.products == null) {
                    continue;
                }
                for (Data_WaiMai_ShopDetail.DetailEntity detailEntity : group.products) {
                    goodsList.add(convertGoods(detailEntity, group.title, -1));
                }
            }
        }
        // 热销分类里也有但其它分类没有的商品，用热销分类的数据
        if (items != null) {
            for (ShopDetail.ItemsEntity itemsEntity : items) {
                if (!CATE_HOT.equals(itemsEntity.cate_id) || itemsEntity.products == null) {
                    continue;
                }
                for (Data_WaiMai_ShopDetail.DetailEntity detailEntity : itemsEntity.products) {
                    // Only hot products that no earlier pass added are appended; findGoods is a
                    // linear scan, so this pass grows with hot count times goods count.
                    if (findGoods(detailEntity.product_id) == null) {
                        // These goods keep the hot category's own index and title as their
                        // category.
                        goodsList.add(convertGoods(detailEntity, itemsEntity.title, items.indexOf(itemsEntity)));
                    }
                }
            }
        }
        // The global list is replaced as a whole, so the cart code and in-store search see only
        // this shop's goods.
        Api.GOOD_LIST.clear();
        Api.GOOD_LIST.addAll(goodsList);

        double minAmount = Utils.parseDouble(shopDetail.min_amount);
        // The default candidates use half the minimum: with a minimum of 20, goods priced up to 10
        // qualify.
        defaultCouYiCouData = initCouYiCouData(goodsList, minAmount / 2);
        couGoodsList.clear();
        couGoodsList.addAll(defaultCouYiCouData);
        // The adapter exists only after the 凑一凑 sheet has been opened once; before that there is
        // nothing to notify.
        if (minatoAdapter != null) {
            minatoAdapter.notifyDataSetChanged();
        }
    }

    private Goods convertGoods(Data_WaiMai_ShopDetail.DetailEntity detailEntity, String cateTitle, int typeIndex) {
        // Builds a cart Goods that carries no spec: spec id "0" and product_id with the suffix
        // ":0", while productId keeps the raw id used for lookups.
        Goods goods = new Goods(detailEntity, detailEntity.product_id, cateTitle, typeIndex);
        goods.setIs_spec(detailEntity.is_spec);
        goods.setPrice(detailEntity.price);
        goods.setProduct_id(detailEntity.product_id + ":" + "0");
        goods.setProductId(detailEntity.product_id);
        goods.setSale_sku(detailEntity.sale_sku);
        // The product's own shop id is used when present; otherwise the current shop's id.
        goods.setShop_id(TextUtils.isEmpty(detailEntity.shop_id) ? shopDetail.shop_id : detailEntity.shop_id);
        goods.setSpec_id("0");
        goods.setPagePrice(detailEntity.package_price);
        goods.setName(detailEntity.title);
        // title holds the category title, while name holds the product title.
        goods.setTitle(cateTitle);
        goods.setLogo(detailEntity.photo);
        goods.setTypeId(detailEntity.cate_str);
        goods.setIs_must(detailEntity.is_must);
        goods.setShop_name(shopDetail.title);
        goods.setIs_discount(detailEntity.is_discount);
        goods.setOldprice(detailEntity.oldprice);
        goods.setDiffprice(detailEntity.diffprice);
        goods.setIntro(detailEntity.intro);
        goods.setUnit(detailEntity.unit);
        goods.setSales(detailEntity.sales);
        goods.setGood(detailEntity.good);
        goods.setStart_selling(detailEntity.start_selling);
        goods.setIs_half(detailEntity.is_half);
        goods.setHalflabel(detailEntity.halflabel);
        goods.setChucan_time_label(detailEntity.chucan_time_label);
        return goods;
    }

    private Goods findGoods(String productId) {
        // A null id gives null; otherwise the first goods whose raw product id matches is
        // returned.
        if (productId == null) {
            return null;
        }
        for (Goods goods : goodsList) {
            if (productId.equals(goods.getProductId())) {
                return goods;
            }
        }
        return null;
    }

    /**
     * 再来一单：把订单里的商品按店铺现在的价格、库存重新加入购物车（只做一次）
     */
    private void addOrderAgainGoods() {
        // Runs at most once: not after recreation, not on a reload, and not when the list is
        // missing or empty.
        if (orderAgainDone || orderAgainList == null || orderAgainList.isEmpty()) {
            return;
        }
        // Set before the loop, so goods that are missing or fail to add are not tried again on a
        // reload.
        orderAgainDone = true;
        for (ProductModle product : orderAgainList) {
            String productId = product.getProduct_id();
            // Strips a spec suffix, so "123:4" is looked up as "123".
            if (productId != null && productId.contains(":")) {
                productId = productId.substring(0, productId.indexOf(':'));
            }
            Goods shopGoods = findGoods(productId);
            // Goods no longer on sale are skipped with one toast each, and the loop goes on.
            if (shopGoods == null) {
                ToastUtil.show(product.getProduct_name() + "已下架");
                continue;
            }
            String specId = TextUtils.isEmpty(product.getSpec_id()) ? "0" : product.getSpec_id();
            // Joins the chosen spec values with commas, so values "large" and "hot" give
            // "large,hot".
            StringBuilder attr = new StringBuilder();
            if (product.getSpecification() != null) {
                for (ProductModle.SpecificationEntity entity : product.getSpecification()) {
                    if (attr.length() > 0) {
                        attr.append(",");
                    }
                    attr.append(entity.val);
                }
            }
            // Built from the shop's current entity, category title and index, so the goods land in
            // today's category and not the old order's.
            Goods goods = new Goods(shopGoods.productsEntity, productId, shopGoods.title, shopGoods.typeIndex);
            goods.setProductId(productId);
            goods.setProduct_id(productId + ":" + specId);
            goods.setSpec_id(specId);
            goods.setShop_id(shopDetail.shop_id);
            goods.setName(product.getProduct_name());
            // The order's package fee and stock are kept when present; otherwise the shop's
            // current values are used.
            goods.setPagePrice(TextUtils.isEmpty(product.getPackage_price()) ? shopGoods.pagePrice : product.getPackage_price());
            goods.setSale_sku(product.getSale_sku() > 0 ? product.getSale_sku() : shopGoods.sale_sku);
            // Marked as a plain item only when there is neither a spec id nor any attribute;
            // otherwise the shop's is_spec flag is kept.
            goods.setIs_spec("0".equals(specId) && attr.length() == 0 ? "0" : shopGoods.is_spec);
            goods.setIs_must(shopGoods.getIs_must());
            goods.count = product.getProduct_number();
            // The cart name is the product name with the attribute text added straight after it,
            // with no separator.
            String shopCartName = attr.length() == 0 ? goods.name : goods.name + attr;
            // Items are stored under the current ordering person's id, so in multi-person mode
            // they go to that person's cart.
            SaveCommodityUtils.addAgainCommodity(goods, attr.toString(), shopCartName, orderingPersonBean.getOrderingPersonId());
        }
    }

    private void initPages() {
        // Set first, so any later response only goes through deliverGoodsData.
        pagesCreated = true;
        // One page instance is made here, and the adapter returns that same instance for its
        // single position.
        final Fragment page = isMarketType
                ? SuperMarketFragment.Companion.newInstance(orderingPersonBean)
                : new ShopGoodsFragment();
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown page is resumed; there is just
        // one page here.
        mainVpContainer.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return page;
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(R.string.shop_goods);
            }
        });
        // The tab row shows the single goods title taken from the adapter.
        toolbarTab.setupWithViewPager(mainVpContainer);
    }

    /**
     * 商品页创建好、店铺数据也到了时把数据交给商品页
     */
    private void deliverGoodsData() {
        // Data goes out only when both the page is ready and the detail has loaded; the call from
        // each side covers the other's timing.
        if (!goodsFragmentReady || shopDetail == null) {
            return;
        }
        // The goods page receives couGoodsList by reference, so later updateCouData refills show
        // up without a new setData.
        if (goodsFragment instanceof ShopGoodsFragment) {
            ((ShopGoodsFragment) goodsFragment).setData(shopDetail, couGoodsList, null, orderingPersonBean, null, selectProductId);
        } else if (goodsFragment instanceof SuperMarketFragment) {
            ((SuperMarketFragment) goodsFragment).setData(shopDetail);
        }
    }

    private void bindShopInfo() {
        tvShopName.setText(shopDetail.title);
        tvTitle.setText(shopDetail.title);
        Utils.LoadStrPicture(this, shopDetail.logo, ivShopLogo);
        if (!TextUtils.isEmpty(shopDetail.banner)) {
            Utils.LoadStrPicture(this, shopDetail.banner, ivHeaderBg);
        }
        // Open only when both yysj_status and yy_status are "1".
        tvShopStatus.setText(isOpen() ? R.string.open : R.string.closed);
        tvShopStatus.setTextColor(Color.parseColor(isOpen() ? "#FF725C" : "#999999"));

        // The delivery line shows the minimum order, the freight (the reduced one when
        // is_reduce_pei is "1") and pei_time, which defaults to "0".
        String minAmount = nf.format(Utils.parseDouble(shopDetail.min_amount));
        String freight = nf.format(getFreight());
        tvDeliveryInfo.setText(getString(R.string.delivery_info_format, minAmount, freight,
                TextUtils.isEmpty(shopDetail.pei_time) ? "0" : shopDetail.pei_time));
        tvDeliverPrice.setText(getString(R.string.extra_delivery_price_format, freight));

        // An empty announcement shows the no-announcement text in both the header line and the
        // detail panel.
        if (TextUtils.isEmpty(shopDetail.delcare)) {
            tvAnnouncement.setText(getString(R.string.announcement_format, getString(R.string.no_announcement)));
            tvAnnouncementDetail.setText(R.string.no_announcement);
        } else {
            tvAnnouncement.setText(getString(R.string.announcement_format, shopDetail.delcare));
            tvAnnouncementDetail.setText(shopDetail.delcare);
        }
        tvDeliveryTime.setText(getDeliveryTime());
        clDeliveryInfo.setVisibility(View.VISIBLE);
        clAnnouncement.setVisibility(View.VISIBLE);

        // The three bind calls set their card visibilities first; the activity card below is then
        // shown when any of them is visible.
        bindActivities();
        bindCoupon();
        bindRedPacket();
        mLlHuodongCard.setVisibility(clActivities.getVisibility() == View.VISIBLE || clCoupons.getVisibility() == View.VISIBLE
                || clRedPacket.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        bindLive();
        // The multi-person entry is hidden for a person already in multi-person ordering and for
        // supermarket shops.
        tvPindan.setVisibility(orderingPersonBean.isMutiPersonOrdering() || isMarketType ? View.GONE : View.VISIBLE);
    }

    private double getFreight() {
        // With is_reduce_pei "1", reduceEd_freight is used instead of freight.
        if ("1".equals(shopDetail.is_reduce_pei)) {
            return Utils.parseDouble(shopDetail.reduceEd_freight);
        }
        return Utils.parseDouble(shopDetail.freight);
    }

    private String getDeliveryTime() {
        // No delivery windows means the all-day text is shown.
        if (shopDetail.ps_time == null || shopDetail.ps_time.isEmpty()) {
            return getString(R.string.delivery_time_all_day);
        }
        StringBuilder builder = new StringBuilder();
        // Each window becomes "stime-ltime" on its own line, so two windows give "09:00-14:00" and
        // "17:00-21:00" on separate lines.
        for (ShopDetail.PsTimeEntity time : shopDetail.ps_time) {
            if (builder.length() > 0) {
                builder.append("\n");
            }
            builder.append(time.stime).append("-").append(time.ltime);
        }
        return builder.toString();
    }

    /**
     * 活动：头部显示第一个活动和活动数，标签一行显示全部活动，展开的详情里逐条列出
     */
    private void bindActivities() {
        List<ShopDetail.HuodongEntity> huodong = shopDetail.huodong;
        // Both containers are emptied first, so a rebind after a reload does not add the tags
        // twice.
        mMaxLineActivitys.removeAllViews();
        llActivityTagContainer.removeAllViews();
        // With no activities the header row, the discount section and the tag row are all hidden.
        if (huodong == null || huodong.isEmpty()) {
            clActivities.setVisibility(View.GONE);
            clYouhui.setVisibility(View.GONE);
            mMaxLineActivitys.setVisibility(View.GONE);
            return;
        }
        clActivities.setVisibility(View.VISIBLE);
        clYouhui.setVisibility(View.VISIBLE);
        mMaxLineActivitys.setVisibility(View.VISIBLE);
        // The header row shows the first activity's badge and title, plus the total activity
        // count.
        ShopDetail.HuodongEntity first = huodong.get(0);
        tvActivityTag.setText(first.word);
        tvActivityTag.setBackground(getTagBackground(first.color));
        tvActivityInfo.setText(first.title);
        String count = getString(R.string.activity_count_format, huodong.size());
        tvActivityCount.setText(count);
        tvActivityCount2.setText(count);
        // Each activity gets an outlined tag in the header flow layout and a badge-plus-title row
        // in the detail panel.
        for (ShopDetail.HuodongEntity entity : huodong) {
            TextView tag = new TextView(this);
            tag.setText(entity.title);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tag.setTextColor(Utils.parseColor(entity.color));
            GradientDrawable border = new GradientDrawable();
            // The outline stroke is 1 pixel, not 1 dp, and uses the activity's colour.
            border.setStroke(1, Utils.parseColor(entity.color));
            border.setCornerRadius(dp(2));
            tag.setBackground(border);
            tag.setPadding(dp(4), dp(1), dp(4), dp(1));
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = dp(6);
            params.bottomMargin = dp(4);
            mMaxLineActivitys.addView(tag, params);

            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(0, dp(4), 0, dp(4));
            TextView word = new TextView(this);
            word.setText(entity.word);
            word.setTextColor(Color.WHITE);
            word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            word.setPadding(dp(3), 0, dp(3), 0);
            word.setBackground(getTagBackground(entity.color));
            row.addView(word);
            TextView title = new TextView(this);
            title.setText(entity.title);
            title.setTextColor(Color.parseColor("#DDDDDD"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            title.setPadding(dp(8), 0, 0, 0);
            row.addView(title);
            llActivityTagContainer.addView(row);
        }
    }

    private GradientDrawable getTagBackground(String color) {
        // A filled rectangle with 2 dp corners in the activity colour, used for badges.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Utils.parseColor(color));
        drawable.setCornerRadius(dp(2));
        return drawable;
    }

    private void bindCoupon() {
        ShopDetail.ShopCouponEntity coupon = shopDetail.shop_coupon;
        // The coupon card is hidden when there is no coupon data or no coupon items.
        if (coupon == null || coupon.getItems() == null || coupon.getItems().isEmpty()) {
            clCoupons.setVisibility(View.GONE);
            return;
        }
        clCoupons.setVisibility(View.VISIBLE);
        ShopDetail.ShopCouponEntity.ItemsBean first = coupon.getItems().get(0);
        // The first coupon's amount is shown; the card title falls back to that coupon's title.
        tvCouponPrice.setText(nf.format(Utils.parseDouble(first.getAmount())));
        tvCouponsInfo.setText(TextUtils.isEmpty(coupon.getTitle()) ? first.getTitle() : coupon.getTitle());
        // The button reads as taken only when every coupon item has status "1"; a single other
        // status switches it to get.
        boolean allGot = true;
        for (ShopDetail.ShopCouponEntity.ItemsBean item : coupon.getItems()) {
            if (!"1".equals(item.getStatus())) {
                allGot = false;
                break;
            }
        }
        tvGetCoupon.setText(allGot ? R.string.got : R.string.get);
    }

    private void bindRedPacket() {
        ShopDetail.MemberHongbaoEntity hongbao = shopDetail.member_hongbao;
        // The red-packet card is hidden when there is no amount to show.
        if (hongbao == null || TextUtils.isEmpty(hongbao.hongbao_amount)) {
            clRedPacket.setVisibility(View.GONE);
            return;
        }
        clRedPacket.setVisibility(View.VISIBLE);
        tvRedPacketPrice.setText(nf.format(Utils.parseDouble(hongbao.hongbao_amount)));
        // The description is added after the title, with a space, only when it is not empty.
        tvRedPacketInfo.setText(TextUtils.isEmpty(hongbao.desc) ? hongbao.title : hongbao.title + " " + hongbao.desc);
        tvHongbaoLingqu.setText("1".equals(hongbao.status) ? R.string.got : R.string.get);
    }

    private void bindLive() {
        LiveInfo live = shopDetail.live;
        // Live needs status "1" and a non-empty link; replay depends only on have_replay being
        // "1", so both entries can show at once.
        boolean living = live != null && "1".equals(live.live_status) && !TextUtils.isEmpty(live.live_link);
        boolean replay = live != null && "1".equals(live.have_replay);
        mLiveingView.setVisibility(living ? View.VISIBLE : View.GONE);
        mLiveReplayView.setVisibility(replay ? View.VISIBLE : View.GONE);
        if (living) {
            mLiveingView.setDescText(TextUtils.isEmpty(live.title) ? getString(R.string.living) : live.title);
        }
        if (replay) {
            mLiveReplayView.setDescText(getString(R.string.live_replay));
        }
    }

    private boolean isOpen() {
        // Returns false before the detail loads, so the checkout buttons and the multi-person
        // snapshot treat the shop as closed.
        return shopDetail != null && "1".equals(shopDetail.yysj_status) && "1".equals(shopDetail.yy_status);
    }

    private int dp(float value) {
        // The cast truncates: 2 dp at a density of 2.75 gives 5.5, which becomes 5 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 点头部展开店铺详情（配送时间、全部活动、公告），点遮罩或箭头收起
     */
    private void showShopInfoDetail(boolean show) {
        // Opening is ignored before the detail loads, but closing always works.
        if (show && shopDetail == null) {
            return;
        }
        vForegroundLayer.setVisibility(show ? View.VISIBLE : View.GONE);
        nsvDetail.setVisibility(show ? View.VISIBLE : View.GONE);
        rlBottom.setVisibility(show ? View.GONE : View.VISIBLE);
        if (show) {
            // Each open starts from the top of the panel.
            nsvDetail.scrollTo(0, 0);
        }
    }

    private void openShopCard() {
        if (shopDetail == null || Utils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(this, ShopActivityCardActivity.class);
        intent.putExtra("shop_detail", shopDetail);
        // The result is checked for isGetCouponSuccess to decide whether to reload the detail.
        startActivityForResult(intent, REQUEST_CODE_SHOP_CARD);
    }

    private void goMultiPersonOrdering() {
        if (shopDetail == null || Utils.isFastDoubleClick()) {
            return;
        }
        // Takes a snapshot of the ordering rules; isOpen is worked out now and does not follow
        // later changes.
        ShopInfo shopInfo = new ShopInfo();
        shopInfo.canZeroZiti = shopDetail.can_zero_ziti;
        shopInfo.isMust = shopDetail.have_must;
        shopInfo.minAmount = shopDetail.min_amount;
        shopInfo.shopId = shopDetail.shop_id;
        shopInfo.peiType = shopDetail.pei_type;
        shopInfo.isOpen = isOpen();
        // The cart sheet is closed first so it is not open when the user comes back.
        if (shopCartLayout.isSheetShowing()) {
            shopCartLayout.dismissSheet();
        }
        startActivityForResult(MultiPersonOrderingActivity.buildIntent(this, shopInfo), REQUEST_CODE_MULTI_PERSON_ORDERING);
    }

    @OnClick({R.id.tvTips, com.wohou.waimai.R.id.tvSubmit, R.id.ll_bottom, R.id.iv_more, R.id.tv_selected, R.id.tv_ziti,
            R.id.tv_bottom_tip, R.id.cl_red_packet, R.id.mLiveingView, R.id.mLiveReplayView, R.id.iv_coucou})
    public void onBindClick(View view) {
        // Every bound click is ignored before the detail loads and during a fast double click.
        if (Utils.isFastDoubleClick() || shopDetail == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_bottom:
                // The cart toggle closes the 凑一凑 sheet first, so only one sheet is shown at a
                // time.
                if (minatoLayout.isSheetShowing()) {
                    minatoLayout.dismissSheet();
                    isHindeCou = true;
                }
                showShopCart();
                break;
            case com.wohou.waimai.R.id.tvSubmit:
                // Checkout needs a login token; without one the login screen opens and nothing
                // else happens.
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    Utils.goLogin(this);
                    return;
                }
                // The fourth argument is 0 here and 1 from tv_ziti; the last argument says whether
                // the minimum order is met.
                ConfirmOrderActivity.start(this, shopDetail.shop_id, shopDetail.pei_type, 0, isStartingPrice());
                break;
            case R.id.tv_ziti:
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    Utils.goLogin(this);
                    return;
                }
                ConfirmOrderActivity.start(this, shopDetail.shop_id, shopDetail.pei_type, 1, isStartingPrice());
                break;
            case R.id.tvTips:
                // 起送价够了但还没有必选商品：跳到必选分类
                if ("1".equals(shopDetail.have_must) && totalAmount > 0 && isStartingPrice()
                        && !SaveCommodityUtils.getMustHaveProduct(shopDetail.shop_id)) {
                    showMustCategory();
                }
                break;
            case R.id.tv_selected:
                selected();
                break;
            case R.id.tv_bottom_tip:
            case R.id.iv_coucou:
                showMinato();
                break;
            case R.id.cl_red_packet:
                openShopCard();
                break;
            case R.id.iv_more:
                showMoreMenu();
                break;
            case R.id.mLiveingView:
                // The live link goes to Utils.goWechatLittleProgram only when live info exists.
                if (shopDetail.live != null) {
                    Utils.goWechatLittleProgram(shopDetail.live.live_link);
                }
                break;
            // Opens the replay list for this shop, with status "0" and the live home title.
            case R.id.mLiveReplayView: {
                Intent intent = new Intent(this, LiveReplayActivity.class);
                intent.putExtra("title", getString(R.string.live_home));
                intent.putExtra("status", "0");
                intent.putExtra("shop_id", shopDetail.shop_id);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 更多：店内搜索、分享店铺、收藏/取消收藏、商家信息
     */
    private void showMoreMenu() {
        // Item ids 1 to 4 stand for search, share, collect and shop info; the collect label is
        // read from the current flag each time the menu is built.
        PopupMenu popupMenu = new PopupMenu(this, ivMore);
        Menu menu = popupMenu.getMenu();
        menu.add(0, 1, 0, R.string.search);
        menu.add(0, 2, 1, R.string.share);
        menu.add(0, 3, 2, "1".equals(shopDetail.collect) ? R.string.uncollect : R.string.collect);
        menu.add(0, 4, 3, R.string.shop_info);
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 1:
                    // In-store search gets the shop, the ordering person and the shop type, so it
                    // can add to the same cart.
                    startActivity(InStoreSearchActivity.buildIntent(this, shopDetail, orderingPersonBean, isMarketType));
                    return true;
                case 2:
                    share();
                    return true;
                case 3:
                    collect();
                    return true;
                case 4:
                    openShopCard();
                    return true;
                default:
                    return false;
            }
        });
        popupMenu.show();
    }

    private void share() {
        // Missing values fall back to "" for text and "0" for numbers and flags, so the share
        // dialog never gets a null.
        HashMap<String, String> valueMap = new HashMap<>();
        valueMap.put("shopName", shopDetail.title == null ? "" : shopDetail.title);
        valueMap.put("shopLogoUrl", shopDetail.logo == null ? "" : shopDetail.logo);
        valueMap.put("qiSong", shopDetail.min_amount == null ? "0" : shopDetail.min_amount);
        valueMap.put("timeLabel", getString(R.string.month_time_format,
                TextUtils.isEmpty(shopDetail.pei_time) ? "0" : shopDetail.pei_time));
        valueMap.put("deliveryPrice", shopDetail.freight == null ? "0" : shopDetail.freight);
        valueMap.put("isReducePei", shopDetail.is_reduce_pei == null ? "0" : shopDetail.is_reduce_pei);
        valueMap.put("reduceDeliveryPrice", shopDetail.reduceEd_freight == null ? "0" : shopDetail.reduceEd_freight);
        valueMap.put("isZiti", shopDetail.can_zero_ziti == null ? "0" : shopDetail.can_zero_ziti);
        valueMap.put("isRefund", shopDetail.is_refund == null ? "0" : shopDetail.is_refund);

        ShareItem shareItem = new ShareItem();
        shareItem.setTitle(shopDetail.title);
        shareItem.setDescription(TextUtils.isEmpty(shopDetail.delcare) ? shopDetail.title : shopDetail.delcare);
        // The share link is Api.ROUTE_URL followed by the shop's detail path with its id.
        shareItem.setUrl(Api.ROUTE_URL + "waimai/shop/detail-" + shopDetail.shop_id + ".html");
        // An empty logo is passed as null; the launcher icon is also set as the image resource.
        shareItem.setLogo(TextUtils.isEmpty(shopDetail.logo) ? null : shopDetail.logo);
        shareItem.setREImageRocs(R.mipmap.ic_launcher);
        new ShopShareDialog(this, new ShopShareDialog.ShopShareModel(valueMap, shopDetail.huodong, shareItem)).show();
    }

    /**
     * 收藏或取消收藏本店
     */
    private void collect() {
        if (TextUtils.isEmpty(Api.TOKEN)) {
            Utils.goLogin(this);
            return;
        }
        // The state is captured before the request, so the toggle and the toast match what was
        // sent even if the flag changes meanwhile.
        final boolean isCollected = "1".equals(shopDetail.collect);
        JSONObject json = new JSONObject();
        try {
            json.put("can_id", shopDetail.shop_id);
            json.put("type", "waimai");
            json.put("status", isCollected ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postUrl(this, API_COLLECT, json.toString(), true, new OnRequestSuccessCallback() {
            @Override
            public void onBeforeAnimate() {
            }

            @Override
            public void onSuccess(String url, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String error = object.optString("error");
                    if ("0".equals(error)) {
                        // Only the local flag is flipped on success; the next menu reads it for
                        // its label.
                        shopDetail.collect = isCollected ? "0" : "1";
                        ToastUtil.show(getString(isCollected ? R.string.uncollect_success : R.string.collect_success));
                    } else {
                        Utils.exit(ShopActivity.this, error);
                        ToastUtil.show(object.optString("message"));
                    }
                } catch (JSONException e) {
                    ToastUtil.show(R.string.接口异常);
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorAnimate() {
            }
        });
    }

    /**
     * 有必选商品时，商品页跳到必选分类
     */
    private void showMustCategory() {
        // Works only on a normal goods page and needs shop items; supermarket pages are left as
        // they are.
        if (!(goodsFragment instanceof ShopGoodsFragment) || shopDetail.items == null) {
            return;
        }
        for (int i = 0; i < shopDetail.items.size(); i++) {
            if (CATE_MUST.equals(shopDetail.items.get(i).cate_id)) {
                // The header collapses first, then the page selects the first must category by its
                // index in items.
                closeAppBar();
                ((ShopGoodsFragment) goodsFragment).typeAdapterClick(i);
                return;
            }
        }
    }

    /**
     * 多人点餐：选好了，把点餐人带回多人点餐页
     */
    private void selected() {
        // Whichever sheet is open is closed, then the person comes back with RESULT_OK and the
        // page finishes.
        if (shopCartLayout.isSheetShowing()) {
            shopCartLayout.dismissSheet();
        } else if (minatoLayout.isSheetShowing()) {
            minatoLayout.dismissSheet();
        }
        Intent intent = new Intent();
        intent.putExtra("orderingPerson", orderingPersonBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    public ArrayList<Goods> getGoodsList() {
        // Returns the live list, which initGoods clears and refills on each load.
        return goodsList;
    }

    public boolean isMarketType() {
        return isMarketType;
    }

    /**
     * 收起头部，让商品列表占满
     */
    public void closeAppBar() {
        if (appBarLayout != null) {
            // Collapses with animation so the goods list gets the full height.
            appBarLayout.setExpanded(false, true);
        }
    }

    /**
     * 购物车有变化时刷新底部购物车栏
     *
     * @param notifyOthers 是否通知其它页面（购物车页、超市商品页、店内搜索）
     */
    public void updateCommodity(boolean notifyOthers) {
        if (notifyOthers) {
            // Set only around the synchronous post, so this page skips its own event while the
            // other listeners refresh.
            postingRefresh = true;
            EventBus.getDefault().post(new MessageEvent(REFRESH_COMMODITY));
            postingRefresh = false;
            // In-store search is always told to refresh goods, and this post is not guarded.
            EventBus.getDefault().post(new MessageEvent(InStoreSearchActivity.REFRESH_GOODS));
        }
        // With notifyOthers the broadcast still goes out before the detail loads; only the local
        // refresh waits for it.
        if (shopDetail == null) {
            return;
        }
        ShopCarOperator.getInstance().getShopCarInfo(shopDetail, orderingPersonBean, shopCarInfo -> {
            // The callback may arrive after the page has closed; then it is dropped.
            if (isFinishing()) {
                return;
            }
            totalAmount = shopCarInfo.getShopCarTotalAmount();
            comCount = shopCarInfo.getShopCarComodityCount();
            pagePrice = shopCarInfo.getShopCarTotalPackagePrice();
            allCommodity = shopCarInfo.getShopCarCommodities();
            if (allCommodity == null) {
                allCommodity = new ArrayList<>();
            }
            discountAmount = shopCarInfo.getDiscountAmount();
            originTotalPrice = shopCarInfo.getOriginTotalPrice();
            bindShopCarInfo();
            SpannableStringBuilder tip = shopCarInfo.getBottomTip(this, this);
            // While a sheet is open or there is no tip, the tip stays hidden, but its tag keeps
            // VISIBLE when a tip exists so that closing the sheet shows it again.
            if (tip == null || isShowShopCart || isShowCou) {
                tvBottomTip.setVisibility(View.GONE);
                tvBottomTip.setTag(tip == null ? View.GONE : View.VISIBLE);
                if (tip != null) {
                    tvBottomTip.setText(tip);
                }
            } else {
                tvBottomTip.setVisibility(View.VISIBLE);
                tvBottomTip.setText(tip);
            }
        });
    }

    private void bindShopCarInfo() {
        tvOldCost.setVisibility(discountAmount <= 0 ? View.GONE : View.VISIBLE);
        if (discountAmount > 0) {
            // The old price is the pre-discount total plus package fees, struck through; it shows
            // only when there is a discount.
            SpannableString oldPrice = new SpannableString(nf.format(originTotalPrice + pagePrice));
            oldPrice.setSpan(new StrikethroughSpan(), 0, oldPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOldCost.setText(oldPrice);
        }
        // Total 30, package 2 and discount 5 give 27; a result at or below 0 shows 0.01 when the
        // cart has items and 0 when it is empty.
        double currentPrice = totalAmount + pagePrice - discountAmount;
        if (currentPrice <= 0) {
            tvCost.setText(nf.format(comCount <= 0 ? 0 : 0.01D));
        } else {
            tvCost.setText(nf.format(currentPrice));
        }
        if (tvPagePrice != null) {
            tvPagePrice.setText(nf.format(pagePrice));
        }
        tvCount.setVisibility(comCount < 1 ? View.GONE : View.VISIBLE);
        tvCount.setText(String.valueOf(comCount));
        // The cart icon is dimmed to 0.6 when empty.
        imgCart.setAlpha(comCount < 1 ? 0.6f : 1f);

        // Button state is set before couEnable, and both read the totals just stored.
        updateShopCarButtonStatus();
        couEnable();
        if (shopCarListAdapter != null) {
            shopCarListAdapter.setData(allCommodity);
            shopCarListAdapter.setTotalPackagePrice(pagePrice);
            shopCarListAdapter.notifyDataSetChanged();
        }
        // The cart sheet closes by itself when the last item is removed.
        if (shopCartLayout.isSheetShowing() && allCommodity.size() < 1) {
            shopCartLayout.dismissSheet();
        }
        if (minatoAdapter != null) {
            minatoAdapter.notifyDataSetChanged();
        }
        // The goods page's lists are refreshed only while its view exists, so counts on goods stay
        // in step with the cart.
        if (goodsFragmentReady && goodsFragment instanceof ShopGoodsFragment) {
            ShopGoodsFragment fragment = (ShopGoodsFragment) goodsFragment;
            fragment.setMyAdapterDataChanged();
            fragment.setTypeAdapterDataChanged();
            fragment.setShopRecommendAdapteChanged();
        }
    }

    /**
     * 更新去结算按钮：打烊、起送价、必选商品、到店自取
     */
    private void updateShopCarButtonStatus() {
        // A closed shop shows only the closed tip; all checkout, pickup and selection buttons are
        // hidden.
        if (!isOpen()) {
            tvSubmit.setVisibility(View.GONE);
            tvSelected.setVisibility(View.GONE);
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(R.string.已打烊);
            isShowZiTi(false);
            return;
        }
        // Multi-person mode sets its own buttons and skips the minimum-order logic.
        if (multiPersonOrdering()) {
            return;
        }
        judgeZiti();
        double minAmount = Utils.parseDouble(shopDetail.min_amount);
        // The price for the minimum excludes package fees and, when min_amount_type is "1",
        // subtracts the discount.
        double orderPrice = getOrderPriceByType();
        // With must items missing, checkout stays hidden and the tip says which is lacking: the
        // must item, the minimum, or the amount still needed.
        if ("1".equals(shopDetail.have_must) && !SaveCommodityUtils.getMustHaveProduct(shopDetail.shop_id)) {
            tvSubmit.setVisibility(View.GONE);
            tvTips.setVisibility(View.VISIBLE);
            if (orderPrice > 0 && isStartingPrice()) {
                tvTips.setText(R.string.请添加必点商品);
            } else if (orderPrice + pagePrice == 0) {
                tvTips.setText(String.format(getString(R.string.起送价), nf.format(minAmount)));
            } else {
                // The gap subtracts package fees too: minimum 20, price 12 and fees 2 show 6 still
                // needed.
                tvTips.setText(String.format(getString(R.string.差多少起送), nf.format(minAmount - orderPrice - pagePrice)));
            }
        } else if (orderPrice > 0 && isStartingPrice()) {
            tvTips.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.VISIBLE);
        } else {
            tvSubmit.setVisibility(View.GONE);
            tvTips.setVisibility(View.VISIBLE);
            if (orderPrice == 0) {
                tvTips.setText(String.format(getString(R.string.起送价), nf.format(minAmount)));
            } else {
                tvTips.setText(String.format(getString(R.string.差多少起送), nf.format(minAmount - orderPrice - pagePrice)));
            }
        }
    }

    private boolean multiPersonOrdering() {
        // Outside multi-person mode the selected button is hidden and the caller goes on with
        // normal checkout logic.
        if (!orderingPersonBean.isMutiPersonOrdering()) {
            tvSelected.setVisibility(View.GONE);
            return false;
        }
        isShowZiTi(false);
        tvTips.setVisibility(View.GONE);
        tvSubmit.setVisibility(View.GONE);
        tvSelected.setVisibility(View.VISIBLE);
        boolean hasGoods = allCommodity != null && allCommodity.size() > 0;
        // Selected is clickable, and orange, only when the person's cart holds goods; otherwise it
        // is grey and not clickable.
        tvSelected.setClickable(hasGoods);
        tvSelected.setBackgroundColor(Color.parseColor(hasGoods ? "#FF725C" : "#AAAAAA"));
        return true;
    }

    private void judgeZiti() {
        // Pickup ignores the minimum order: it needs must items satisfied, a non-zero amount,
        // can_zero_ziti "1" and neither sheet open.
        boolean mustOk = !"1".equals(shopDetail.have_must) || SaveCommodityUtils.getMustHaveProduct(shopDetail.shop_id);
        isShowZiTi(mustOk && totalAmount + pagePrice > 0 && "1".equals(shopDetail.can_zero_ziti)
                && !isShowShopCart && !isShowCou);
    }

    private void isShowZiTi(boolean isShow) {
        tvZiti.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (!isShow) {
            // Clearing the tag means a later restore in shouldHideBottomView leaves it hidden.
            tvZiti.setTag(null);
        }
    }

    /**
     * 是否达到起送价：min_amount_type 为 1 时按优惠后的金额算
     */
    private boolean isStartingPrice() {
        // With min_amount_type "1", total 22, fees 1 and discount 5 give 18, so a minimum of 20 is
        // not met; any other type uses the pre-discount 22 plus 1, which is 23, and meets it.
        double totalCurrentPrice = "1".equals(shopDetail.min_amount_type)
                ? totalAmount + pagePrice - discountAmount : originTotalPrice + pagePrice;
        return totalCurrentPrice >= Utils.parseDouble(shopDetail.min_amount);
    }

    private double getOrderPriceByType() {
        // The same measure as isStartingPrice but without package fees.
        return "1".equals(shopDetail.min_amount_type) ? totalAmount - discountAmount : originTotalPrice;
    }

    /**
     * 凑一凑入口是否隐藏：只在已选金额达到起送价一半但还不够起送时显示
     *
     * @return true 表示隐藏
     */
    private boolean isHideCouCou() {
        // Hidden when there are no candidates, in multi-person mode, or when the shop has no
        // minimum.
        if (couGoodsList.isEmpty() || orderingPersonBean.isMutiPersonOrdering()) {
            return true;
        }
        double minAmount = Utils.parseDouble(shopDetail.min_amount);
        if (minAmount <= 0) {
            return true;
        }
        double price = totalAmount + pagePrice;
        // Shown only in [minimum/2, minimum): with a minimum of 20, a price of 12 shows it, while
        // 8 and 20 hide it.
        return !(price < minAmount && price >= minAmount / 2);
    }

    private void couEnable() {
        View floating = findViewById(R.id.iv_coucou);
        boolean hide = isHideCouCou();
        // The bar's floating button also hides while either sheet is open; the button inside the
        // cart sheet follows only the price rule.
        floating.setVisibility(hide || isShowShopCart || isShowCou ? View.GONE : View.VISIBLE);
        if (coucou != null) {
            coucou.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    private void shouldHideBottomView(boolean hide) {
        if (hide) {
            // The current visibilities are saved into the view tags before hiding, so closing the
            // sheet restores them exactly.
            tvZiti.setTag(tvZiti.getVisibility());
            tvBottomTip.setTag(tvBottomTip.getVisibility());
            tvZiti.setVisibility(View.GONE);
            tvBottomTip.setVisibility(View.GONE);
        } else {
            Integer ziti = (Integer) tvZiti.getTag();
            Integer bottomTip = (Integer) tvBottomTip.getTag();
            // An empty tag restores as GONE, which is also the case after isShowZiTi(false)
            // cleared it.
            tvZiti.setVisibility(ziti == null ? View.GONE : ziti);
            tvBottomTip.setVisibility(bottomTip == null ? View.GONE : bottomTip);
        }
        couEnable();
    }

    private void showShopCart() {
        if (shopCarListener == null) {
            shopCarListener = state -> {
                // On HIDDEN the flags reset and the saved bottom views come back.
                if (state == BottomSheetLayout.State.HIDDEN) {
                    isShowShopCart = false;
                    isHindeCou = false;
                    shouldHideBottomView(false);
                    isExpand = false;
                } else if (state == BottomSheetLayout.State.PEEKED) {
                    // PEEKED after EXPANDED is a collapse, so the views are not hidden again,
                    // which would overwrite the saved tags with GONE.
                    if (!isExpand) {
                        isShowShopCart = true;
                        tvPagePrice.setText(nf.format(pagePrice));
                        shouldHideBottomView(true);
                    }
                    isExpand = false;
                } else if (state == BottomSheetLayout.State.EXPANDED) {
                    isExpand = true;
                }
            };
            shopCartLayout.addOnSheetStateChangeListener(shopCarListener);
        }
        if (shopCartView == null) {
            shopCartView = createShopCartView();
        }
        // Acts as a toggle; an empty cart never opens the sheet.
        if (shopCartLayout.isSheetShowing()) {
            shopCartLayout.dismissSheet();
        } else if (allCommodity != null && allCommodity.size() > 0) {
            shopCartLayout.showWithSheetView(shopCartView);
        }
    }

    private View createShopCartView() {
        // Inflated against the decor view only for layout params and not attached; the sheet
        // layout attaches it when shown.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_shopcart_sheet2, (ViewGroup) getWindow().getDecorView(), false);
        RecyclerView rvSelected = view.findViewById(R.id.selectRecyclerView);
        rvSelected.setLayoutManager(new LinearLayoutManager(this));
        rvSelected.addItemDecoration(Utils.setDivider(this, R.dimen.dp_1, R.color.background));
        tvPagePrice = view.findViewById(R.id.tv_pageprice);
        tvPagePrice.setText(nf.format(pagePrice));
        coucou = view.findViewById(R.id.iv_coucou);
        // Clearing the cart asks for confirmation first; the positive button calls clearCart.
        view.findViewById(R.id.clear).setOnClickListener(v -> new CallDialog(this)
                .setMessage(getString(R.string.是否清空已选商品))
                .setNegativeButton(getString(R.string.取消), null)
                .setPositiveButton(getString(R.string.清空), confirm -> clearCart())
                .show());
        // Switches from the cart sheet straight to the 凑一凑 sheet.
        coucou.setOnClickListener(v -> {
            shopCartLayout.dismissSheet();
            isHindeCou = true;
            showMinato();
        });
        View multiPerson = view.findViewById(R.id.fl_mutil_person_ordering);
        multiPerson.setOnClickListener(v -> goMultiPersonOrdering());
        // The multi-person entry is hidden for the same cases as tvPindan in bindShopInfo.
        if (orderingPersonBean.isMutiPersonOrdering() || isMarketType) {
            multiPerson.setVisibility(View.GONE);
        }
        coucou.setVisibility(isHideCouCou() ? View.GONE : View.VISIBLE);
        // The adapter reads the current cart rows and package fee; bindShopCarInfo refreshes it
        // later.
        shopCarListAdapter = new ShopCarListAdapter(this, orderingPersonBean);
        shopCarListAdapter.setData(allCommodity);
        shopCarListAdapter.setTotalPackagePrice(pagePrice);
        rvSelected.setAdapter(shopCarListAdapter);
        return view;
    }

    private void showMinato() {
        // An empty candidate list shows a tip instead of an empty sheet.
        if (couGoodsList.isEmpty()) {
            ToastUtil.show(R.string.cou_tip);
            return;
        }
        if (couyicouListener == null) {
            // Same state handling as the cart sheet, but it sets isShowCou instead.
            couyicouListener = state -> {
                if (state == BottomSheetLayout.State.HIDDEN) {
                    isShowCou = false;
                    isHindeCou = false;
                    shouldHideBottomView(false);
                    isExpand = false;
                } else if (state == BottomSheetLayout.State.PEEKED) {
                    if (!isExpand) {
                        isShowCou = true;
                        shouldHideBottomView(true);
                    }
                    isExpand = false;
                } else if (state == BottomSheetLayout.State.EXPANDED) {
                    isExpand = true;
                }
            };
            minatoLayout.addOnSheetStateChangeListener(couyicouListener);
        }
        if (minatoSheet == null) {
            minatoSheet = LayoutInflater.from(this).inflate(R.layout.layout_minato_sheet, (ViewGroup) getWindow().getDecorView(), false);
            RecyclerView rvMinato = minatoSheet.findViewById(R.id.rv_minato);
            rvMinato.setLayoutManager(new LinearLayoutManager(this));
            rvMinato.addItemDecoration(Utils.setDivider(this, R.dimen.dp_1, R.color.background));
            // The adapter wraps couGoodsList itself, so refills from updateCouData only need a
            // notify.
            minatoAdapter = new MinatoAdapter(this, couGoodsList, rvMinato);
            rvMinato.setAdapter(minatoAdapter);
        }
        // Acts as a toggle on the 凑一凑 sheet.
        if (minatoLayout.isSheetShowing()) {
            minatoLayout.dismissSheet();
        } else {
            minatoLayout.showWithSheetView(minatoSheet);
        }
    }

    public void clearCart() {
        // Clears only this shop's cart for the current person, then broadcasts so other pages
        // refresh.
        SaveCommodityUtils.clearShopCart(shopDetail.shop_id, orderingPersonBean);
        updateCommodity(true);
    }

    @Override
    public void showCouYiCou(boolean isShow) {
        // The bottom tip acts as the 凑一凑 entry only when the listener allows it.
        tvBottomTip.setClickable(isShow);
    }

    @Override
    public void updateCouData(double couData) {
        // Supermarket shops keep their candidate list unchanged.
        if (isMarketType) {
            return;
        }
        couGoodsList.clear();
        // A negative gap restores the default half-minimum list; otherwise candidates are rebuilt
        // for the gap, so a gap of 6 keeps goods priced up to 6.
        if (couData < 0) {
            couGoodsList.addAll(defaultCouYiCouData);
        } else {
            couGoodsList.addAll(initCouYiCouData(goodsList, couData));
        }
        if (minatoAdapter != null) {
            minatoAdapter.notifyDataSetChanged();
        }
        couEnable();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only cart refresh events from other pages are handled; the page's own broadcast is
        // skipped.
        if (REFRESH_COMMODITY.equals(event.message) && !postingRefresh) {
            updateCommodity(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A multi-person change is handled first because it uses its own result code and may carry
        // no data.
        if (requestCode == REQUEST_CODE_MULTI_PERSON_ORDERING && resultCode == RESULT_CODE_MULTI_PERSON_CHANGED) {
            updateCommodity(true);
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_GOODS_DETAIL) {
            // An orderingPerson extra in the result finishes this page as well, passing the person
            // back.
            if (data.getSerializableExtra("orderingPerson") != null) {
                // 商品详情里点了“选好了”
                selected();
            } else if ("HAVE_MUST".equals(data.getStringExtra("HAVE_MUST"))) {
                // A "HAVE_MUST" result moves the page to the must-pick category.
                showMustCategory();
            }
        } else if (requestCode == REQUEST_CODE_SHOP_CARD && data.getBooleanExtra("isGetCouponSuccess", false)) {
            requestShopDetail();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the cart sheet, then the 凑一凑 sheet, then the spec sheet, then the detail
        // panel, and only then leaves the page.
        if (shopCartLayout.isSheetShowing()) {
            shopCartLayout.dismissSheet();
        } else if (minatoLayout.isSheetShowing()) {
            minatoLayout.dismissSheet();
        } else if (formatLayout.isSheetShowing()) {
            formatLayout.dismissSheet();
        } else if (nsvDetail.getVisibility() == View.VISIBLE) {
            showShopInfoDetail(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 店铺的下单条件，多人点餐页用
     */
    public static class ShopInfo implements Serializable {
        public String shopId;
        public String minAmount;
        public String peiType;
        /** 是否有必选商品（"1" 有） */
        public String isMust;
        /** 自提是否零起送（"1" 是） */
        public String canZeroZiti;
        /**
         * Open state at the moment the multi-person screen was opened.
         */
        public boolean isOpen;
    }

    /**
     * 店铺详情接口的应答（data.detail）
     */
    private static class ShopDetailResponse {
        /**
         * Filled by Gson by field name; error "0" means success, and message is shown as a toast
         * otherwise.
         */
        String error;
        String message;
        ShopDetailData data;
    }

    private static class ShopDetailData {
        /**
         * Holds the shop detail; onShopDetail treats a null value as a failed answer.
         */
        ShopPageDetail detail;
    }

    /**
     * 店铺页头部还要用到的字段：店招、背景图、评分、是否已收藏、是否支持极速退款、直播
     */
    static class ShopPageDetail extends ShopDetail {
        String logo;
        String banner;
        /**
         * Passed to the announcement screen along with the detail.
         */
        String score;
        /** "1" 已收藏 */
        String collect;
        /** "1" 支持极速退款 */
        String is_refund;
        /**
         * Null when the shop has no live info; bindLive then hides both entries.
         */
        LiveInfo live;
    }

    static class LiveInfo implements Serializable {
        /** "1" 正在直播 */
        String live_status;
        /**
         * Link opened by the live entry; live is shown only when it is non-empty.
         */
        String live_link;
        String title;
        /** "1" 有直播回放 */
        String have_replay;
    }
}
