/*
 * Builds the cart screen from locally stored shops and their commodities: one row per shop, with a
 * nested product list, a count and a total. loadShopCar reads the store on an io thread and binds
 * the result on the main thread. It runs from initData, onResume, on un-hide and on refresh events
 * from other screens. Each edit here (clear all, clear one shop, delete one product) writes to the
 * store first. onShopCarChanged then broadcasts refresh events and reloads. Expanded state per
 * shop is kept in mExpandStates, keyed by shop id, and read back each time a row is bound.
 */
package com.dorronor.waimai.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.InStoreSearchActivity;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.activity.ShopDetailActivity;
import com.dorronor.waimai.adapter.ExpandStateMapListener;
import com.dorronor.waimai.adapter.ShopCarProductAdapter;
import com.dorronor.waimai.dialog.CallDialog;
import com.dorronor.waimai.litepal.Commodity;
import com.dorronor.waimai.litepal.Shop;
import com.dorronor.waimai.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 购物车（底部导航的购物车页、ContainerActivity 的 other 页）。
 * 列出本地购物车（LitePal 的 Shop / Commodity）里每个店铺已选的商品，可删除商品、清空店铺购物车，
 * 点击店铺或“去结算”进入店铺页结算。
 */
public class WaiMai_ShopCarFragment extends WaiMai_BaseFragment {
    /** 未参与多人订餐的商品的点餐人 id */
    private static final String DEFAULT_ORDERING_PERSON_ID = "-1";

    private RecyclerView mRvShopCar;
    private LinearLayout mLlEmpty;
    private TextView mTvClearAll;
    private TextView mTvGo;
    private ShopCarAdapter mAdapter;
    /**
     * The pending load. It is disposed before a new one starts and in onDestroy, so only the
     * latest read reaches the views.
     */
    private Disposable mLoadDisposable;
    /** 每个店铺的商品列表是否展开 */
    private final HashMap<String, Boolean> mExpandStates = new HashMap<>();

    @Override
    protected View initView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_shop_car, null);
        View llRoot = v.findViewById(R.id.ll_shop_car_root);
        // Top padding equal to the status bar height keeps the content below the status bar.
        llRoot.setPadding(0, Utils.getStatusBarHeight(mContext), 0, 0);
        mRvShopCar = v.findViewById(R.id.rv_shop_car);
        mLlEmpty = v.findViewById(R.id.ll_shop_car_empty);
        mTvClearAll = v.findViewById(R.id.tv_shop_car_clear);
        mTvGo = v.findViewById(R.id.tv_shop_car_go);
        // Unregistered in onDestroy.
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    protected void initData() {
        mAdapter = new ShopCarAdapter(mContext);
        mRvShopCar.setLayoutManager(new LinearLayoutManager(mContext));
        mRvShopCar.setAdapter(mAdapter);
        mTvClearAll.setOnClickListener(v -> new CallDialog(getActivity())
                .setTipTitle("清空购物车")
                .setMessage("是否清空购物车中的全部商品")
                .setNegativeButton("取消", null)
                .setPositiveButton("清空", confirmView -> {
                    // The store is cleared first; onShopCarChanged then broadcasts and reloads.
                    SaveCommodityUtils.clearAllShopCart();
                    onShopCarChanged();
                })
                .show());
        mTvGo.setOnClickListener(v -> {
            //回到首页
            Intent intent = new Intent(mContext, MainActivity.class);
            // CLEAR_TOP finishes any activities above an existing MainActivity in the task before
            // it is shown.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.android.app.home");
            startActivity(intent);
        });
        // onResume and onHiddenChanged also reload, because the cart can change on other screens
        // while this one is paused or hidden.
        loadShopCar();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadShopCar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown again by a show transaction gets no onResume, so it reloads when it
        // becomes visible.
        if (!hidden) {
            loadShopCar();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mLoadDisposable != null) {
            mLoadDisposable.dispose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Events this fragment posts itself also arrive here. The extra load disposes whichever
        // load is still pending.
        if (ShopActivity.REFRESH_COMMODITY.equals(event.message)
                || ShopDetailActivity.REFRESH_COMMODITY.equals(event.message)
                || WaiMai_HomeFragment.REFRESH_SHOPITEM.equals(event.message)) {
            loadShopCar();
        }
    }

    /**
     * 在后台读取购物车中的店铺和商品
     */
    private void loadShopCar() {
        // Skipped until initData has created the adapter, for example when an event arrives
        // earlier.
        if (mAdapter == null) {
            return;
        }
        // Dropping the previous read keeps an older result from binding over a newer one.
        if (mLoadDisposable != null) {
            mLoadDisposable.dispose();
        }
        mLoadDisposable = Single.fromCallable(() -> {
            List<ShopCarItem> items = new ArrayList<>();
            List<Shop> shopList = SaveCommodityUtils.getShopList();
            // A null shop list yields an empty list, which shows the empty state.
            if (shopList != null) {
                for (Shop shop : shopList) {
                    // Only commodities under the default ordering-person id are read, and shops
                    // with none are left out.
                    List<Commodity> commodities = SaveCommodityUtils.getCommodityList(shop.getShop_id(), DEFAULT_ORDERING_PERSON_ID);
                    if (commodities != null && !commodities.isEmpty()) {
                        items.add(new ShopCarItem(shop, commodities));
                    }
                }
            }
            return items;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::bindShopCar, Throwable::printStackTrace);
    }

    private void bindShopCar(List<ShopCarItem> items) {
        mAdapter.setData(items);
        // An empty cart shows the empty layout and hides both the list and the clear-all button.
        boolean empty = items.isEmpty();
        mLlEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRvShopCar.setVisibility(empty ? View.GONE : View.VISIBLE);
        mTvClearAll.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * 购物车变化后刷新本页并通知其它页面（店铺页、商品详情、店内搜索、首页购物车数量）
     */
    private void onShopCarChanged() {
        // Four keys are posted because each screen that shows cart counts listens for its own key.
        EventBus.getDefault().post(new MessageEvent(ShopActivity.REFRESH_COMMODITY));
        EventBus.getDefault().post(new MessageEvent(ShopDetailActivity.REFRESH_COMMODITY));
        EventBus.getDefault().post(new MessageEvent(InStoreSearchActivity.REFRESH_GOODS));
        EventBus.getDefault().post(new MessageEvent(WaiMai_HomeFragment.REFRESH_SHOPITEM));
        loadShopCar();
    }

    private void goShop(String shopId) {
        Intent intent = new Intent(mContext, ShopActivity.class);
        intent.putExtra(ShopActivity.SHOP_ID, shopId);
        startActivity(intent);
    }

    /**
     * 一个店铺的购物车
     */
    private static class ShopCarItem {
        final Shop shop;
        final List<Commodity> commodities;
        /**
         * Count and total are computed once, when the row data is built on the background thread.
         */
        final int count;
        final double totalPrice;

        ShopCarItem(Shop shop, List<Commodity> commodities) {
            this.shop = shop;
            this.commodities = commodities;
            int count = 0;
            double totalPrice = 0;
            for (Commodity commodity : commodities) {
                count += commodity.getCount();
                // Price is a string parsed per commodity, and the package fee, when present, is
                // added per unit. For example, count 2 at "12.5" with package price 1.0 gives
                // count 2 and total 27.0.
                totalPrice += commodity.getCount() * Utils.parseDouble(commodity.getPrice());
                if (commodity.getPackage_price() != null) {
                    totalPrice += commodity.getCount() * commodity.getPackage_price();
                }
            }
            this.count = count;
            this.totalPrice = totalPrice;
        }
    }

    private class ShopCarAdapter extends RecyclerView.Adapter<ShopCarAdapter.ShopViewHolder> {
        private final LayoutInflater inflater;
        private final List<ShopCarItem> data = new ArrayList<>();

        ShopCarAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @SuppressLint("NotifyDataSetChanged")
        void setData(List<ShopCarItem> items) {
            // Replaces the whole list; every row is rebound.
            data.clear();
            data.addAll(items);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ShopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShopViewHolder(inflater.inflate(R.layout.item_shop_car, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ShopViewHolder holder, int position) {
            ShopCarItem item = data.get(position);
            String shopId = item.shop.getShop_id();
            holder.tvShopName.setText(item.shop.getShop_name());
            // Listeners are set on every bind because holders are reused across shops.
            holder.tvShopName.setOnClickListener(v -> goShop(shopId));
            holder.tvClear.setOnClickListener(v -> new CallDialog(getActivity())
                    .setTipTitle("清空购物车")
                    .setMessage("是否清空" + item.shop.getShop_name() + "的已选商品")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("清空", confirmView -> {
                        SaveCommodityUtils.clearShopCart(shopId);
                        onShopCarChanged();
                    })
                    .show());

            // A new product adapter is built on every bind. Its expand state comes from
            // mExpandStates, where a missing entry means collapsed, and the same map is handed to
            // ExpandStateMapListener.
            ShopCarProductAdapter productAdapter = new ShopCarProductAdapter(mContext, shopId);
            Boolean expand = mExpandStates.get(shopId);
            productAdapter.setExpand(expand != null && expand);
            productAdapter.setChangeListener(new ExpandStateMapListener(mExpandStates));
            // Each deletion goes to the store under the default ordering-person id, followed by a
            // broadcast and a reload.
            productAdapter.setOnProductDeleteListener(commodity -> {
                //删完最后一件商品时会一并删除店铺的购物车信息
                SaveCommodityUtils.deleteCommodity(commodity, DEFAULT_ORDERING_PERSON_ID);
                onShopCarChanged();
            });
            productAdapter.addData(item.commodities);
            holder.rvProducts.setLayoutManager(new LinearLayoutManager(mContext));
            // With nested scrolling off, the inner list moves with the outer list instead of
            // scrolling on its own.
            holder.rvProducts.setNestedScrollingEnabled(false);
            holder.rvProducts.setAdapter(productAdapter);

            holder.tvCount.setText("共" + item.count + "件");
            // The total is formatted by NumberFormatUtils after the currency sign.
            holder.tvTotal.setText("¥" + NumberFormatUtils.getInstance().format(item.totalPrice));
            // Settling opens the shop page, the same as tapping the shop name.
            holder.tvSettle.setOnClickListener(v -> goShop(shopId));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class ShopViewHolder extends RecyclerView.ViewHolder {
            final TextView tvShopName;
            final TextView tvClear;
            final RecyclerView rvProducts;
            final TextView tvCount;
            final TextView tvTotal;
            final TextView tvSettle;

            ShopViewHolder(View itemView) {
                super(itemView);
                tvShopName = itemView.findViewById(R.id.tv_shop_car_shop_name);
                tvClear = itemView.findViewById(R.id.tv_shop_car_shop_clear);
                rvProducts = itemView.findViewById(R.id.rv_shop_car_products);
                tvCount = itemView.findViewById(R.id.tv_shop_car_count);
                tvTotal = itemView.findViewById(R.id.tv_shop_car_total);
                tvSettle = itemView.findViewById(R.id.tv_shop_car_settle);
            }
        }
    }
}
