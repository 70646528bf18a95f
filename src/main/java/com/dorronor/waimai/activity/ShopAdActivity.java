/*
 * Shows one shop's advertisement page: a header image, a title and a two-column grid of goods
 * loaded from the server by shop id and adv id, above a bottom bar that mirrors the stored
 * shopping cart. updateCommodity reads the cart through ShopCarOperator, and bindShopCarInfo then
 * pushes the totals into the bottom bar, the cart sheet and the adapters. That refresh reruns
 * after count edits, REFRESH_GOODS events, clearing the cart and a cancelled multi-person order.
 * Two bottom sheets, the cart list and the minato list built from couGoodsList, share the flags
 * isShowShopCart, isShowCou, isExpand and isHindeCou, which their state listeners keep in step.
 * The static goodsList must be filled through buildIntent before the activity starts, because
 * onCreate reads it. The page can finish with a HAVE_MUST extra or with the orderingPerson bean
 * for the caller.
 */
package com.dorronor.waimai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.classic.common.MultipleStatusView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.dorronor.common.adapter.WrapperHeaderFooterAdapter;
import com.dorronor.common.model.Data_WaiMai_ShopDetail;
import com.dorronor.common.model.ShopDetail;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.adapter.MinatoAdapter;
import com.dorronor.waimai.adapter.ShopAdAdapter;
import com.dorronor.waimai.adapter.ShopCarListAdapter;
import com.dorronor.waimai.dialog.CallDialog;
import com.dorronor.waimai.dialog.GuiGeDialog;
import com.dorronor.waimai.interfaces.OnShopCarInfoChangeListener;
import com.dorronor.waimai.litepal.Commodity;
import com.dorronor.waimai.litepal.ShopCarOperator;
import com.dorronor.waimai.model.Goods;
import com.dorronor.waimai.model.MessageEvent;
import com.dorronor.waimai.model.OrderingPersonBean;
import com.dorronor.waimai.model.ShopAdInfoBean;
import com.wohou.waimai.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Also acts as the OnShopCarInfoChangeListener. Its showCouYiCou and updateCouData callbacks turn
 * the bottom tip's click on or off and rebuild the minato goods list.
 */
public class ShopAdActivity extends AppCompatActivity implements OnShopCarInfoChangeListener {


    @BindView(com.dorronor.waimai.R.id.rl_shopCart)
    RelativeLayout rlShopCart;
    @BindView(com.dorronor.waimai.R.id.imgCart)
    ImageView imgCart;
    @BindView(com.dorronor.waimai.R.id.tvCost)
    TextView tvCost;
    @BindView(R.id.tvCount)
    TextView tvCount;
    @BindView(R.id.tvSubmit)
    TextView tvSubmit;
    @BindView(com.dorronor.waimai.R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(com.dorronor.waimai.R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(com.dorronor.waimai.R.id.tv_old_cost)
    TextView tvOldCost;
    @BindView(com.dorronor.waimai.R.id.tv_bottom_tip)
    TextView tvBottomTip;
    @BindView(com.dorronor.waimai.R.id.bottomFormatSheetLayout)
    BottomSheetLayout bottomFormatSheetLayout;
    @BindView(com.dorronor.waimai.R.id.bottomShopCartSheetLayout)
    BottomSheetLayout bottomShopCartSheetLayout;
    @BindView(com.dorronor.waimai.R.id.minatoSheetLayout)
    BottomSheetLayout minatoSheetLayout;
    @BindView(com.dorronor.waimai.R.id.tvTips)
    TextView tvTips;
    @BindView(com.dorronor.waimai.R.id.iv_coucou)
    ImageView ivCoucou;
    @BindView(com.dorronor.waimai.R.id.tv_ziti)
    TextView tvZiti;
    @BindView(com.dorronor.waimai.R.id.statusview)
    MultipleStatusView statusview;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.content_view)
    RecyclerView contentView;
    @BindView(com.dorronor.waimai.R.id.tv_selected)
    TextView tvSelected;
    /**
     * Built once in onCreate from goodsList with half of min_amount as the amount. updateCouData
     * falls back to it when it gets a negative discount price.
     */
    private ArrayList<Goods> defaultCouYiCouData;
    /**
     * Static because buildIntent does not put the goods into the Intent, so onCreate,
     * ShopDetailActivity and initCouYiCouData all read this shared list. onDestroy nulls it.
     */
    private static ArrayList<Goods> goodsList;
    private GuiGeDialog dialog;
    /**
     * True only while a sheet is fully expanded. A PEEKED state that follows EXPANDED is then seen
     * as a collapse, so the peek-time hiding of the bottom views does not run again.
     */
    private boolean isExpand;
    /**
     * Set when one sheet is dismissed in order to open the other. Both sheet listeners reset it on
     * HIDDEN.
     */
    private boolean isHindeCou;
    /**
     * judgeZiti reads this and isShowShopCart to keep tvZiti hidden while either sheet is on
     * screen.
     */
    private boolean isShowCou;
    /**
     * couEnable only touches the coucou icon while this is true, meaning the cart sheet has
     * peeked.
     */
    private boolean isShowShopCart;
    private NumberFormat nf;
    /**
     * totalAmount, comCount, pagePrice, allCommodity and discountAmount are copied from the latest
     * cart info in updateCommodity. They hold their defaults, and allCommodity is null, until that
     * first callback runs.
     */
    private double totalAmount;
    private List<Commodity> allCommodity;
    private int comCount;
    private double pagePrice;
    private double discountAmount;
    private String advId;
    /**
     * Copied from shopDetail. judgeZiti shows tvZiti only when it equals "1".
     */
    private String canZeroZiti;
    private RecyclerView rvMinato;
    private RecyclerView rvSelected;
    private View shopCartView;
    private ImageView coucou;
    private View minatoSheet;
    private TextView tvPagePrice;
    private ShopDetail shopDetail;
    private OrderingPersonBean orderingPersonBean;
    private ShopCarListAdapter shopCarListAdapter;
    private MinatoAdapter minatoAdapter;
    private BottomSheetLayout.OnSheetStateChangeListener couyicouListener;
    private BottomSheetLayout.OnSheetStateChangeListener shopCarListener;
    private boolean isMarketType;
    /**
     * Starts from defaultCouYiCouData. It is the list handed to MinatoAdapter, so updateCouData
     * clears and refills this same instance instead of replacing it.
     */
    private ArrayList<Goods> couGoodsList = new ArrayList<>();
    private WrapperHeaderFooterAdapter adapter;
    private ShopAdAdapter shopAdAdapter;
    private ImageView headImage;
    private int currentPage = 1;


    /**
     * @param goodsList  原始数据
     */
    public static Intent buildIntent(Context context, ShopDetail shopDetail, ArrayList<Goods> goodsList, OrderingPersonBean orderingPersonBean, boolean isMarketType, String advId) {
        // The goods list itself is not an extra. It is copied into the static goodsList below, so
        // only one pending launch can be described at a time.
        Intent intent = new Intent(context, ShopAdActivity.class);
        intent.putExtra(SHOP_DETAIL, shopDetail);
        intent.putExtra(INTENT_PARAM_MARKET_TYPE, isMarketType);
        intent.putExtra(INTENT_PARAM_ADV_ID, advId);
        // Always a fresh list, so a null or empty argument leaves an empty list rather than the
        // previous caller's goods.
        ShopAdActivity.goodsList = new ArrayList<>();
        if (null != goodsList && goodsList.size() > 0) {
            ShopAdActivity.goodsList.addAll(goodsList);
        }
        intent.putExtra(INTENT_PARAM_ORDERING_PERSON_INFO, orderingPersonBean);
        return intent;
    }

    public static final String INTENT_PARAM_MARKET_TYPE = "marketType";
    public static final String INTENT_PARAM_ADV_ID = "advId";
    public static final String INTENT_PARAM_ORDERING_PERSON_INFO = "orderingPersonInfo";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dorronor.waimai.R.layout.activity_shop_ad);
        ButterKnife.bind(this);
        // Needed for onMessageEvent to receive REFRESH_GOODS. It is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        Intent intent = this.getIntent();
        isMarketType = intent.getBooleanExtra(INTENT_PARAM_MARKET_TYPE, false);
        // shopDetail must be present. Its min_amount is parsed with Double.parseDouble here and in
        // the price checks, so a non-numeric value throws.
        shopDetail = (ShopDetail) intent.getSerializableExtra(SHOP_DETAIL);
        advId = getIntent().getStringExtra(INTENT_PARAM_ADV_ID);
        orderingPersonBean = (OrderingPersonBean) getIntent().getSerializableExtra(INTENT_PARAM_ORDERING_PERSON_INFO);


        // Uses half of the minimum order amount as the amount. For example, a min_amount of "20"
        // passes 10.0.
        defaultCouYiCouData = ShopActivity.initCouYiCouData(goodsList, (Double.parseDouble(shopDetail.min_amount) / 2));
        couGoodsList.addAll(defaultCouYiCouData);
        canZeroZiti = shopDetail.can_zero_ziti;

        backIv.setOnClickListener(v -> {
            finish();
        });

        nf = NumberFormatUtils.getInstance();
        dialog = new GuiGeDialog(this);
        // Two columns. The span lookup gives adapter position 0, the header image, both spans, and
        // every goods cell one span.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 头图占满一行
                return position == 0 ? 2 : 1;
            }
        });
        contentView.setLayoutManager(layoutManager);
        shopAdAdapter = new ShopAdAdapter(this, orderingPersonBean);
        // A tap opens the goods detail page for a result, ignoring fast double taps.
        // onActivityResult handles what comes back under REQUEST_CODE_DETAIL.
        shopAdAdapter.setOnItemClickListener((position, item) -> {
            if (!Utils.isFastDoubleClick()) {
                Intent intent1 = ShopDetailActivity.
                        buildIntent(ShopAdActivity.this, shopDetail, goodsList, item, orderingPersonBean, isMarketType);

                startActivityForResult(intent1, REQUEST_CODE_DETAIL);
            }
        });
        // A specification tap opens the GuiGeDialog for that item. A count change re-reads the
        // cart so the bottom bar and sheets follow.
        shopAdAdapter.setOnItemEventListener((position, item, event) -> {
            switch (event.getEvent()) {
                case ShopAdAdapter.RecommendEvent.EVENT_SPECIFICATION:
                    dialog.setData(item, orderingPersonBean);
                    dialog.show();
                    break;
                case ShopAdAdapter.RecommendEvent.EVENT_COUNT_MODIFY:
                    updateCommodity();
                    break;
            }

        });
        // The wrapper is what the RecyclerView holds, so refreshes go through adapter rather than
        // shopAdAdapter alone.
        adapter = new WrapperHeaderFooterAdapter(shopAdAdapter);
        headImage = new ImageView(this);
        headImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The header height is the screen width divided by 3.75. For example, a 1080 px wide
        // screen gives a 288 px tall image.
        float height = ((float) getResources().getDisplayMetrics().widthPixels) / 3.75f;
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) height);
        headImage.setLayoutParams(layoutParams);
        adapter.addHeader(1, headImage);
        contentView.setAdapter(adapter);
        // Runs before the network request, so the bottom bar shows the stored cart while the page
        // contents are still loading.
        updateCommodity();
        requestData();
    }

    /**
     * Sends shop_id and adv_id as JSON to client/waimai/shop/adv. On success it loads the photo
     * into the header, sets the title and appends the converted items to shopAdAdapter. Failures
     * are only printed.
     */
    private void requestData() {
        JSONObject jsonObject = new JSONObject();
        // A JSON put failure is only logged, and the request still goes out with whatever keys
        // were added.
        try {
            jsonObject.put("shop_id", shopDetail.shop_id);
            jsonObject.put("adv_id", advId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils.postUrlWithBaseResponse(this, "client/waimai/shop/adv", jsonObject.toString(), true, new OnRequestSuccess<BaseResponse<ShopAdInfoBean>>() {
            @Override
            public void onSuccess(String data, BaseResponse<ShopAdInfoBean> shopAdInfoBeanBaseResponse) {
                super.onSuccess(data, shopAdInfoBeanBaseResponse);
                ShopAdInfoBean shopAdInfoBean = shopAdInfoBeanBaseResponse.getData();
                Utils.LoadStrPicture(ShopAdActivity.this, shopAdInfoBean.getPhoto(), headImage);
                titleTv.setText(shopAdInfoBean.getTitle());
                List<Data_WaiMai_ShopDetail.DetailEntity> items = shopAdInfoBean.getItems();
                shopAdAdapter.addData(processShopAdData(items));
                // Notifies the wrapper, since it is the adapter attached to the list and it shifts
                // positions for the header.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                exception.printStackTrace();
            }
        });
    }

    /**
     * Maps each server entity to a Goods with no specification selected. Null or empty input gives
     * an empty list.
     */
    private List<Goods> processShopAdData(List<Data_WaiMai_ShopDetail.DetailEntity> datas) {
        List<Goods> data = new ArrayList<>();
        if (null != datas && !datas.isEmpty()) {
            for (int i = 0; i < datas.size(); i++) {
                Data_WaiMai_ShopDetail.DetailEntity detailEntity = datas.get(i);
                Goods goods = new Goods(detailEntity, detailEntity.product_id, detailEntity.title, -1);
                goods.setIs_spec(detailEntity.is_spec);
                goods.setPrice(detailEntity.price);
                // The product key is the id plus ":0", matching spec id "0". For example, product
                // "35" becomes "35:0", while the bare id is kept separately in productId.
                goods.setProduct_id(detailEntity.product_id + ":0");
                goods.setProductId(detailEntity.product_id);
                goods.setSale_sku(detailEntity.sale_sku);
                goods.setShop_id(detailEntity.shop_id);
                goods.setSpec_id("0");
                goods.setPagePrice(detailEntity.package_price);
                goods.setName(detailEntity.title);
                goods.setTitle(detailEntity.title);
                goods.setLogo(detailEntity.photo);
                goods.setTypeId(detailEntity.cate_str);
                goods.setIs_must(detailEntity.is_must);
                // The shop name comes from shopDetail, not from the entity.
                goods.setShop_name(shopDetail.title);
                goods.setIs_discount(detailEntity.is_discount);
                goods.setOldprice(detailEntity.oldprice);
                goods.setDiffprice(detailEntity.diffprice);
                goods.setSales(detailEntity.sales);
                goods.setGood(detailEntity.good);
                goods.setStart_selling(detailEntity.start_selling);
                goods.setIs_half(detailEntity.is_half);
                goods.setHalflabel(detailEntity.halflabel);
                goods.setChucan_time_label(detailEntity.chucan_time_label);
                data.add(goods);
            }
        }
        return data;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The static list is kept across a configuration change because the recreated instance
        // reads it again in onCreate. It is released only when the activity is really going away.
        if (!isChangingConfigurations()) {
            goodsList = null;
        }
    }

    public static final String REFRESH_GOODS = "REFRESH_GOODS";
    // 商品详情
    public static final int REQUEST_CODE_DETAIL = 18;
    public static final String SHOP_DETAIL = "SHOP_DETAIL";
    public static final String SHOP_MINATO = "SHOP_MINATO";
    // 多人点餐
    public static final int REQUEST_CODE_MULTI_PERSON_ORDERING = 20;
    /**
     * Only REFRESH_GOODS is acted on. Any other message is ignored.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        switch (event.message) {
            case REFRESH_GOODS:
                updateCommodity();
                break;
        }

    }


    @OnClick({com.dorronor.waimai.R.id.ll_bottom, com.dorronor.waimai.R.id.rl_shopCart, R.id.tvSubmit, com.dorronor.waimai.R.id.tv_ziti, com.dorronor.waimai.R.id.tv_selected, com.dorronor.waimai.R.id.tv_bottom_tip, com.dorronor.waimai.R.id.tvTips})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dorronor.waimai.R.id.ll_bottom:
            case com.dorronor.waimai.R.id.rl_shopCart:
                // Closes the minato sheet first and marks the switch in isHindeCou. showShopCart
                // then toggles the cart sheet.
                if (minatoSheetLayout != null && minatoSheetLayout.isSheetShowing()) {
                    minatoSheetLayout.dismissSheet();
                    isHindeCou = true;
                }
                showShopCart();
                break;
            case R.id.tvSubmit:
                // Without a token the user is sent to log in and no order screen opens.
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    Utils.goLogin(this);
                    return;
                }
                // Submit passes 0 and the tvZiti button below passes 1 as the fourth argument.
                // Both pass whether the cart has reached the minimum amount.
                ConfirmOrderActivity.start(this, shopDetail.shop_id, shopDetail.pei_type, 0, isStartingPrice());
                break;
            case com.dorronor.waimai.R.id.tv_ziti:
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    Utils.goLogin(this);
                    return;
                }
                ConfirmOrderActivity.start(this, shopDetail.shop_id, shopDetail.pei_type, 1, isStartingPrice());
                break;
            case com.dorronor.waimai.R.id.tv_bottom_tip:
                showMinato();
                break;
            case com.dorronor.waimai.R.id.tvTips:
                // Acts only when the shop has a must-have item and the cart is non-empty and
                // reaches the minimum. For example, with min 20, goods 18 and package 2, 20 >= 20,
                // so the page finishes with HAVE_MUST.
                if ("1".equals(shopDetail.have_must) && totalAmount > 0 && (totalAmount + pagePrice >= Double.parseDouble(shopDetail.min_amount))) {

                    Intent intent = new Intent();
                    intent.putExtra("HAVE_MUST", "HAVE_MUST");
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;

            case com.dorronor.waimai.R.id.tv_selected:
                selected();
                break;

        }
    }

    /**
     * Closes whichever sheet is open, checking the cart sheet first. It then returns the
     * orderingPerson bean to the caller with RESULT_OK.
     */
    private void selected() {
        if (bottomShopCartSheetLayout != null && bottomShopCartSheetLayout.isSheetShowing()) {
            bottomShopCartSheetLayout.dismissSheet();
        } else {
            if (minatoSheetLayout != null && minatoSheetLayout.isSheetShowing()) {
                minatoSheetLayout.dismissSheet();
            }
        }
        Intent intent = new Intent();
        intent.putExtra("orderingPerson", orderingPersonBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showShopCart() {
        // The listener is created once and kept for the life of the activity.
        if (null == shopCarListener) {
            shopCarListener = new BottomSheetLayout.OnSheetStateChangeListener() {
                @Override
                public void onSheetStateChanged(BottomSheetLayout.State state) {
                    // Hidden: clears the cart flag. In multi-person mode ignoreCouSetting hides
                    // coucou and returns early, so the tvZiti and tip visibility saved in their
                    // tags is not restored. Otherwise that visibility is restored.
                    if (state == BottomSheetLayout.State.HIDDEN) {
                        isShowShopCart = false;

                        if (ignoreCouSetting()) return;
                        if (isHindeCou) {
                            isHindeCou = false;
                        }
                        shouldHideBottomView(false);
                        isExpand = false;
                    } else if (state == BottomSheetLayout.State.PEEKED) {
                        // Re-attaches the minato listener so both sheets report their states again
                        // after switching between them.
                        if (couyicouListener != null) {
                            minatoSheetLayout.addOnSheetStateChangeListener(couyicouListener);
                        }
                        isShowShopCart = true;
                        // Only a fresh peek, not a collapse from expanded, refreshes the package
                        // price and hides the bottom views. Coucou is shown only when isShowCouCou
                        // returns false.
                        if (!isExpand) {
                            dealWithPagePrice();
                            if (ignoreCouSetting()) {
                                return;
                            }
                            if (isShowCouCou()) {
                                coucou.setVisibility(View.GONE);
                            } else {
                                coucou.setVisibility(View.VISIBLE);
                            }

                            shouldHideBottomView(true);
                        }
                        isExpand = false;
                    } else if (state == BottomSheetLayout.State.EXPANDED) {

                        isExpand = true;
                    }
                }
            };
        }
        // The cart view is inflated once and reused on later openings.
        if (shopCartView == null) {
            shopCartView = showShopCartBottomSheet();
        }
        if (bottomShopCartSheetLayout.isSheetShowing()) {
            bottomShopCartSheetLayout.dismissSheet();
        } else {
            // Opening does nothing while the cart is empty, so an empty cart never shows the
            // sheet.
            if (allCommodity.size() != 0) {
                bottomShopCartSheetLayout.showWithSheetView(shopCartView);
                bottomShopCartSheetLayout.addOnSheetStateChangeListener(shopCarListener);
            }
        }
    }

    private View showShopCartBottomSheet() {
        // Inflated against the decor view with attach set to false, so layout params resolve
        // without adding the view there. The sheet adds it when shown.
        View shopCartView = LayoutInflater.from(this).inflate(com.dorronor.waimai.R.layout.layout_shopcart_sheet2, (ViewGroup) getWindow().getDecorView(), false);
        rvSelected = (RecyclerView) shopCartView.findViewById(com.dorronor.waimai.R.id.selectRecyclerView);
        rvSelected.setLayoutManager(new LinearLayoutManager(this));
        rvSelected.addItemDecoration(Utils.setDivider(this, com.dorronor.waimai.R.dimen.dp_1, com.dorronor.waimai.R.color.background));
        TextView textView = (TextView) shopCartView.findViewById(com.dorronor.waimai.R.id.clear);
        tvPagePrice = (TextView) shopCartView.findViewById(com.dorronor.waimai.R.id.tv_pageprice);
        tvPagePrice.setText(nf.format(pagePrice));
        coucou = ((ImageView) shopCartView.findViewById(com.dorronor.waimai.R.id.iv_coucou));
        // Clearing asks for confirmation in a CallDialog first. Only the positive button calls
        // clearCart.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CallDialog(ShopAdActivity.this)
                        .setMessage(getString(com.dorronor.waimai.R.string.是否清空已选商品))
                        .setNegativeButton(getString(com.dorronor.waimai.R.string.取消), null)
                        .setPositiveButton(getString(com.dorronor.waimai.R.string.清空), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearCart();
                            }
                        })

                        .show();
            }
        });

        // Switches from the cart sheet to the minato sheet, setting isHindeCou to record the
        // switch.
        coucou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomShopCartSheetLayout.dismissSheet();
                isHindeCou = true;
                showMinato();
            }
        });

        // Passes the shop's minimum amount, must-have flag, pickup flag and type to the
        // multi-person screen. isOpen needs both yysj_status and yy_status to be "1". The result
        // comes back under REQUEST_CODE_MULTI_PERSON_ORDERING.
        shopCartView.findViewById(com.dorronor.waimai.R.id.fl_mutil_person_ordering).setOnClickListener(v -> {
            ShopActivity.ShopInfo shopInfo = new ShopActivity.ShopInfo();
            shopInfo.canZeroZiti = shopDetail.can_zero_ziti;
            shopInfo.isMust = shopDetail.have_must;
            shopInfo.minAmount = shopDetail.min_amount;
            shopInfo.shopId = shopDetail.shop_id;
            shopInfo.peiType = shopDetail.pei_type;
            shopInfo.isOpen = "1".equals(shopDetail.yysj_status) && "1".equals(shopDetail.yy_status);
            Intent intent = MultiPersonOrderingActivity.buildIntent(this, shopInfo);
            bottomShopCartSheetLayout.dismissSheet();
            startActivityForResult(intent, REQUEST_CODE_MULTI_PERSON_ORDERING);
        });

        // The entry is hidden when this page is already part of a multi-person order.
        if (orderingPersonBean.isMutiPersonOrdering()) {

            shopCartView.findViewById(com.dorronor.waimai.R.id.fl_mutil_person_ordering).setVisibility(View.GONE);
        }
        shopCarListAdapter = new ShopCarListAdapter(this, orderingPersonBean);
        shopCarListAdapter.setData(allCommodity);
        shopCarListAdapter.setTotalPackagePrice(pagePrice);
        rvSelected.setAdapter(shopCarListAdapter);
        return shopCartView;
    }

    /**
     * Hiding first saves each view's visibility in its tag. Restoring reads the tag back and falls
     * back to GONE when no tag is set, for example after isShowZiTi(false) has cleared it.
     */
    private void shouldHideBottomView(boolean is) {
        if (is) {
            tvZiti.setTag(tvZiti.getVisibility());
            tvBottomTip.setTag(tvBottomTip.getVisibility());
            tvZiti.setVisibility(View.GONE);
            tvBottomTip.setVisibility(View.GONE);
        } else {
            Integer visibility = (Integer) tvZiti.getTag();
            Integer visibility1 = (Integer) tvBottomTip.getTag();
            tvZiti.setVisibility(visibility == null ? View.GONE : visibility);
            tvBottomTip.setVisibility(visibility1 == null ? View.GONE : visibility1);
        }
    }


    private void showMinato() {
        // Mirrors the cart listener. On PEEKED it re-attaches the cart listener, and it hides the
        // bottom views only on a fresh peek, not on a collapse from expanded.
        if (null == couyicouListener) {
            couyicouListener = new BottomSheetLayout.OnSheetStateChangeListener() {
                @Override
                public void onSheetStateChanged(BottomSheetLayout.State state) {
                    if (state == BottomSheetLayout.State.HIDDEN) {
                        isShowCou = false;

                        if (isHindeCou) {
                            isHindeCou = false;
                        }
                        shouldHideBottomView(false);
                        isExpand = false;
                    } else if (state == BottomSheetLayout.State.PEEKED) {
                        if (shopCarListener != null) {
                            bottomShopCartSheetLayout.addOnSheetStateChangeListener(shopCarListener);
                        }

                        if (!isExpand) {
                            isShowCou = true;
                            shouldHideBottomView(true);
                        }
                        isExpand = false;
                    } else if (state == BottomSheetLayout.State.EXPANDED) {

                        isExpand = true;
                    }
                }
            };
        }
        // With no candidate goods, a toast is shown and no sheet opens.
        if (couGoodsList.isEmpty()) {
            ToastUtil.show(com.dorronor.waimai.R.string.cou_tip);
            return;
        }
        if (minatoSheet == null) {
            minatoSheet = creatMinatoView();
        }
        // Acts as a toggle. Opening also sets isShowCou before the listener reports PEEKED.
        if (minatoSheetLayout.isSheetShowing()) {
            minatoSheetLayout.dismissSheet();
            isShowCou = false;
        } else {
            minatoSheetLayout.showWithSheetView(minatoSheet);
            isShowCou = true;

            minatoSheetLayout.addOnSheetStateChangeListener(couyicouListener);
        }

    }

    private View creatMinatoView() {
        View minatoView = LayoutInflater.from(this).inflate(com.dorronor.waimai.R.layout.layout_minato_sheet, (ViewGroup) getWindow().getDecorView(), false);
        rvMinato = (RecyclerView) minatoView.findViewById(com.dorronor.waimai.R.id.rv_minato);
        rvMinato.setLayoutManager(new LinearLayoutManager(this));
        rvMinato.addItemDecoration(Utils.setDivider(this, com.dorronor.waimai.R.dimen.dp_1, com.dorronor.waimai.R.color.background));
        // Backed directly by couGoodsList, so updateCouData only needs to notify this adapter.
        minatoAdapter = new MinatoAdapter(this, couGoodsList, null);
        rvMinato.setAdapter(minatoAdapter);
        return minatoView;
    }

    /**
     * Only called from the cart sheet's PEEKED handler, after showShopCartBottomSheet has set
     * tvPagePrice.
     */
    private void dealWithPagePrice() {

        tvPagePrice.setText(nf.format(pagePrice));

    }

    /**
     * Runs the cart lookup for this shop and ordering person. The callback copies every cart
     * figure before binding, then shows the bottom tip, or hides it when getBottomTip returns
     * null.
     */
    public void updateCommodity() {
        ShopCarOperator.getInstance().getShopCarInfo(shopDetail, orderingPersonBean, shopCarInfo -> {
            totalAmount = shopCarInfo.getShopCarTotalAmount();
            comCount = shopCarInfo.getShopCarComodityCount();
            pagePrice = shopCarInfo.getShopCarTotalPackagePrice();
            allCommodity = shopCarInfo.getShopCarCommodities();
            discountAmount = shopCarInfo.getDiscountAmount();
            bindShopCarInfo();
            SpannableStringBuilder tip = shopCarInfo.getBottomTip(this, this);
            if (null == tip) {
                tvBottomTip.setVisibility(View.GONE);
            } else {
                tvBottomTip.setVisibility(View.VISIBLE);
                tvBottomTip.setText(tip);
            }
        });
    }

    private void bindShopCarInfo() {
        // The struck-through old price shows only when there is a discount. For example, goods 30,
        // package 2 and discount 5 show 32 struck through and a cost of 27.
        tvOldCost.setVisibility(discountAmount <= 0 ? View.GONE : View.VISIBLE);
        if (tvOldCost.getVisibility() == View.VISIBLE) {
            SpannableString spannableString = new SpannableString(nf.format(totalAmount + pagePrice));
            spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOldCost.setText(spannableString);
        }
        tvCost.setText(nf.format(totalAmount + pagePrice - discountAmount));
        if (tvPagePrice != null) {
            tvPagePrice.setText(nf.format(pagePrice));
        }

        // The badge is hidden below one item, but its text is still kept in sync.
        if (comCount < 1) {
            tvCount.setVisibility(View.GONE);
        } else {
            tvCount.setVisibility(View.VISIBLE);
        }
        tvCount.setText(String.valueOf(comCount));

        updateShopCarButtonStatus();
        couEnable();
        if (shopCarListAdapter != null) {
            shopCarListAdapter.setData(allCommodity);
            shopCarListAdapter.notifyDataSetChanged();
        }
        // Closes the cart sheet once its last item is gone, so an empty sheet never stays open.
        if (bottomShopCartSheetLayout.isSheetShowing()) {
            if (allCommodity.size() < 1) {
                bottomShopCartSheetLayout.dismissSheet();
            }
        }
        if (minatoAdapter != null) {
            minatoAdapter.notifyDataSetChanged();
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        // Tells other screens listening for REFRESH_COMMODITY that the cart changed.
        EventBus.getDefault().post(new MessageEvent(ShopActivity.REFRESH_COMMODITY));
    }

    /**
     * Updates coucou only while the cart sheet is showing and its view exists. Multi-person mode
     * hides it instead.
     */
    private void couEnable() {
        if (ignoreCouSetting()) {
            return;
        }
        if (!isShowShopCart || coucou == null) {
            return;
        }


        if (isShowCouCou()) {
            coucou.setVisibility(View.GONE);
        } else {
            coucou.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In multi-person mode it hides coucou and returns true, which makes callers skip all coucou
     * and related visibility handling.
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
     * 更新去结算的状态
     */
    private void updateShopCarButtonStatus() {
        // The shop counts as open only when both status fields are "1". Otherwise the tip shows
        // the closed text and tvZiti is hidden.
        if ("1".equals(shopDetail.yysj_status) && "1".equals(shopDetail.yy_status)) {
            if (multiPersonOrdering()) return;
            judgeZiti();
            // A required must-have item is not in the cart. Submit is hidden, and the tip either
            // asks for it once the minimum is met or shows how much is missing. For example, min
            // 20, goods 12 and package 1 show 7.
            if ("1".equals(shopDetail.have_must) && !SaveCommodityUtils.getMustHaveProduct(shopDetail.shop_id)) {
                tvSubmit.setVisibility(View.GONE);
                tvTips.setVisibility(View.VISIBLE);
                if ((totalAmount > 0) && ((totalAmount + pagePrice) >= Double.parseDouble(shopDetail.min_amount))) {

                    tvTips.setText(getString(com.dorronor.waimai.R.string.请添加必点商品));
                } else {
                    if ((totalAmount + pagePrice) == 0) {
                        tvTips.setText(getString(com.dorronor.waimai.R.string.起送价, nf.format(Double.parseDouble(shopDetail.min_amount))));
                    } else {
                        tvTips.setText(String.format(getString(com.dorronor.waimai.R.string.差多少起送), nf.format(Double.parseDouble(shopDetail.min_amount) - totalAmount - pagePrice)));
                    }
                }
            } else {
                // Submit appears only when there are goods and goods plus package reach the
                // minimum. An empty cart shows the minimum price instead.
                if (totalAmount > 0 && ((totalAmount + pagePrice) >= Double.parseDouble(shopDetail.min_amount))) {
                    tvTips.setVisibility(View.GONE);
                    tvSubmit.setVisibility(View.VISIBLE);
                } else {
                    tvSubmit.setVisibility(View.GONE);
                    tvTips.setVisibility(View.VISIBLE);
                    if ((totalAmount == 0) || (Double.parseDouble(shopDetail.min_amount) <= totalAmount + pagePrice)) {
                        tvTips.setText(String.format(getString(com.dorronor.waimai.R.string.起送价), nf.format(Double.parseDouble(shopDetail.min_amount))));
                    } else {
                        tvTips.setText(String.format(getString(com.dorronor.waimai.R.string.差多少起送), nf.format(Double.parseDouble(shopDetail.min_amount) - totalAmount - pagePrice)));
                    }
                }
            }
        } else {
            tvTips.setText(com.dorronor.waimai.R.string.已打烊);
            isShowZiTi(false);
        }
    }

    /**
     * Returns false outside multi-person mode. Inside it, tvZiti and the tip are hidden and
     * tvSelected is enabled with the color_FF725C background only when the cart has items,
     * otherwise disabled with color_AAAAAA.
     */
    private boolean multiPersonOrdering() {
        if (!orderingPersonBean.isMutiPersonOrdering()) {
            return false;
        }
        isShowZiTi(false);
        tvTips.setVisibility(View.GONE);
        tvSelected.setVisibility(View.VISIBLE);
        if (allCommodity != null && allCommodity.size() > 0) {
            tvSelected.setClickable(true);
            tvSelected.setBackgroundResource(com.dorronor.waimai.R.color.color_FF725C);
        } else {
            tvSelected.setClickable(false);
            tvSelected.setBackgroundResource(com.dorronor.waimai.R.color.color_AAAAAA);
        }
        return true;
    }

    /**
     * Returns false only when candidates exist, min_amount is not the string "0", and goods plus
     * package lie in [min/2, min). For example, with min 20 a total of 14 gives false. Callers
     * show coucou exactly when this is false.
     */
    public boolean isShowCouCou() {
        if (couGoodsList != null && couGoodsList.size() > 0) {
            if (shopDetail.min_amount.equals("0")) {
                return true;
            }
            if ((totalAmount + pagePrice) < Double.parseDouble(shopDetail.min_amount)
                    && (totalAmount + pagePrice) >= (Double.parseDouble(shopDetail.min_amount)) / 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hiding also clears the tag, so a later shouldHideBottomView(false) restores GONE instead of
     * a stale VISIBLE.
     */
    private void isShowZiTi(boolean is) {
        tvZiti.setVisibility(is ? View.VISIBLE : View.GONE);
        if (!is) {
            tvZiti.setTag(null);
        }
    }


    /**
     * tvZiti is shown only when the must-have rule is met or not used, the cart total is above
     * zero, canZeroZiti is "1", and neither sheet is showing.
     */
    private void judgeZiti() {
        if (("1".equals(shopDetail.have_must) && SaveCommodityUtils.getMustHaveProduct(shopDetail.shop_id)) || "0".equals(shopDetail.have_must)) {
            if ((totalAmount + pagePrice) > 0 && "1".equals(canZeroZiti)) {
                if (isShowShopCart || isShowCou) {
                    isShowZiTi(false);
                } else {

                    isShowZiTi(true);
                }
            } else {
                isShowZiTi(false);
            }
        } else {
            isShowZiTi(false);
        }
    }

    /**
     * True once goods plus package reach the minimum. For example, 18 + 2 against 20 is true.
     */
    private boolean isStartingPrice() {
        return totalAmount + pagePrice >= Double.parseDouble(shopDetail.min_amount) ? true : false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the detail page is passed on as HAVE_MUST, and this page closes
        // as well.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DETAIL) {
            Intent intent = new Intent();
            intent.putExtra("HAVE_MUST", "HAVE_MUST");
            setResult(RESULT_OK, intent);
            finish();
        }
        // A cancelled multi-person order may have changed the stored cart, so it is re-read.
        if (resultCode == MultiPersonOrderingActivity.RESULT_CODE_CANCLE && requestCode == REQUEST_CODE_MULTI_PERSON_ORDERING) {
            updateCommodity();
        }
    }

    /**
     * Clears the stored cart for this shop and ordering person, then re-reads it so every view
     * empties.
     */
    public void clearCart() {
        SaveCommodityUtils.clearShopCart(shopDetail.shop_id, orderingPersonBean);
        updateCommodity();
    }

    @Override
    public void showCouYiCou(boolean isEnable) {
        // Replaces the ButterKnife click on the tip. When enabled, a tap goes through
        // onViewClicked to showMinato, and null removes the handler.
        tvBottomTip.setOnClickListener(isEnable ? this::onViewClicked : null);
    }

    @Override
    public void updateCouData(double discountPrice) {
        // Market-type pages keep their candidate list unchanged.
        if (isMarketType) {
            return;


        }
        couGoodsList.clear();
        // A negative price restores the default list. Any other value rebuilds the candidates from
        // goodsList with that price as the amount.
        if (discountPrice < 0) {
            couGoodsList.addAll(defaultCouYiCouData);
        } else {
            ArrayList<Goods> data = ShopActivity.initCouYiCouData(goodsList, discountPrice);
            couGoodsList.addAll(data);
        }
        if (minatoAdapter != null) {
            minatoAdapter.notifyDataSetChanged();
        }
    }
}
