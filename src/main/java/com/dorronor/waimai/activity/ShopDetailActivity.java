/*
 * Shows one product of a shop, lets the user add or remove it from a locally stored cart, and
 * keeps a bottom bar with cart count, price, pickup and submit state in step with that cart.
 * buildIntent packs the shop, the product, the ordering person and a market flag into extras, and
 * copies the shop's goods into a static list that initData and updateCouData read later. initData
 * posts the product request, and onSuccess fills the page from the response into detail before
 * calling updateCommodity. updateCommodity fetches cart totals through ShopCarOperator, and
 * dealWith redraws the bar from those totals. Two BottomSheetLayouts, one for the cart and one for
 * the minato list, share the flags isShowCou, isShowShopCart, isHindeCou and isExpand through
 * their state listeners; add and minus clicks read detail, so they depend on onSuccess having run
 * first.
 */
package com.dorronor.waimai.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.classic.common.MultipleStatusView;
import com.coorchice.library.SuperTextView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;
import com.dorronor.common.listener.PermissionListener;
import com.dorronor.common.model.Data_WaiMai_ShopDetail;
import com.dorronor.common.model.Response_WaiMai_ShopDetail;
import com.dorronor.common.model.ShopDetail;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.DividerListItemDecoration;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.ListenerScrollView;
import com.dorronor.waimai.adapter.MinatoAdapter;
import com.dorronor.waimai.adapter.ShopCarListAdapter;
import com.dorronor.waimai.dialog.CallDialog;
import com.dorronor.waimai.dialog.GuiGeDialog;
import com.dorronor.waimai.interfaces.OnShopCarInfoChangeListener;
import com.dorronor.waimai.litepal.Commodity;
import com.dorronor.waimai.litepal.ShopCarOperator;
import com.dorronor.waimai.model.Goods;
import com.dorronor.waimai.model.MessageEvent;
import com.dorronor.waimai.model.OrderingPersonBean;
import com.wohou.waimai.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the product response through onSuccess and onErrorAnimate, and receives showCouYiCou
 * and updateCouData through the cart-info listener interface.
 */
public class ShopDetailActivity extends SwipeBaseActivity implements OnRequestSuccessCallback, OnShopCarInfoChangeListener {

    @BindView(R.id.back_iv)
    ImageView ivBack;
    @BindView(R.id.title_tv)
    TextView tvTitle;
    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.tvSubmit)
    TextView tvSubmit;
    @BindView(R.id.tvCost)
    TextView tvCost;
    @BindView(R.id.tvMinus)
    TextView tvMinus;
    @BindView(R.id.tvAdd)
    TextView tvAdd;
    @BindView(R.id.tvCount)
    TextView tvCount;

    @BindView(R.id.imgCart)
    ImageView imgCart;

    @BindView(R.id.content_view)
    RelativeLayout containerLayout;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.rl_shopCart)
    RelativeLayout rlShopCart;
    @BindView(R.id.tv_bottom_tip)
    TextView tvBottomTip;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_activity)
    LinearLayout llActivity;
    @BindView(R.id.tv_activity_symbol)
    TextView tvActivitySymbol;
    @BindView(R.id.tv_xiangou)
    TextView tvXiangou;
    @BindView(R.id.tv_shenyu)
    TextView tvShenyu;
    @BindView(R.id.tv_original_price)
    TextView tvOriginalPrice;
    @BindView(R.id.iv_comm_pic)
    ImageView ivCommPic;
    @BindView(R.id.tv_comm_title)
    TextView tvCommTitle;
    @BindView(R.id.iv_shop_call)
    ImageView ivShopCall;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.tv_comment_price)
    TextView tvCommentPrice;
    @BindView(R.id.tv_comment_sales)
    TextView tvCommentSales;
    @BindView(R.id.tv_zan)
    TextView tvZan;
    @BindView(R.id.tv_comm_intro)
    TextView tvCommIntro;
    @BindView(R.id.tv_good_rate)
    TextView tvGoodRate;
    @BindView(R.id.tv_guige)
    SuperTextView tvGuige;
    /**
     * Hosts the minato sheet built by creatMinatoView; shopCartLayout below hosts the cart sheet
     * built by showShopCartBottomSheet.
     */
    @BindView(R.id.minatoSheetLayout)
    BottomSheetLayout minatoSheetLayout;
    @BindView(R.id.bottomShopCartSheetLayout)
    BottomSheetLayout shopCartLayout;
    @BindView(R.id.tv_guige_num)
    SuperTextView tvGuigeNum;
    @BindView(R.id.ll_guige)
    LinearLayout llGuige;
    @BindView(R.id.multiplestatusview)
    MultipleStatusView statusview;
    @BindView(R.id.scroll_view)
    ListenerScrollView scrollView;
    @BindView(R.id.ll_normal)
    LinearLayout llNormal;
    @BindView(R.id.ll_sold_out)
    LinearLayout llSoldOut;
    @BindView(R.id.tv_ziti)
    TextView tvZiti;
    @BindView(R.id.tv_selected)
    TextView tvSelected;
    @BindView(R.id.tv_old_cost)
    TextView tvOldCost;
    @BindView(R.id.tv_time_label)
    TextView tvTimeLabel;

    private MinatoAdapter minatoAdapter;
    private View minatoSheet;
    private ShopDetail shopDetail;
    /**
     * Null until the first updateCommodity callback arrives; showShopCart and dealWith read its
     * size.
     */
    private List<Commodity> allCommodity;

    private ShopCarListAdapter shopCarListAdapter;

    private boolean isMarketType;
    /**
     * Cart total without packaging, which is held in pagePrice; the price checks add the two
     * together.
     */
    private double totalAmount;
    /**
     * Copied from shopDetail.can_zero_ziti in initData; judgeZiti shows the pickup button only
     * when it equals "1".
     */
    private String canZeroZiti;
    /**
     * Item count for the whole cart; it drives the tvCount badge and decides whether a
     * non-positive price shows as 0 or 0.01.
     */
    private int comCount;
    /**
     * Quantity of this product, across every spec, for the current ordering person; it drives the
     * minus button, both count badges and, in multi-person mode, the selected button.
     */
    private int countById;
    private RecyclerView rvMinato;
    private RecyclerView rvSelected;
    private DividerListItemDecoration divider;
    private String product_id;
    /**
     * Built once in initData with half of min_amount as the threshold; updateCouData falls back to
     * it when it gets a negative headPrice.
     */
    private ArrayList<Goods> defaultCouYiCouData;
    /**
     * True while the minato sheet is shown or peeked; judgeZiti keeps the pickup button hidden
     * while it or isShowShopCart is true.
     */
    private boolean isShowCou = false;
    /**
     * Set when one sheet is closed so that the other can open; each HIDDEN listener clears it
     * again.
     */
    private boolean isHindeCou = false;
    private boolean isShowShopCart = false;
    public static String SHOP_DETAIL = "SHOP_DETAIL";
    public static final String INTENT_PARAM_MARKET_TYPE = "marketType";
    public static final String INTENT_PARAM_ORDERING_PERSON_INFO = "orderPersonInfo";
    public static String GOODS_ITEM = "GOODS_ITEM";
    public static String REFRESH_COMMODITY = "DETAIL_REFRESH_COMMODITY";
    public static String SHOP_MINATO = "SHOP_MINATO";
    /**
     * Built once, on the first showShopCart call, and then reused; the minato listener also
     * re-adds it to the cart layout on every peek.
     */
    private BottomSheetLayout.OnSheetStateChangeListener shopCarListener;

    private BottomSheetLayout.OnSheetStateChangeListener couyicouListener;
    private TextView tvPagePrice;
    /**
     * Packaging total from the cart; it is added to totalAmount or originTotalPrice in every price
     * and threshold check.
     */
    private double pagePrice;
    private View shopCartView;
    private ImageView coucou;
    TextView shopCarTopTip;
    /**
     * Runs on the main looper and is used to remove the flying add icon after its animation ends.
     */
    private Handler mHanlder;
    /**
     * Static, so it is shared by every instance; buildIntent replaces it, initData and
     * updateCouData read it, and onDestroy sets it to null.
     */
    private static ArrayList<Goods> goodsList;
    private Goods item;
    /**
     * Handed to MinatoAdapter, and changed in place through clear and addAll followed by
     * notifyDataSetChanged, never reassigned.
     */
    private ArrayList<Goods> couGoodsList = new ArrayList<>();
    private Response_WaiMai_ShopDetail productDetail;
    private String good;
    private Data_WaiMai_ShopDetail.DetailEntity detail;
    private List<Data_WaiMai_ShopDetail.DetailEntity.SpecificationEntity> specification;
    private List<Data_WaiMai_ShopDetail.DetailEntity.SpecsEntity> specsEntityList;
    private String phone;
    private DisplayMetrics metric;
    /**
     * Discount reported by the cart; dealWith and the "1" type of min_amount_type subtract it from
     * totalAmount.
     */
    private double discountAmount;
    private double originTotalPrice;
    RelativeLayout rlCou;
    /**
     * Set on EXPANDED so that the PEEKED state that follows a collapse does not run the peek setup
     * a second time.
     */
    private boolean isExpand = false;
    private NumberFormat nf;
    private GuiGeDialog dialog;
    private OrderingPersonBean orderingPersonBean;

    /**
     * Request code used when launching MultiPersonOrderingActivity; onActivityResult refreshes the
     * cart only for this code.
     */
    public static final int REQUEST_CODE_MULTI_PERSON_ORDERING = 20;

    /**
     * The goods list travels in a static field, not as an extra, and is always replaced by a fresh
     * list, which stays empty when the argument is null or empty; call this before every launch so
     * initData never reads a list left by an earlier call.
     */
    public static Intent buildIntent(Context context, ShopDetail shopDetail, ArrayList<Goods> goodsList, Goods item, OrderingPersonBean orderingPersonBean, boolean isMarketType) {
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra(SHOP_DETAIL, shopDetail);
        intent.putExtra(INTENT_PARAM_MARKET_TYPE, isMarketType);
        ShopDetailActivity.goodsList = new ArrayList<>();
        if (goodsList != null && goodsList.size() > 0) {
            ShopDetailActivity.goodsList.addAll(goodsList);
        }
        intent.putExtra(GOODS_ITEM, item);
        intent.putExtra(INTENT_PARAM_ORDERING_PERSON_INFO, orderingPersonBean);
        return intent;
    }

    /**
     * Sets the layout, binds views through ButterKnife and registers with EventBus, which
     * onDestroy undoes; the image is first sized to full screen width at 4:3, so a 1080-pixel
     * width gives 810 pixels of height, before initData resizes it.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_shop_detail);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        ViewGroup.LayoutParams lp = ivCommPic.getLayoutParams();
        Resources resources = getResources();
        float imgWidth = resources.getDisplayMetrics().widthPixels;
        lp.width = (int) imgWidth;
        lp.height = (int) ((3 * imgWidth) / 4);
        ivCommPic.requestLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Makes the status bar translucent; the flag is added before super.onCreate runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
    }

    /**
     * The steps run in order: nf must exist before any price is formatted, shopDetail before
     * canZeroZiti and min_amount are read, and item before product_id; initData throws if either
     * extra is missing.
     */
    @Override
    protected void initData() {
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        ViewGroup.LayoutParams lp = ivCommPic.getLayoutParams();
        lp.width = metric.widthPixels;
        // Height is 10/13 of width in integer math, so a 1080-pixel width gives 10800 / 13 = 830
        // pixels; this replaces the 4:3 height set in initView.
        lp.height = metric.widthPixels * 10 / 13;
        ivCommPic.setLayoutParams(lp);
        nf = NumberFormatUtils.getInstance();
        Intent intent = getIntent();
        shopDetail = (ShopDetail) intent.getSerializableExtra(SHOP_DETAIL);
        isMarketType = intent.getBooleanExtra(INTENT_PARAM_MARKET_TYPE, false);
        orderingPersonBean = (OrderingPersonBean) intent.getSerializableExtra(INTENT_PARAM_ORDERING_PERSON_INFO);
        canZeroZiti = shopDetail.can_zero_ziti;
        item = (Goods) intent.getSerializableExtra(GOODS_ITEM);
        // With min_amount "20" the threshold passed is 10.0; parseDouble throws when min_amount is
        // not a number.
        defaultCouYiCouData = ShopActivity.initCouYiCouData(goodsList, Double.parseDouble(shopDetail.min_amount) / 2);
        couGoodsList.addAll(defaultCouYiCouData);
        product_id = item.product_id;
        dialog = new GuiGeDialog(this);
        mHanlder = new Handler(getMainLooper());
        // One divider is shared by the minato list and the cart list.
        divider = new DividerListItemDecoration.Builder(this)
                .setHeight(R.dimen.dp_1)
                .setColorResource(R.color.background)
                .build();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        // The retry view re-posts the same product request, and isFastDoubleClick drops rapid
        // repeat taps.
        statusview.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastDoubleClick()) {
                    requestProduct("client/waimai/shop/product", product_id);
                }
            }
        });
        requestProduct("client/waimai/shop/product", product_id);
    }

    /**
     * Sends {"product_id": id} as the body, and the result returns to onSuccess or onErrorAnimate;
     * if put throws, the error is only logged and an empty object is sent.
     */
    private void requestProduct(String url, String productId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postUrl(this, url, jsonObject.toString(), false, this);
    }

    /**
     * Every bound click goes through the isFastDoubleClick guard first, so a quick second tap on
     * any of these views is ignored.
     */
    @OnClick({R.id.iv_coucou, R.id.tv_guige, R.id.tvTips, R.id.tv_ziti, R.id.rl_shopCart, R.id.tv_bottom_tip
            , R.id.iv_shop_call, R.id.tvAdd, R.id.tvMinus, R.id.ll_bottom, R.id.tvSubmit, R.id.tv_selected})
    public void onClick(View view) {
        if (!Utils.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.iv_coucou:
                    showMinato();
                    break;
                case R.id.iv_shop_call:
                    // Asks for CALL_PHONE, then shows a dialog with the shop phone taken from
                    // detail; the confirm button checks the permission again because ACTION_CALL
                    // cannot start without it, and a denial shows the missing-permission dialog.
                    requestRuntimePermission(new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {
                        @Override
                        public void onGranted() {
                            CallDialog callDialog;
                            callDialog = new CallDialog(ShopDetailActivity.this);
                            callDialog.setMessage(phone)
                                    .setTipTitle("拨打商家电话")
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                            if (ActivityCompat.checkSelfPermission(ShopDetailActivity.this, Manifest.permission.CALL_PHONE)
                                                    != PackageManager.PERMISSION_GRANTED) {
                                                return;
                                            }
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {
                            showMissingPermissionDialog();
                        }
                    });
                    break;
                case R.id.tvAdd:
                    // Checks stock against the current count for the key product_id + ":0" plus
                    // one; with sale_sku 3 and 3 already in the cart, 3 < 4 holds, so a toast is
                    // shown and nothing is added.
                    if (detail.sale_sku < SaveCommodityUtils.getGoodsNum(detail.shop_id, detail.product_id + ":0") + 1) {
                        ToastUtil.show("库存不足");
                        return;
                    }
                    // When this person has none of the product yet, the minus button gets the
                    // slide-in animation before the first item is added.
                    if (SaveCommodityUtils.getGoodsNum(detail.shop_id, detail.product_id + ":0", orderingPersonBean.getOrderingPersonId()) < 1) {
                        tvMinus.setAnimation(getShowAnimation());
                    }

                    // updateCommodity runs only when addCommodity reports a change, while the
                    // flying icon always starts from the tapped button's window position.
                    if (SaveCommodityUtils.addCommodity(item, "", detail.title, orderingPersonBean.getOrderingPersonId())) {
                        updateCommodity();
                    }
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    playAnimation(location);
                    break;
                case R.id.tvMinus:
                    if (SaveCommodityUtils.minusCommodity(item, detail.title, orderingPersonBean.getOrderingPersonId())) {
                        updateCommodity();
                    }
                    break;
                case R.id.ll_bottom:
                case R.id.rl_shopCart:
                    // The minato sheet is closed first and isHindeCou is set, so only one sheet is
                    // on screen when the cart sheet toggles.
                    if (minatoSheetLayout != null && minatoSheetLayout.isSheetShowing()) {
                        minatoSheetLayout.dismissSheet();
                        isHindeCou = true;
                    }
                    showShopCart();
                    break;
                case R.id.tv_ziti:
                    // Pickup and submit both need a token, otherwise they open login; they pass 1
                    // for pickup and 0 for submit, together with whether the minimum price is met.
                    if (TextUtils.isEmpty(Api.TOKEN)) {
                        Utils.goLogin(ShopDetailActivity.this);
                    } else {
                        ConfirmOrderActivity.start(ShopDetailActivity.this, detail.shop_id, shopDetail.pei_type, 1, isStartingPrice());
                    }
                    break;
                case R.id.tvSubmit:
                    if (TextUtils.isEmpty(Api.TOKEN)) {
                        Utils.goLogin(ShopDetailActivity.this);
                    } else {
                        ConfirmOrderActivity.start(ShopDetailActivity.this, detail.shop_id, shopDetail.pei_type, 0, isStartingPrice());
                    }
                    break;
                case R.id.tvTips:
                    // The tips button acts only when the shop has a must-order item; it does
                    // nothing while the cart is empty or below min_amount, and otherwise returns
                    // RESULT_OK with HAVE_MUST and closes.
                    if ("1".equals(shopDetail.have_must)) {
                        if (totalAmount <= 0 || totalAmount + pagePrice < Double.parseDouble(shopDetail.min_amount)) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("HAVE_MUST", "HAVE_MUST");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case R.id.tv_bottom_tip:
                    showMinato();
                    break;
                case R.id.tv_guige:
                    // Spec products are chosen in GuigeDialogActivity, which gets the product and
                    // the ordering person.
                    startActivity(GuigeDialogActivity.buildIntent(this, item, orderingPersonBean));
                    break;
                case R.id.tv_selected:
                    selected();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 是否隐藏自取按钮和底部提示，不隐藏时恢复之前保存的可见状态
     * @param shouldHided true 为隐藏
     */
    private void shouldHideBottomView(boolean shouldHided){
        if(shouldHided){
            // The current visibility is stored in each view's tag so that the restore branch can
            // put it back; a null tag, from no earlier hide or from isShowZiTi(false), restores as
            // GONE.
            tvZiti.setTag(tvZiti.getVisibility());
            tvBottomTip.setTag(tvBottomTip.getVisibility());
            tvZiti.setVisibility(View.GONE);
            tvBottomTip.setVisibility(View.GONE);
        }else{
            Integer ziti = (Integer)tvZiti.getTag();
            Integer bottonTip = (Integer)tvBottomTip.getTag();
            tvZiti.setVisibility(ziti==null?View.GONE:ziti);
            tvBottomTip.setVisibility(bottonTip==null?View.GONE:bottonTip);
        }
    }

    /**
     * Only RESULT_CODE_CANCLE for REQUEST_CODE_MULTI_PERSON_ORDERING triggers a cart refresh;
     * every other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != MultiPersonOrderingActivity.RESULT_CODE_CANCLE || requestCode != REQUEST_CODE_MULTI_PERSON_ORDERING) {
            return;
        }
        updateCommodity();
    }

    /**
     * Closes at most one sheet, the cart sheet first, then returns the ordering person as
     * RESULT_OK and closes the screen.
     */
    private void selected() {
        if (shopCartLayout != null && shopCartLayout.isSheetShowing()) {
            shopCartLayout.dismissSheet();
        } else if (minatoSheetLayout != null && minatoSheetLayout.isSheetShowing()) {
            minatoSheetLayout.dismissSheet();
        }
        Intent intent = new Intent();
        intent.putExtra("orderingPerson", orderingPersonBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * When the inherited toSet flag is set, asks for CALL_PHONE again on resume; both outcomes are
     * ignored here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (toSet) {
            requestRuntimePermission(new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {
                @Override
                public void onGranted() {

                }

                @Override
                public void onDenied(List<String> deniedPermission) {

                }
            });
        }
    }

    /**
     * Toggles the minato sheet. Its listener is built once: HIDDEN clears the flags and restores
     * the bottom views, PEEKED re-adds the cart listener and hides the bottom views unless it
     * comes from EXPANDED, and EXPANDED only sets isExpand.
     */
    private void showMinato() {
        if (couyicouListener == null) {
            couyicouListener = state -> {
                if (state == BottomSheetLayout.State.HIDDEN) {
                    isShowCou = false;
                    if (isHindeCou) {
                        isHindeCou = false;
                    }
                    shouldHideBottomView(false);
                    isExpand = false;
                } else if (state == BottomSheetLayout.State.PEEKED) {
                    if (shopCarListener != null) {
                        shopCartLayout.addOnSheetStateChangeListener(shopCarListener);
                    }
                    if(!isExpand) {
                        isShowCou = true;
                        shouldHideBottomView(true);
                    }
                    isExpand = false;
                } else if (state == BottomSheetLayout.State.EXPANDED) {
                    isExpand = true;
                }
            };
        }
        // An empty minato list shows a toast and opens nothing, even if the sheet view already
        // exists.
        if (couGoodsList.isEmpty()) {
            ToastUtil.show(R.string.cou_tip);
            return;
        }
        if (minatoSheet == null) {
            minatoSheet = creatMinatoView();
        }
        if (minatoSheetLayout.isSheetShowing()) {
            minatoSheetLayout.dismissSheet();
            isShowCou = false;
        } else {
            minatoSheetLayout.showWithSheetView(minatoSheet);
            isShowCou = true;
            minatoSheetLayout.addOnSheetStateChangeListener(couyicouListener);
        }

    }

    /**
     * 判断是否要隐藏凑一凑入口
     *
     * @return true 表示隐藏
     */
    public boolean isShowCouCou() {
        if (couGoodsList == null || couGoodsList.size() <= 0) {
            return true;
        } else if (shopDetail.min_amount.equals("0"))
            return true;
        else if (totalAmount + pagePrice < Double.parseDouble(shopDetail.min_amount) && totalAmount + pagePrice >= Double.parseDouble(shopDetail.min_amount) / 2) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Inflates against the decor view for layout params without attaching it, then sets the first
     * child's top margin to 40dp in pixels, which is 120 at density 3.
     */
    private View creatMinatoView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_minato_sheet, (ViewGroup) this.getWindow().getDecorView(), false);
        View btnBar = ((ViewGroup) view).getChildAt(0);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btnBar.getLayoutParams();
        lp.topMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, (float) 40, getResources().getDisplayMetrics());
        btnBar.setLayoutParams(lp);
        rvMinato = view.findViewById(R.id.rv_minato);
        rvMinato.setLayoutManager(new LinearLayoutManager(ShopDetailActivity.this));
        rvMinato.addItemDecoration(divider);
        minatoAdapter = new MinatoAdapter(ShopDetailActivity.this, couGoodsList,null);
        rvMinato.setAdapter(minatoAdapter);
        return view;
    }

    /**
     * Toggles the cart sheet, and it will not open while the cart is empty. In multi-person mode,
     * HIDDEN and PEEKED stop after updating isShowShopCart (and, on PEEKED, the packaging price),
     * so the bottom views are left as they are and the minato entry stays hidden.
     */
    private void showShopCart() {
        if (shopCarListener == null) {
            shopCarListener = state -> {
                if (state == BottomSheetLayout.State.HIDDEN) {
                    isShowShopCart = false;
                    if (ignoreCouSetting()) return;
                    if (isHindeCou) {
                        isHindeCou = false;
                    }
                    shouldHideBottomView(false);
                    isExpand = false;
                } else if (state == BottomSheetLayout.State.PEEKED) {
                    if (couyicouListener != null) {
                        minatoSheetLayout.addOnSheetStateChangeListener(couyicouListener);
                    }
                     if(!isExpand) {
                         isShowShopCart = true;
                         // Safe to call here because tvPagePrice exists once
                         // showShopCartBottomSheet has run, which happens before the sheet can
                         // peek.
                         dealWithPagePrice();
                         if (ignoreCouSetting()) return;
                         if (isShowCouCou()) {
                             rlCou.setVisibility(View.GONE);
                             coucou.setVisibility(View.GONE);
                         } else {
                             rlCou.setVisibility(View.VISIBLE);
                             coucou.setVisibility(View.VISIBLE);
                         }
                         shouldHideBottomView(true);
                     }
                    isExpand = false;
                } else if (state == BottomSheetLayout.State.EXPANDED) {
                    isExpand = true;
                }
            };
        }
        if (shopCartView == null) {
            shopCartView = showShopCartBottomSheet();
        }
        if (shopCartLayout.isSheetShowing()) {
            shopCartLayout.dismissSheet();
        } else {
            if (allCommodity.size() == 0) {
                return;
            }
            shopCartLayout.showWithSheetView(shopCartView);
            shopCartLayout.addOnSheetStateChangeListener(shopCarListener);
        }
    }

    private void dealWithPagePrice() {
        tvPagePrice.setText(nf.format(pagePrice));
    }

    /**
     * Clears this shop's cart for the current ordering person, then refreshes every display that
     * reads the cart.
     */
    public void clearCart() {
        SaveCommodityUtils.clearShopCart(detail.shop_id, orderingPersonBean);
        updateCommodity();
    }

    /**
     * Builds the cart sheet once and keeps it in shopCartView. The coucou button swaps to the
     * minato sheet, and clearing asks for confirmation first.
     */
    private View showShopCartBottomSheet() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_shopcart_sheet, (ViewGroup) ShopDetailActivity.this.getWindow().getDecorView(), false);
        rvSelected = view.findViewById(R.id.selectRecyclerView);
        rvSelected.setLayoutManager(new LinearLayoutManager(ShopDetailActivity.this));
        rvSelected.addItemDecoration(divider);
        TextView tvClear = view.findViewById(R.id.clear);
        tvPagePrice = view.findViewById(R.id.tv_pageprice);
        tvPagePrice.setText(nf.format(pagePrice));
        coucou = (ImageView) view.findViewById(R.id.iv_coucou);
        rlCou = (RelativeLayout) view.findViewById(R.id.rl_cou);
        shopCarTopTip = (TextView) view.findViewById(R.id.tv_bottom_tip);
        tvClear.setOnClickListener(v -> new CallDialog(this)
                .setMessage("是否清空已选商品")
                .setNegativeButton("取消", null)
                .setPositiveButton("清空", confirmView -> clearCart())
                .show());

        coucou.setOnClickListener(v -> {
            shopCartLayout.dismissSheet();
            isHindeCou = true;
            showMinato();
        });
        view.findViewById(R.id.fl_mutil_person_ordering).setOnClickListener(v -> {
            ShopActivity.ShopInfo shopInfo = new ShopActivity.ShopInfo();
            shopInfo.canZeroZiti = shopDetail.can_zero_ziti;
            shopInfo.isMust = shopDetail.have_must;
            shopInfo.minAmount = shopDetail.min_amount;
            shopInfo.shopId = shopDetail.shop_id;
            shopInfo.peiType = shopDetail.pei_type;
            // The shop counts as open only when both yysj_status and yy_status are "1"; dealWith
            // uses the same rule.
            shopInfo.isOpen = "1".equals(shopDetail.yysj_status) && "1".equals(shopDetail.yy_status);
            Intent intent = MultiPersonOrderingActivity.buildIntent(this, shopInfo);
            shopCartLayout.dismissSheet();
            startActivityForResult(intent, REQUEST_CODE_MULTI_PERSON_ORDERING);
        });
        // The multi-person entry is hidden when already ordering for several people or when in
        // market type.
        if (orderingPersonBean.isMutiPersonOrdering() || isMarketType) {
            view.findViewById(R.id.fl_mutil_person_ordering).setVisibility(View.GONE);
        }
        shopCarListAdapter = new ShopCarListAdapter(this, orderingPersonBean);
        // The adapter starts from the current cart list and packaging price; dealWith later pushes
        // each new list and notifies it.
        shopCarListAdapter.setData(allCommodity);
        shopCarListAdapter.setTotalPackagePrice(pagePrice);
        rvSelected.setAdapter(shopCarListAdapter);
        return view;
    }

    /**
     * Spins the view twice about its center, slides it in from two of its own widths to the right
     * and fades it in, all over 300 ms; getHiddenAnimation plays the reverse.
     */
    public Animation getShowAnimation() {
        AnimationSet set = new AnimationSet(true);
        RotateAnimation rotate = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);
        TranslateAnimation translate = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 2f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        set.addAnimation(translate);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        set.addAnimation(alpha);
        set.setDuration(300);// AnimationSet使用同一动画时间
        return set;
    }

    private Animation getHiddenAnimation() {
        AnimationSet set = new AnimationSet(true);
        RotateAnimation rotate = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);
        TranslateAnimation translate = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 2f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        set.addAnimation(translate);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        set.addAnimation(alpha);
        set.setDuration(300);// AnimationSet使用同一动画时间
        return set;
    }

    /**
     * Creates a 32dp plus icon at the tapped location, and setAnim then flies it into the cart
     * icon.
     */
    public void playAnimation(int[] start_location) {
        ImageView img = new ImageView(this);
        img.setImageResource(R.mipmap.btn_num_add);
        final WindowManager.LayoutParams params =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
        params.width = Utils.dip2px(this, 32);
        params.height = Utils.dip2px(this, 32);
        img.setLayoutParams(params);
        setAnim(img, start_location);
    }

    /**
     * The temporary view is removed 100 ms after the animation ends, through the main-thread
     * handler, so every add cleans up its own icon.
     */
    private void setAnim(final View v, int[] start_location) {
        addViewToAnimLayout(containerLayout, v, start_location);
        Animation set = createAnim(start_location[0], start_location[1]);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHanlder.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        containerLayout.removeView(v);
                    }
                }, 100);
            }

        });
        v.startAnimation(set);
    }

    /**
     * @Description: 把动画视图放到动画层的起始位置
     */
    private void addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        // x is used as given, but y is moved into the container's coordinates; a tap at y 1500 in
        // a container whose top is at 200 places the view at 1300.
        int x = location[0];
        int y = location[1];
        int[] loc = new int[2];
        vg.getLocationInWindow(loc);
        view.setX(x);
        view.setY(y - loc[1]);
        vg.addView(view);
    }

    /**
     * 功能描述：使用了补间动画
     */
    private Animation createAnim(int startX, int startY) {
        int[] mEnd_Location = new int[2];
        imgCart.getLocationInWindow(mEnd_Location);
        AnimationSet set = new AnimationSet(false);
        TranslateAnimation translateAnimationX = new TranslateAnimation(0,
                mEnd_Location[0] - startX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, mEnd_Location[1] - startY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());

        AlphaAnimation alpha = new AlphaAnimation(1, 0.5f);

        set.addAnimation(translateAnimationX);
        set.addAnimation(translateAnimationY);
        set.addAnimation(alpha);
        set.setDuration(300);// 动画的执行时间
        return set;
    }

    /**
     * On error "0" the page is filled from detail. Any other code passes it to Utils.exit, shows
     * the server message and the error view, and any exception shows the error view and writes a
     * crash file.
     */
    @Override
    public void onSuccess(String url, String json) {
        try {
            productDetail = new Gson().fromJson(json, Response_WaiMai_ShopDetail.class);
            if (productDetail.error.equals("0")) {
                detail = productDetail.data.detail;
                tvTimeLabel.setText(detail.chucan_time_label);
                // Discount labels and the struck-out old price appear only when is_discount is
                // "1"; nothing hides them when it is not.
                if ("1".equals(detail.is_discount)) {
                    llActivity.setVisibility(View.VISIBLE);
                    tvActivitySymbol.setText(detail.disclabel);
                    tvXiangou.setText(detail.quotalabel);
                    tvShenyu.setText(getString(R.string.剩余份, "" + detail.sale_sku));
                    tvOriginalPrice.setVisibility(View.VISIBLE);
                    tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvOriginalPrice.setText(nf.format(Utils.parseDouble(detail.oldprice)));
                }
                phone = detail.phone;
                tvCommTitle.setText(detail.title);
                tvShopName.setText(detail.shop_title);
                Utils.LoadStrPicture(this, "" + detail.photo, ivCommPic);
                tvCommentPrice.setText(getFomatPrice(detail.price));
                tvCommentSales.setText(String.format(getString(R.string.已售_), detail.sales, detail.unit));
                tvZan.setText(getString(R.string.赞f, detail.good));
                tvCommIntro.setText(TextUtils.isEmpty(detail.intro) ? getString(R.string.暂无商品信息) : detail.intro);
                tvGoodRate.setText(getString(R.string.好评率f, detail.good_rate));
                // With good_rate "85.5" the bar shows 85, since the cast truncates, and the label
                // sits at a horizontal bias of 0.855.
                progressBar.setProgress((int) Double.parseDouble(detail.good_rate));
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvGoodRate.getLayoutParams();
                params.horizontalBias = (float) (Utils.parseDouble(detail.good_rate) / 100);
                tvGoodRate.setLayoutParams(params);
                good = detail.good;
                specsEntityList = detail.specs;
                specification = detail.specification;
                // Exactly one of three sections shows: sold out when sale_sku is 0, the spec
                // chooser when specs or specification has entries, and otherwise the plain add and
                // minus controls.
                if (detail.sale_sku == 0) {
                    llNormal.setVisibility(View.GONE);
                    llSoldOut.setVisibility(View.VISIBLE);
                    llGuige.setVisibility(View.GONE);
                } else if ((specsEntityList != null && specsEntityList.size() > 0) || (specification != null && specification.size() > 0)) {
                    llNormal.setVisibility(View.GONE);
                    llSoldOut.setVisibility(View.GONE);
                    llGuige.setVisibility(View.VISIBLE);
                } else {
                    llNormal.setVisibility(View.VISIBLE);
                    llSoldOut.setVisibility(View.GONE);
                    llGuige.setVisibility(View.GONE);
                }
                // Loads the cart totals for this product before the content view is shown.
                updateCommodity();
                statusview.showContent();
            } else {
                Utils.exit(this, productDetail.error);
                ToastUtil.show(productDetail.message);
                statusview.showError();
            }
        } catch (Exception e) {
            ToastUtil.show(R.string.接口异常);
            statusview.showError();
            Utils.saveCrashInfo2File(e);
            e.printStackTrace();
        }
    }

    /**
     * Shrinks only the first character of the formatted price to 10dp; parseDouble throws on a
     * null or non-numeric price, and onSuccess catches that.
     */
    private SpannableString getFomatPrice(String price) {
        double priceNum = Double.parseDouble(price);
        NumberFormat nf = NumberFormatUtils.getInstance();
        String priceStr = nf.format(priceNum);
        SpannableString spanText = new SpannableString(priceStr);
        spanText.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    /**
     * A failed request shows the error view, and its retry button sends the request again.
     */
    @Override
    public void onErrorAnimate() {
        statusview.showError();
    }

    @Override
    public void onBeforeAnimate() {

    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * Back closes one layer per press: the cart sheet first, then the minato sheet, and only then
     * the screen.
     */
    private void closeActivity() {
        if (shopCartLayout != null && shopCartLayout.isSheetShowing()) {
            shopCartLayout.dismissSheet();
        } else if (minatoSheetLayout != null && minatoSheetLayout.isSheetShowing()) {
            minatoSheetLayout.dismissSheet();
        } else {
            finish();
        }
    }

    /**
     * Unregisters from EventBus and releases the static goods list that buildIntent filled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        goodsList = null;
    }

    /**
     * Another screen refreshes this one by posting REFRESH_COMMODITY.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if (event.message.equals(REFRESH_COMMODITY)) {
            updateCommodity();
        }
    }

    /**
     * Tells the shop and search screens to refresh, then reads this shop's cart for the current
     * person; the callback stores the totals, recomputes countById, redraws through dealWith, and
     * shows the bottom tip only when getBottomTip returns text.
     */
    private void updateCommodity() {
        EventBus.getDefault().post(new MessageEvent(ShopActivity.REFRESH_COMMODITY));
        EventBus.getDefault().post(new MessageEvent(InStoreSearchActivity.REFRESH_GOODS));
        Utils.parseInt(detail.quota);
        ShopCarOperator
                .getInstance()
                .getShopCarInfo(shopDetail, orderingPersonBean, shopCarInfo -> {
                    totalAmount = shopCarInfo.getShopCarTotalAmount();
                    comCount = shopCarInfo.getShopCarComodityCount();
                    pagePrice = shopCarInfo.getShopCarTotalPackagePrice();
                    allCommodity = shopCarInfo.getShopCarCommodities();
                    countById = SaveCommodityUtils.getTotalGoodNum(detail.shop_id, detail.product_id, orderingPersonBean.getOrderingPersonId());
                    discountAmount = shopCarInfo.getDiscountAmount();
                    originTotalPrice = shopCarInfo.getOriginTotalPrice();
                    dealWith();
                    SpannableStringBuilder builder = shopCarInfo.getBottomTip(this, this);
                    if(builder == null) {
                        tvBottomTip.setVisibility(View.GONE);
                        return;
                    }
                    tvBottomTip.setVisibility(View.VISIBLE);
                    tvBottomTip.setText(builder);
                });
    }

    @Override
    public void showCouYiCou(boolean showOrNot) {
        tvBottomTip.setOnClickListener(showOrNot ? this::onClick : null);
    }

    /**
     * Market type leaves the list alone; a negative headPrice restores the default list, otherwise
     * the list is rebuilt from goodsList with headPrice as the threshold.
     */
    @Override
    public void updateCouData(double headPrice) {
        if (!isMarketType) {
            couGoodsList.clear();
            ArrayList<Goods> couYiCouData = null;
            if (headPrice < 0) {
                couGoodsList.addAll(defaultCouYiCouData);
            } else {
                couYiCouData = ShopActivity.initCouYiCouData(goodsList, headPrice);
                couGoodsList.addAll(couYiCouData);
            }
            if (minatoAdapter != null) {
                minatoAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Redraws the bottom bar from the stored cart totals. The struck-out price is packaging plus
     * the original total, and the current price is total plus packaging minus discount: 30 + 2 -
     * 35 = -3 shows 0.01 when the cart has items and 0 when it has none.
     */
    private void dealWith() {
        SpannableString oldPrice = new SpannableString(nf.format(pagePrice + originTotalPrice));
        oldPrice.setSpan(new StrikethroughSpan(), 0, oldPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOldCost.setText(oldPrice);
        double currentPrice = totalAmount + pagePrice - discountAmount;
        if (currentPrice <= 0) {
            if (comCount <= 0) {
                tvCost.setText(nf.format(0));
            } else {
                tvCost.setText(nf.format(0.01D));
            }
        } else {
            tvCost.setText(nf.format(currentPrice));
        }
        // With none of this product, the minus button and both badges hide, and the minus button
        // stops taking clicks.
        if (countById < 1) {
            tvMinus.setAnimation(getHiddenAnimation());
            tvMinus.setVisibility(View.GONE);
            tvMinus.setClickable(false);
            count.setVisibility(View.GONE);
            tvGuigeNum.setVisibility(View.GONE);
        } else {
            tvMinus.setClickable(true);
            tvMinus.setVisibility(View.VISIBLE);
            count.setVisibility(View.VISIBLE);
            tvGuigeNum.setVisibility(View.VISIBLE);
        }
        count.setText(String.valueOf(countById));
        tvGuigeNum.setText(String.valueOf(countById));
        if (tvPagePrice != null) {
            tvPagePrice.setText(nf.format(pagePrice));
        }
        if (comCount < 1) {
            tvCount.setVisibility(View.GONE);
        } else {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(String.valueOf(comCount));
        }
        // The cart sheet closes itself once its last item is removed.
        if (shopCartLayout.isSheetShowing() && allCommodity.size() < 1) {
            shopCartLayout.dismissSheet();
        }
        if (shopCarListAdapter != null) {
            shopCarListAdapter.setData(allCommodity);
            shopCarListAdapter.notifyDataSetChanged();
        }
        if (minatoAdapter != null) {
            minatoAdapter.notifyDataSetChanged();
        }
        // The coucou entry is toggled only while the cart sheet is showing, and never in
        // multi-person mode.
        if (!ignoreCouSetting()) {
            if (shopCartLayout != null && shopCartLayout.isSheetShowing()) {
                if (isShowCouCou()) {
                    coucou.setVisibility(View.GONE);
                } else {
                    coucou.setVisibility(View.VISIBLE);
                }
            } else if (minatoSheetLayout != null) {
                minatoSheetLayout.isSheetShowing();
            }
        }
        // When the shop is closed, the tips show the closed text and pickup hides, and the price
        // checks below do not run.
        if (!("1".equals(shopDetail.yysj_status) && "1".equals(shopDetail.yy_status))) {
            tvTips.setText(getString(R.string.已打烊));
            isShowZiTi(false);
        } else {
            // Multi-person mode takes over the bottom bar and skips the pickup and price checks.
            if (multiPersonOrdering()) return;
            judgeZiti();
            double originalPrice = getOrderPriceByType();
            // With a must-order item missing, submit stays hidden. The tips ask for the must item
            // when the minimum is met, show the minimum when the cart is empty, and otherwise show
            // the shortfall: min 20, price 12 and packaging 1 give 7.
            if ("1".equals(shopDetail.have_must) && !(SaveCommodityUtils.getMustHaveProduct(detail.shop_id))) {
                tvSubmit.setVisibility(View.GONE);
                tvTips.setVisibility(View.VISIBLE);
                if (originalPrice > 0 && isStartingPrice()) {
                    tvTips.setText(getString(R.string.请添加必点商品));
                } else if (pagePrice + originalPrice == 0) {
                    tvTips.setText(String.format(getString(R.string.起送价), nf.format(Double.parseDouble(shopDetail.min_amount))));
                } else {
                    tvTips.setText(String.format(getString(R.string.差多少起送), nf.format(Double.parseDouble(shopDetail.min_amount) - originalPrice - pagePrice)));
                }
            } else if (originalPrice > 0 && isStartingPrice()) {
                tvTips.setVisibility(View.GONE);
                tvSubmit.setVisibility(View.VISIBLE);
            } else {
                tvSubmit.setVisibility(View.GONE);
                tvTips.setVisibility(View.VISIBLE);
                if (originalPrice == 0 || isStartingPrice()) {
                    tvTips.setText(String.format(getString(R.string.起送价), nf.format(Double.parseDouble(shopDetail.min_amount))));
                } else {
                    tvTips.setText(String.format(getString(R.string.差多少起送), nf.format(Double.parseDouble(shopDetail.min_amount) - originalPrice - pagePrice)));
                }
            }
        }
    }

    /**
     * Returns false outside multi-person mode. Otherwise it hides pickup and tips and shows the
     * selected button, clickable and colored only when this product is in the cart, and returns
     * true so that dealWith stops.
     */
    private boolean multiPersonOrdering() {
        if (!orderingPersonBean.isMutiPersonOrdering()) return false;
        isShowZiTi(false);
        tvTips.setVisibility(View.GONE);
        tvSelected.setVisibility(View.VISIBLE);
        if (countById > 0) {
            tvSelected.setClickable(true);
            tvSelected.setBackgroundResource(R.color.color_FF725C);
        } else {
            tvSelected.setClickable(false);
            tvSelected.setBackgroundResource(R.color.color_AAAAAA);
        }
        return true;
    }

    /**
     * Returns true in multi-person mode and hides the coucou button if it has been built; callers
     * then skip every coucou visibility change.
     */
    private boolean ignoreCouSetting() {
        if (orderingPersonBean.isMutiPersonOrdering()) {
            if (coucou != null) {
                coucou.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    /**
     * Hiding also clears the saved tag, so shouldHideBottomView(false) later restores GONE and not
     * a stale visible state.
     */
    private void isShowZiTi(boolean isShow) {
        tvZiti.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (!isShow) {
            tvZiti.setTag(null);
        }
    }

    /**
     * Pickup shows only when the must-order rule is met or there is no such rule, the total with
     * packaging is above 0, can_zero_ziti is "1", and neither sheet is open.
     */
    private void judgeZiti() {
        if (("1".equals(shopDetail.have_must) && SaveCommodityUtils.getMustHaveProduct(shopDetail.shop_id)) || "0".equals(shopDetail.have_must)) {
            if ((totalAmount + pagePrice) > 0 && "1".equals(canZeroZiti)) {
                if (!isShowShopCart && !isShowCou) {
                    isShowZiTi(true);
                } else {
                    isShowZiTi(false);
                }
            } else {
                isShowZiTi(false);
            }
        } else {
            isShowZiTi(false);
        }
    }

    /**
     * Type "1" compares discounted total plus packaging, so 25 + 1 - 8 = 18 fails a minimum of 20;
     * any other type compares original total plus packaging, so 25 + 1 = 26 passes.
     */
    private boolean isStartingPrice() {
        double totalCurrentPrice = "1".equals(shopDetail.min_amount_type) ? totalAmount + pagePrice - discountAmount : originTotalPrice + pagePrice;
        return totalCurrentPrice >= Utils.parseDouble(shopDetail.min_amount);
    }

    /**
     * Same choice as isStartingPrice but without packaging; dealWith adds pagePrice itself when it
     * computes the shortfall.
     */
    private double getOrderPriceByType() {
        return "1".equals(shopDetail.min_amount_type) ? totalAmount - discountAmount : originTotalPrice;
    }

}
