/*
 * Lets several diners build one shared order for a single shop. Each diner is an
 * OrderingPersonBean row in a RecyclerView. Editing a row copies its commodities into the shop
 * cart through ShopCarOperator and then opens ShopActivity; when that returns, the saved cart is
 * written back into the row. After every change, updateInfo totals all rows and decides what the
 * bottom bar shows: the settle button, a tip, the closed notice or the zero-price pickup entry.
 * Checkout turns all rows into one commodity string for ConfirmOrderActivity. Leaving the screen
 * rebuilds the shop cart from the best remaining row, and an "orderSubmitted" EventBus message
 * closes the screen.
 */
package com.dorronor.waimai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.adapter.MultiPersonAdapter;
import com.dorronor.waimai.dialog.TipDialog2;
import com.dorronor.waimai.litepal.Commodity;
import com.dorronor.waimai.litepal.ShopCarOperator;
import com.dorronor.waimai.model.MessageEvent;
import com.dorronor.waimai.model.OrderingPersonBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 多人订餐界面
 */
public class MultiPersonOrderingActivity extends AppCompatActivity {
    /**
     * Request code for ShopActivity; it is the only request code onActivityResult acts on.
     */
    private static final int REQUEST_CODE_SHOP = 102;
    private static final int REQUEST_CODE_CONFRIM_ORDER = 103;
    /**
     * Result set by cleanCommodity just before finishing, on both the empty-cart path and the
     * restored-cart path.
     */
    public static final int RESULT_CODE_CANCLE = -2;
    private static final String INTENT_PARAM_SHOPINFO = "shopInfo";
    public static final String TAG = MultiPersonOrderingActivity.class.getSimpleName();
    private String shopId;
    /**
     * True when the shop's isMust flag is "1". Settlement then needs at least one is_must
     * commodity somewhere among the rows.
     */
    private boolean haveMustInShop;
    /**
     * Recomputed on each updateInfo pass: true if any commodity in any row has is_must equal to
     * "1".
     */
    private boolean haveMustInCommodities;
    private boolean canZeroZiti;
    /**
     * Kept as the raw string and parsed with Utils.parseDouble on every updateInfo pass.
     */
    private String minAmount;
    private String peiType;
    private boolean isOpen;
    /**
     * Records whether the total reached the minimum amount on the last updateInfo pass. It only
     * changes while the shop is open and the must rule is met; otherwise it keeps its earlier
     * value, false at first. jumpToConfirmOrder passes it on.
     */
    private boolean isStartingPrice;

    /**
     * Puts ShopInfo in as a Serializable extra. onCreate reads every field from it with no null
     * check, so a launch without this extra fails at startup.
     */
    public static Intent buildIntent(Context context, ShopActivity.ShopInfo param) {
        Intent intent = new Intent(context, MultiPersonOrderingActivity.class);
        intent.putExtra(INTENT_PARAM_SHOPINFO, param);
        return intent;
    }

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.fl_add_ordering_person)
    FrameLayout flAddOrderingPerson;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.rv_persons)
    RecyclerView rvPersons;
    @BindView(R.id.fl_locked)
    FrameLayout flLocked;
    @BindView(R.id.tv_settlement)
    TextView tvSettlement;

    @BindView(R.id.tv_unlock)
    TextView tvUnlock;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.fl_empty_view)
    FrameLayout flEmptyView;
    @BindView(R.id.tv_go_ziti)
    TextView tvGoZiti;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.ll_go_ziti)
    LinearLayout llGoZiti;

    private MultiPersonAdapter adapter;
    /**
     * Rows the user removed, in removal order. They are kept so their commodities can still
     * restore the shop cart on exit. The list is created only in initData.
     */
    private ArrayList<OrderingPersonBean> deleteOrderPersonData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarTextColor(getWindow());
        setContentView(R.layout.activity_multi_person_ordering);
        // Binding has to follow setContentView so the views exist; initView uses rvPersons right
        // after.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so the finish-on-submit handlers only
        // fire while the activity exists.
        EventBus.getDefault().register(this);

        ShopActivity.ShopInfo param = (ShopActivity.ShopInfo) getIntent().getSerializableExtra(INTENT_PARAM_SHOPINFO);
        shopId = param.shopId;
        haveMustInShop = "1".equals(param.isMust);
        canZeroZiti = "1".equals(param.canZeroZiti);
        minAmount = param.minAmount;
        peiType = param.peiType;
        isOpen = param.isOpen;


        // initView has to run before initData because initData adds the first row to the adapter
        // created here.
        initView();
        if (savedInstanceState == null) {
            initData();
        } else {
            restoreData(savedInstanceState);
        }
    }

    private void restoreData(Bundle savedInstanceState) {

    }

    /**
     * Closes this screen once the order built here has been submitted.
     */
    @Subscribe()
    public void onMessageEvent(MessageEvent event) {
        //接收到订单提交成功的消息，关闭此页面
        if ("orderSubmitted".equals(event.message)) {
            finish();
        }
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        if ("orderSubmitted".equals(event.message)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Creates diner 1 and asks ShopCarOperator to set up the shop cart for it. The row is added
     * and the totals drawn only on success; on failure the list stays empty and the error is only
     * logged.
     */
    private void initData() {
        deleteOrderPersonData = new ArrayList<>();
        OrderingPersonBean orderingPerson = generateNewOrderingPerson(1);

        if (ShopCarOperator.getInstance().initShopCarForMultiPersonOrdering(shopId, orderingPerson)) {
            adapter.addItemData(orderingPerson);
            adapter.notifyDataSetChanged();
            updateInfo();
        } else {
            Log.e(TAG, "onCreate: 初始化多人订餐购物车出错");
        }


    }


    private void initView() {

        adapter = new MultiPersonAdapter(this);
        // Edits go through prepareShopCarData, so the shop cart holds this row's items before the
        // shop page opens.
        adapter.setOnItemModifyListener((position, bean) -> {
            //去修改商品
            prepareShopCarData(bean);

        });
        // The removed bean is saved for the exit restore. The empty view appears once the adapter
        // reports no rows left, and the totals are recomputed without the removed row.
        adapter.setOnItemRemoveListener((position, bean) -> {
            //将bean移除
            deleteOrderPersonData.add(bean);
            if (adapter.getAllData().size() == 0) {
                flEmptyView.setVisibility(View.VISIBLE);
            }
            updateInfo();
        });

        rvPersons.setLayoutManager(new LinearLayoutManager(this));
        rvPersons.setAdapter(adapter);

    }

    private void goShop(OrderingPersonBean bean) {
        try {
            // Sends a clone, so ShopActivity never changes the adapter's row directly; the row
            // changes only through onActivityResult. If cloning fails, the stack trace is printed
            // and the shop page does not open.
            Intent intent = ShopActivity.buildMultiPersonOrderingIntent(this, shopId, (OrderingPersonBean) bean.clone());
            startActivityForResult(intent, REQUEST_CODE_SHOP);

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A canceled shop visit leaves the row untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SHOP) {
                OrderingPersonBean orderingPersonBean = (OrderingPersonBean) data.getSerializableExtra("orderingPerson");
                // Only the diner id is taken from the returned bean. Its commodities are reloaded
                // from SaveCommodityUtils, keyed by shopId and that id.
                List<Commodity> shopCarLists = SaveCommodityUtils.getCommodityList(shopId, orderingPersonBean.getOrderingPersonId());
                // A null or empty saved list clears the row's commodities, so a diner who emptied
                // their cart shows nothing.
                if (shopCarLists == null || shopCarLists.size() == 0) {
                    Log.i(TAG, "onActivityResult: 购物车数据出错");
                    orderingPersonBean.setCommodities(new ArrayList<>());
                    // updateItemCommodities reports whether a matching row was found, and only
                    // then is the list redrawn. Totals are recomputed either way.
                    if (adapter.updateItemCommodities(orderingPersonBean)) {
                        adapter.notifyDataSetChanged();
                    }
                    updateInfo();
                } else {
                    orderingPersonBean.setCommodities(shopCarLists);
                    if (adapter.updateItemCommodities(orderingPersonBean)) {
                        adapter.notifyDataSetChanged();
                    }
                    //更新
                    updateInfo();
                }

            }

        }

    }


    /**
     * 更新下方信息
     */
    private void updateInfo() {


        // Gathers every row's commodities into one list so the totals and the must check cover the
        // whole group.
        List<Commodity> totalCommodities = new ArrayList<>();
        List<OrderingPersonBean> allData = adapter.getAllData();
        for (OrderingPersonBean bean : allData) {
            List<Commodity> commodities = bean.getCommodities();
            if (commodities != null && commodities.size() > 0) {
                totalCommodities.addAll(commodities);
            }
        }
        haveMustInCommodities = false;

        double totalPrice = 0;
        for (Commodity commodity : totalCommodities) {

            double countDouble = commodity.getCount();
            // Each line costs count × (package_price + oldprice). For example, count 2, oldprice
            // 10 and package price 1 add 22.
            double middlePrice = commodity.getPackage_price() + commodity.getOldprice();
            totalPrice += countDouble * (middlePrice);
            // OR-accumulates, so one must item in any row is enough.
            haveMustInCommodities = "1".equals(commodity.getIs_must()) || haveMustInCommodities;
        }
        tvTotalPrice.setText(NumberFormatUtils.getInstance().format(totalPrice));

        //是不是可以零元自取,如果必点商品中存在必点
        if (validForMust() && canZeroZiti) {
            llGoZiti.setVisibility(View.VISIBLE);
        } else {
            llGoZiti.setVisibility(View.GONE);
        }
        //判断能否显示结算按钮
        double dMinAmount = Utils.parseDouble(minAmount);
        // Checks run in order: a closed shop wins, then a missing must item, then the minimum
        // amount. With a minimum of 20, a total of 15 shows the tip with 5 still needed, a total
        // of 0 shows the 20 minimum, and a total of 20 shows the settle button because the test is
        // >=.
        if (isOpen) {
            if (haveMustInShop && haveMustInCommodities == false) {
                tvSettlement.setVisibility(View.GONE);
                tvTips.setVisibility(View.VISIBLE);
                tvTips.setText(R.string.请添加必点商品);
            } else if (totalPrice >= dMinAmount) {
                isStartingPrice = true;
                tvSettlement.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.GONE);
            } else {
                //未达到起送价
                isStartingPrice = false;
                tvSettlement.setVisibility(View.GONE);
                tvTips.setVisibility(View.VISIBLE);
                String tipsText;
                //再选购多少价格起送
                if (totalPrice > 0) {
                    tipsText = getString(R.string.差多少起送,
                            NumberFormatUtils.getInstance().format(dMinAmount - totalPrice));
                } else {
                    tipsText = getString(R.string.起送价, NumberFormatUtils.getInstance().format(dMinAmount));
                }
                tvTips.setText(tipsText);

            }
        } else {
            tvTips.setText(R.string.已打烊);
            tvTips.setVisibility(View.VISIBLE);
            tvSettlement.setVisibility(View.GONE);
        }


    }

    /**
     * 是否都应该选择了必点商品
     */
    private boolean validForMust() {
        // True when the shop has no must rule, or when at least one must commodity was seen. It
        // relies on haveMustInCommodities from the last updateInfo pass.
        return (haveMustInCommodities && haveMustInShop) || (!haveMustInShop);
    }

    /**
     * 准备购物车数据，并打开商城页面
     */
    private void prepareShopCarData(OrderingPersonBean itemData) {
        List<Commodity> commodities = itemData.getCommodities();
        // A row with no items opens the shop directly. Otherwise the shop cart is cleared for this
        // row and refilled with the row's items asynchronously. The shop opens only from
        // onSuccess; on failure a toast is shown and the user stays here.
        if (commodities == null || commodities.size() == 0) {
            goShop(itemData);
        } else {
            final ShopCarOperator operator = ShopCarOperator.getInstance();
            operator.cleanShopCar(shopId, itemData);
            //插入数据，这个过程会花费一些时间
            operator.insertShopCarData(commodities, new ShopCarOperator.OperatorCallBack() {
                @Override
                public void onSuccess() {

                    //插入成功
                    goShop(itemData);
                }

                @Override
                public void onFail() {
                    Toast.makeText(MultiPersonOrderingActivity.this, "数据出错！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 生成一个新的订餐人
     *
     * @param personIndex 当前餐
     */
    private OrderingPersonBean generateNewOrderingPerson(int personIndex) {
        String name = getString(R.string.f订餐人, personIndex);
        // The id is the creation time in milliseconds as a string. onActivityResult uses it to
        // look up this diner's saved cart.
        String type_id = System.currentTimeMillis() + "";
        OrderingPersonBean bean = new OrderingPersonBean(type_id, name, personIndex);

        return bean;

    }

    @Override
    public void onBackPressed() {
        // The back key opens the exit dialog instead of finishing, so the shop cart is always
        // rebuilt before leaving.
        showExitDialog();
    }


    /**
     * 添加订餐人
     */
    private void showSelectDialog() {

        addOrderingPerson();

    }

    @OnClick({R.id.iv_close, R.id.fl_add_ordering_person, R.id.tv_settlement, R.id.tv_unlock, R.id.ll_go_ziti})
    public void onViewClicked(View view) {
        // A single handler covers all five clickable views bound in the view binding.
        switch (view.getId()) {
            case R.id.ll_go_ziti:
                //进入订单确认界面，不必锁定，零元自取
                if (!TextUtils.isEmpty(Api.TOKEN)) {
                    jumpToConfirmOrder(true);
                } else {
                    Utils.goLogin(this);
                }


                break;
            case R.id.iv_close:
                showExitDialog();
                break;
            case R.id.fl_add_ordering_person:
                showSelectDialog();
                break;
            case R.id.tv_settlement:
                //结算
                if (validForMust()) {
                    if (!TextUtils.isEmpty(Api.TOKEN)) {


                        jumpToConfirmOrder(false);

                    } else {
                        Utils.goLogin(this);
                    }
                } else {
                    //提示用户选择必点
                    Toast.makeText(this, R.string.请选择必点商品, Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.tv_unlock:
                //解锁
                showUnlockDialog();
                break;
        }
    }

    /**
     * 显示解锁弹窗
     */
    private void showUnlockDialog() {
        TipDialog2 dialog = new TipDialog2(this);
        dialog.setButtonText(R.string.取消, R.string.解锁);
        dialog.setTipTitle(R.string.确认解锁);
        dialog.setMessage(R.string.解锁后);
        // Confirming hides the lock overlay so the rows can be edited again.
        dialog.setPositiveListener(v -> {
            //解锁
            flLocked.setVisibility(View.GONE);
            dialog.dismiss();


        });
        dialog.show();
    }

    /**
     * 显示结算弹窗
     */
    private void showSettlementDialog(boolean isZiti) {
        TipDialog2 dialog = new TipDialog2(this);
        dialog.setTipTitle(R.string.确认结算);
        dialog.setButtonText(R.string.取消, R.string.提交);
        dialog.setMessage(R.string.订单会被锁定);
        // Shows the lock overlay before moving to order confirmation with the given pickup flag.
        dialog.setPositiveListener(v -> {
            //锁定
            flLocked.setVisibility(View.VISIBLE);
            dialog.dismiss();
            jumpToConfirmOrder(isZiti);

        });
        dialog.show();
    }


    /**
     * 商品字符串生成函数
     *
     * @return 字符串
     */
    private String getCommodityStr() {
        // Builds the string sent to ConfirmOrderActivity. Each commodity becomes
        // name-productId:count&attrName, and entries are joined by commas. For example, a diner
        // "A" with two of product p1 and attribute "hot" gives "A-p1:2&hot".
        List<OrderingPersonBean> orderPersonData = adapter.getAllData();

        StringBuilder sb = new StringBuilder();
        for (int i = orderPersonData.size() - 1; i >= 0; i--) {

        }

        // Walks the rows from last to first, so the most recently added diner comes first in the
        // string.
        for (int i = orderPersonData.size() - 1; i >= 0; i--) {
            OrderingPersonBean orderingPersonBean = orderPersonData.get(i);
            if (orderingPersonBean.hasCommodities()) {
                List<Commodity> commodities = orderingPersonBean.getCommodities();
                for (Commodity commodity : commodities) {
                    String orderingPersonName = orderingPersonBean.getOrderingPersonName();
                    int count = commodity.getCount();
                    String product_id = commodity.getProduct_id();
                    sb.append(orderingPersonName).append("-")
                            .append(product_id).append(":").append(count)
                            .append("&").append(commodity.getAttr_name()).append(",");
                }
            }


        }
        //去掉末尾的逗号
        String commodityStr = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
        Log.e(TAG, "getCommodityStr: " + commodityStr);
        return commodityStr;
    }

    private void jumpToConfirmOrder(boolean isZiti) {
        // The pickup flag travels as 1 or 0, together with the minimum-amount result from the last
        // updateInfo pass.
        startActivityForResult(ConfirmOrderActivity.buindIntentForMultiPerson(this, getCommodityStr(), shopId, peiType, isZiti ? 1 : 0, isStartingPrice), REQUEST_CODE_CONFRIM_ORDER);
    }

    /**
     * 显示退出弹窗
     */
    private void showExitDialog() {
        TipDialog2 dialog = new TipDialog2(this);
        dialog.setTipTitle(R.string.确认退出);
        dialog.setButtonText(R.string.取消, R.string.退出);
        dialog.setMessage(R.string.退出订餐);
        // An outside tap cannot dismiss the dialog; the user must pick cancel or exit.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveListener(v -> {
            //退出购物车
            cleanCommodity();

            dialog.dismiss();

        });
        dialog.show();

    }

    /**
     * 退出当前界面，如果有商品，那么恢复当前优先级最高的一餐的所有状态
     */
    private void cleanCommodity() {

        // With no row holding items, current or removed, the shop cart is wiped and the screen
        // closes at once. Otherwise the cart is wiped and refilled with the chosen row's items.
        // After the insert succeeds, those items are reset to their default state and the screen
        // finishes; on failure it only logs and stays open.
        OrderingPersonBean orderingPersonBean = getValidOrderingPerson();
        if (orderingPersonBean == null) {
            ShopCarOperator.getInstance().deleteAllCommodities(shopId);
            setResult(RESULT_CODE_CANCLE);
            finish();
            return;
        }
        final ShopCarOperator operator = ShopCarOperator.getInstance();
        operator.deleteAllCommodities(shopId);
        operator.insertShopCarData(orderingPersonBean.getCommodities(), new ShopCarOperator.OperatorCallBack() {
            @Override
            public void onSuccess() {
                //将插入的商品恢复为默认状态
                operator.modifyCommoditiesToDefault(shopId, orderingPersonBean);
                setResult(RESULT_CODE_CANCLE);
                finish();

            }

            @Override
            public void onFail() {
                Log.i(TAG, "onFail: 插入数据出错");
            }
        });


    }


    /**
     * 添加一个订餐人
     */
    private void addOrderingPerson() {
        //如果mask显示 不在隐藏
        if (flEmptyView.getVisibility() == View.VISIBLE) {
            flEmptyView.setVisibility(View.GONE);
        }
        // The new diner's index is one above the value from adapter.getMaxIndex.
        adapter.addItemData(generateNewOrderingPerson(getMaxPersonIndex() + 1));
        adapter.notifyDataSetChanged();

    }


    /**
     * 返回最大订餐人index
     */
    private int getMaxPersonIndex() {

        return adapter.getMaxIndex();
    }


    /**
     * 从当前列表和删除列表中获取拥有数据并且修改时间最新的数据，目的是当离开购物车时，恢复实时数据需要
     */
    public OrderingPersonBean getValidOrderingPerson() {
        // Rows still in the list take priority; removed rows are only a fallback.
        OrderingPersonBean orderingPerson = findFromCurrentData();
        if (orderingPerson == null) {
            orderingPerson = findFromDeletedData();
        }

        return orderingPerson;
    }

    /**
     * 从被删除的列表找到具有数据的数据
     **/

    private OrderingPersonBean findFromDeletedData() {

        // Scans from the end, so the most recently removed row with items wins.
        for (int i = deleteOrderPersonData.size() - 1; i >= 0; i--) {
            OrderingPersonBean orderingPersonBean = deleteOrderPersonData.get(i);
            List<Commodity> commodities = orderingPersonBean.getCommodities();
            if (commodities != null && commodities.size() > 0) {
                return orderingPersonBean;
            }
        }

        return null;
    }

    /**
     * 从当前列表找到拥有数据并且最近更改过的数据
     */
    private OrderingPersonBean findFromCurrentData() {
        List<OrderingPersonBean> allData = adapter.getAllData();

        // Keeps rows that have items, sorts them by lastModifyTime newest first and returns the
        // first. Collections.sort is stable, so rows with equal times keep their list order.
        if (allData != null && allData.size() != 0) {
            List<OrderingPersonBean> hasCommodityData = new ArrayList<>();
            for (int i = 0; i < allData.size(); i++) {
                OrderingPersonBean orderingPersonBean = allData.get(i);
                List<Commodity> commodities = orderingPersonBean.getCommodities();
                if (commodities != null && commodities.size() > 0) {
                    hasCommodityData.add(orderingPersonBean);
                }
            }

            if (hasCommodityData.size() == 0) {
                return null;
            } else {
                Collections.sort(hasCommodityData, (bean1, bean2) -> {
                    if (bean1.getLastModifyTime() > bean2.getLastModifyTime()) {
                        return -1;
                    } else if (bean1.getLastModifyTime() < bean2.getLastModifyTime()) {
                        return 1;
                    } else {
                        return 0;
                    }
                });
                return hasCommodityData.get(0);
            }

        } else {
            return null;
        }
    }


}
