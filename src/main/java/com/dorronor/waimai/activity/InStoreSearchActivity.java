/*
 * Finds goods of the current shop by a case-insensitive name match over the shared Api.GOOD_LIST
 * and keeps a checkout bar for that shop's cart under the results. The search button and the
 * keyboard search action both call search, which refills resultList through findGoods and hands it
 * to the adapter. When the adapter reports a count change, the activity tells the shop page to
 * refresh and rereads the cart. updateShopCart loads cart totals asynchronously into the amount
 * fields, which showShopCart, isStartingPrice and getOrderPriceByType then read, so those fields
 * hold the last loaded snapshot. EventBus registration in onCreate is paired with unregistration
 * in onDestroy, and a REFRESH_GOODS message redraws the list and reloads the cart.
 */
package com.dorronor.waimai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.model.ShopDetail;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.adapter.InStoreSearchAdapter;
import com.dorronor.waimai.litepal.ShopCarOperator;
import com.dorronor.waimai.model.Goods;
import com.dorronor.waimai.model.MessageEvent;
import com.dorronor.waimai.model.OrderingPersonBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 店内搜索：在当前店铺的商品（ShopActivity 放在 Api.GOOD_LIST 里）中按名称查找，
 * 搜索结果可以直接加减购物车、选规格、看商品详情，底部是本店购物车的结算栏。
 * 购物车变化时发 REFRESH_GOODS，本页面收到后刷新。
 */
public class InStoreSearchActivity extends AppCompatActivity {

    /**
     * Any MessageEvent whose message equals this text makes this screen redraw its rows and reload
     * the cart.
     */
    public static final String REFRESH_GOODS = "IN_STORE_SEARCH_REFRESH_GOODS";

    private static final String INTENT_PARAM_SHOP_DETAIL = "shopDetail";
    private static final String INTENT_PARAM_ORDERING_PERSON = "orderingPerson";
    private static final String INTENT_PARAM_MARKET_TYPE = "marketType";
    /**
     * On return from the goods detail page with this code, the list is redrawn and the cart
     * reread, whatever the result code is.
     */
    private static final int REQUEST_CODE_GOODS_DETAIL = 19;

    private EditText etKeyword;
    private TextView tvEmpty;
    private TextView tvCartCount;
    private TextView tvCartCost;
    private TextView tvCartTips;
    private TextView tvCartSubmit;

    private ShopDetail shopDetail;
    private OrderingPersonBean orderingPersonBean;
    private boolean isMarketType;
    private InStoreSearchAdapter adapter;
    /**
     * One list instance is cleared and refilled for every search and passed to the adapter each
     * time.
     */
    private final ArrayList<Goods> resultList = new ArrayList<>();
    private String keyword = "";

    /**
     * Cart snapshot from the latest updateShopCart callback; all values stay zero until the first
     * callback arrives.
     */
    private double totalAmount;
    private double pagePrice;
    private double discountAmount;
    private double originTotalPrice;
    private int comCount;

    public static Intent buildIntent(Context context, ShopDetail shopDetail, OrderingPersonBean orderingPersonBean, boolean isMarketType) {
        Intent intent = new Intent(context, InStoreSearchActivity.class);
        intent.putExtra(INTENT_PARAM_SHOP_DETAIL, shopDetail);
        intent.putExtra(INTENT_PARAM_ORDERING_PERSON, orderingPersonBean);
        intent.putExtra(INTENT_PARAM_MARKET_TYPE, isMarketType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_store_search);
        // Registration happens before the null check below, so an early finish still reaches
        // onDestroy, which unregisters.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        shopDetail = (ShopDetail) intent.getSerializableExtra(INTENT_PARAM_SHOP_DETAIL);
        orderingPersonBean = (OrderingPersonBean) intent.getSerializableExtra(INTENT_PARAM_ORDERING_PERSON);
        // A default bean stands in when none was passed, so later isMutiPersonOrdering calls
        // always have an object to call.
        if (orderingPersonBean == null) {
            orderingPersonBean = new OrderingPersonBean();
        }
        isMarketType = intent.getBooleanExtra(INTENT_PARAM_MARKET_TYPE, false);
        // Without a shop there is nothing to search or settle, because findGoods and the cart bar
        // both read shopDetail fields.
        if (shopDetail == null) {
            finish();
            return;
        }

        etKeyword = findViewById(R.id.et_search_keyword);
        tvEmpty = findViewById(R.id.tv_search_empty);
        tvCartCount = findViewById(R.id.tv_search_cart_count);
        tvCartCost = findViewById(R.id.tv_search_cart_cost);
        tvCartTips = findViewById(R.id.tv_search_cart_tips);
        tvCartSubmit = findViewById(R.id.tv_search_cart_submit);
        RecyclerView rvResult = findViewById(R.id.rv_search_result);

        findViewById(R.id.iv_search_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_search_action).setOnClickListener(v -> search());
        etKeyword.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            // Only the search action is consumed; returning false leaves every other editor action
            // to its default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box to blank resets the results and hides the empty message; typing
                // text alone never starts a search.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    keyword = "";
                    resultList.clear();
                    adapter.setData(resultList);
                    tvEmpty.setVisibility(View.GONE);
                }
            }
        });

        adapter = new InStoreSearchAdapter(this, orderingPersonBean);
        adapter.setOnGoodsActionListener(new InStoreSearchAdapter.OnGoodsActionListener() {
            @Override
            public void onItemClick(Goods goods) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // The detail page receives a new list holding the same goods, not Api.GOOD_LIST
                // itself.
                startActivityForResult(ShopDetailActivity.buildIntent(InStoreSearchActivity.this, shopDetail,
                        new ArrayList<>(Api.GOOD_LIST), goods, orderingPersonBean, isMarketType), REQUEST_CODE_GOODS_DETAIL);
            }

            @Override
            public void onSpecClick(Goods goods) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                startActivity(GuigeDialogActivity.buildIntent(InStoreSearchActivity.this, goods, orderingPersonBean));
            }

            @Override
            public void onCountChanged(Goods goods) {
                // 店铺页跟着刷新
                EventBus.getDefault().post(new MessageEvent(ShopActivity.REFRESH_COMMODITY));
                // The bar is refreshed here because a count change alters totals and the item
                // count.
                updateShopCart();
            }
        });
        rvResult.setLayoutManager(new LinearLayoutManager(this));
        rvResult.setAdapter(adapter);

        tvCartSubmit.setOnClickListener(v -> submit());
        // Loads the bar once at start so an existing cart shows before any search.
        updateShopCart();
    }

    /**
     * 按名称在本店商品里查找（不区分大小写）
     */
    private void search() {
        keyword = etKeyword.getText().toString().trim();
        // A blank keyword only shows a hint and leaves the previous results on screen.
        if (TextUtils.isEmpty(keyword)) {
            com.dorronor.common.utils.ToastUtil.show(getString(R.string.in_store_search_hint));
            return;
        }
        hideKeyboard();
        resultList.clear();
        resultList.addAll(findGoods(keyword));
        adapter.setData(resultList);
        // The empty message appears only after a real search that found nothing.
        tvEmpty.setVisibility(resultList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Walks Api.GOOD_LIST in order and keeps the first matching entry per product ID, so the
     * results follow list order; for example, key "Tea" becomes "tea" and matches a goods named
     * "Milk TEA".
     */
    private List<Goods> findGoods(String key) {
        List<Goods> found = new ArrayList<>();
        List<String> productIds = new ArrayList<>();
        String lowerKey = key.toLowerCase();
        for (Goods goods : Api.GOOD_LIST) {
            // Entries with no goods, no productsEntity or no name are skipped before any field is
            // compared.
            if (goods == null || goods.productsEntity == null || TextUtils.isEmpty(goods.name)) {
                continue;
            }
            // shopDetail.shop_id is the receiver of equals here, so it must be non-null; goods
            // from other shops are dropped.
            if (!shopDetail.shop_id.equals(goods.shop_id)) {
                continue;
            }
            // 同一商品可能出现在多个分类里，只列一次
            if (productIds.contains(goods.getProductId())) {
                continue;
            }
            // A product ID is recorded only when its name matches, so a non-matching first entry
            // does not hide a later entry with the same ID.
            if (goods.name.toLowerCase().contains(lowerKey)) {
                productIds.add(goods.getProductId());
                found.add(goods);
            }
        }
        return found;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etKeyword.getWindowToken(), 0);
        }
    }

    /**
     * 读取本店购物车，刷新底部结算栏
     */
    private void updateShopCart() {
        ShopCarOperator.getInstance().getShopCarInfo(shopDetail, orderingPersonBean, shopCarInfo -> {
            // The callback may arrive after the screen is closing, and then it leaves the fields
            // and views untouched.
            if (isFinishing()) {
                return;
            }
            totalAmount = shopCarInfo.getShopCarTotalAmount();
            comCount = shopCarInfo.getShopCarComodityCount();
            pagePrice = shopCarInfo.getShopCarTotalPackagePrice();
            discountAmount = shopCarInfo.getDiscountAmount();
            originTotalPrice = shopCarInfo.getOriginTotalPrice();
            showShopCart();
        });
    }

    private void showShopCart() {
        if (comCount > 0) {
            tvCartCount.setVisibility(View.VISIBLE);
            tvCartCount.setText(String.valueOf(comCount));
        } else {
            tvCartCount.setVisibility(View.GONE);
        }
        // Example: total 20 plus packaging 2 minus discount 25 gives -3, which is shown as 0.01
        // when the cart has items and as 0 when it is empty.
        double currentPrice = totalAmount + pagePrice - discountAmount;
        if (currentPrice <= 0) {
            currentPrice = comCount <= 0 ? 0 : 0.01D;
        }
        tvCartCost.setText(NumberFormatUtils.getInstance().format(currentPrice));

        // Multi-person ordering returns early, skipping the opening-hours and minimum-order
        // checks, and enables the button only when the cart has items.
        if (orderingPersonBean.isMutiPersonOrdering()) {
            // 多人点餐：选好了回到点餐页
            tvCartTips.setVisibility(View.GONE);
            tvCartSubmit.setVisibility(View.VISIBLE);
            tvCartSubmit.setText(R.string.selected);
            tvCartSubmit.setEnabled(comCount > 0);
            return;
        }
        // The shop counts as open only when both status fields equal "1"; any other value shows
        // the closed text.
        if (!("1".equals(shopDetail.yysj_status) && "1".equals(shopDetail.yy_status))) {
            tvCartSubmit.setVisibility(View.GONE);
            tvCartTips.setVisibility(View.VISIBLE);
            tvCartTips.setText(R.string.已打烊);
            return;
        }
        double minAmount = Utils.parseDouble(shopDetail.min_amount);
        double orderPrice = getOrderPriceByType();
        // When the shop demands a must-have product and none is saved for it, the submit button
        // stays hidden and the tips explain why.
        if ("1".equals(shopDetail.have_must) && !SaveCommodityUtils.getMustHaveProduct(shopDetail.shop_id)) {
            tvCartSubmit.setVisibility(View.GONE);
            tvCartTips.setVisibility(View.VISIBLE);
            if (orderPrice > 0 && isStartingPrice()) {
                tvCartTips.setText(R.string.请添加必点商品);
            } else if (orderPrice + pagePrice == 0) {
                tvCartTips.setText(String.format(getString(R.string.起送价), NumberFormatUtils.getInstance().format(minAmount)));
            } else {
                // Shortfall example: minimum 15, order price 10, packaging 1 gives 4.
                tvCartTips.setText(String.format(getString(R.string.差多少起送),
                        NumberFormatUtils.getInstance().format(minAmount - orderPrice - pagePrice)));
            }
        } else if (orderPrice > 0 && isStartingPrice()) {
            tvCartTips.setVisibility(View.GONE);
            tvCartSubmit.setVisibility(View.VISIBLE);
            tvCartSubmit.setText(R.string.go_settle);
            tvCartSubmit.setEnabled(true);
        } else {
            tvCartSubmit.setVisibility(View.GONE);
            tvCartTips.setVisibility(View.VISIBLE);
            // This branch is reached with a zero order price or a non-positive one that still
            // passes the minimum check, and both show the plain minimum.
            if (orderPrice == 0 || isStartingPrice()) {
                tvCartTips.setText(String.format(getString(R.string.起送价), NumberFormatUtils.getInstance().format(minAmount)));
            } else {
                tvCartTips.setText(String.format(getString(R.string.差多少起送),
                        NumberFormatUtils.getInstance().format(minAmount - orderPrice - pagePrice)));
            }
        }
    }

    private void submit() {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // In multi-person mode the bean goes back to the caller under the same "orderingPerson"
        // key the intent used.
        if (orderingPersonBean.isMutiPersonOrdering()) {
            Intent intent = new Intent();
            intent.putExtra("orderingPerson", orderingPersonBean);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // An empty token sends the user to log in instead of confirming the order.
        if (TextUtils.isEmpty(Api.TOKEN)) {
            Utils.goLogin(this);
            return;
        }
        ConfirmOrderActivity.start(this, shopDetail.shop_id, shopDetail.pei_type, 0, isStartingPrice());
    }

    private boolean isStartingPrice() {
        // With type "1" the minimum is compared against the discounted total plus packaging, and
        // otherwise against the original total plus packaging; for example, total 30, discount 8,
        // packaging 2 and minimum 25 give 24 (fails) and 32 (passes).
        double totalCurrentPrice = "1".equals(shopDetail.min_amount_type) ? totalAmount + pagePrice - discountAmount : originTotalPrice + pagePrice;
        return totalCurrentPrice >= Utils.parseDouble(shopDetail.min_amount);
    }

    private double getOrderPriceByType() {
        // Packaging is left out here because showShopCart adds pagePrice itself when it computes
        // shortfalls.
        return "1".equals(shopDetail.min_amount_type) ? totalAmount - discountAmount : originTotalPrice;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GOODS_DETAIL) {
            adapter.notifyDataSetChanged();
            updateShopCart();
        }
    }

    /**
     * Delivered on the main thread, so the handler can update the adapter and views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (REFRESH_GOODS.equals(event.message)) {
            adapter.notifyDataSetChanged();
            updateShopCart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
