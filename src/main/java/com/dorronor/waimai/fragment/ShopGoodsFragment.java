/*
 * Shows one shop's menu: a category list on the left, a pinned-header goods list on the right that
 * stays in step with it, a horizontal recommended row and an ad banner with a dot indicator. The
 * base class calls initView and then initData to bind views and build adapters. The host then
 * calls setData, which turns the shop detail into Type entries and a per-category Goods map, feeds
 * both adapters and may jump to a hot or requested product. A global layout listener sizes the
 * goods block to the scroll container and tells the container where to start intercepting touches.
 * Adding to the cart goes through SaveCommodityUtils and the host ShopActivity, which this
 * fragment casts to in many places, so it must only be hosted by that activity.
 */
package com.dorronor.waimai.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.classic.common.MultipleStatusView;
import com.coorchice.library.SuperTextView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.dorronor.common.model.Data_WaiMai_ShopDetail;
import com.dorronor.common.model.ShopDetail;
import com.dorronor.common.utils.LogUtil;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.NestedScrollViewIntercept;
import com.dorronor.common.widget.PinnedHeaderListView;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.GuigeDialogActivity;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.activity.ShopAdActivity;
import com.dorronor.waimai.activity.ShopDetailActivity;
import com.dorronor.waimai.adapter.AdBannerAdapter;
import com.dorronor.waimai.adapter.BannerSnapHelper;
import com.dorronor.waimai.adapter.Goods2Adapter;
import com.dorronor.waimai.adapter.GoodsTypeAdapter;
import com.dorronor.waimai.adapter.ShopRecommendAdapter;
import com.dorronor.waimai.dialog.GuiGeDialog;
import com.dorronor.waimai.model.Goods;
import com.dorronor.waimai.model.OrderingPersonBean;
import com.dorronor.waimai.model.Type;
import com.dorronor.waimai.widget.ScaleCircleNavigator;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 商品页
 */

public class ShopGoodsFragment extends CustomerBaseFragment {
    public final static String TAG = ShopGoodsFragment.class.getSimpleName();
    @BindView(R.id.left_listView)
    RecyclerView leftListView;
    @BindView(R.id.right_listview)
    PinnedHeaderListView rightListview;
    @BindView(R.id.main_multiplestatusview)
    MultipleStatusView statusview;
    @BindView(com.wohou.waimai.R.id.miIndicator)
    MagicIndicator miIndicator;
    @BindView(com.wohou.waimai.R.id.content_view)
    NestedScrollViewIntercept contentView;
    @BindView(R.id.bottomFormatSheetLayout)
    BottomSheetLayout bottomFormatSheetLayout;
    @BindView(R.id.tv_recommend_title)
    TextView tvRecommendTitle;
    @BindView(R.id.rv_recommend)
    RecyclerView rvRecommend;
    @BindView(R.id.ll_recommend)
    LinearLayout llRecommend;
    @BindView(R.id.ll_goods)
    LinearLayout llGoods;
    @BindView(com.wohou.waimai.R.id.rvAd)
    RecyclerView rvAd;
    /**
     * 滑动联动 根据右边滑动listview位置 切换type类型
     */
    private boolean isScroll = false;
    /*listview 可见列表项第一项数据的索引*/
    private int visibleItem;
    /**
     * Left category adapter; its selected type id is the section index shared with the right
     * list's sections.
     */
    private GoodsTypeAdapter typeAdapter;
    /*右边部分adapter*/
    private Goods2Adapter myAdapter;
    /*全部的商品*/
    private List<ShopDetail.ItemsEntity> data;
    private ShopDetail shopDetail;
    /*商品分类列表*/
    private List<Type> types;
    /**
     * Reassigned for each category while setData loops, so afterwards it holds the list built for
     * the last category only; findProduct and goProductDetail read it.
     */
    private ArrayList<Goods> goodsList;
    /**
     * Category index (0 to n-1, the order of shopDetail.items) to that category's goods; this is
     * what the right adapter renders section by section.
     */
    private HashMap<Integer, ArrayList<Goods>> goodsMap;
    private ArrayList<Goods> couGoodsList;
    private OrderingPersonBean orderingPersonBean;
    private GuiGeDialog dialog;
    private Unbinder unbinder;
    private AdBannerAdapter adAdapter;
    @BindView(R.id.fm_ad_container)
    FrameLayout fmAdContainer;

    /**
     * Copied from the shop detail in setData.
     */
    private String shop_id;
    private SuperTextView tvYouhui;
    private LinearLayout adHeader;
    private LinearLayout llYouhui;
    private TextView tvYouhuiMan;
    private TextView tvYouhuiPrices;
    /**
     * Goods matched by the addToShopCarId passed to setData; addToShopCar reads it later.
     */
    private Goods addToShopCarGoods;

    private List<Goods> recommendGoods;
    private ShopRecommendAdapter shopRecommendAdapter;
    /**
     * The shop's tj_items group; when null the recommended block is hidden.
     */
    private ShopDetail.ItemsEntity recommendData;

    /**
     * Height measured on the previous layout pass; used to detect when the container height has
     * stopped changing.
     */
    int contentHeight = 0;

    @Override
    protected View initView() {
        // Inflated without a parent, so the base class is left to attach the returned view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_waimai_shopgoods, null);
        unbinder = ButterKnife.bind(this, view);
        // Runs on every layout pass until the container height is stable, because the goods
        // block's height can only be set once the real height is known.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int h = contentView.getMeasuredHeight();
                if (h > 0) {
                    // Two passes with the same height count as stable: e.g. 1200 then 1200 fixes
                    // llGoods at 1200 px and removes the listener; 1100 then 1200 only stores 1200
                    // and waits for another pass.
                    if (contentHeight == h) {
                        ViewGroup.LayoutParams layoutParams = llGoods.getLayoutParams();
                        layoutParams.height = h;
                        llGoods.setLayoutParams(layoutParams);
                        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else
                        contentHeight = h;
                }
                Log.e(TAG, "top:" + llGoods.getTop());
                // Updated on every pass so the container knows how far it scrolls before the inner
                // lists take over.
                contentView.setInterceptHeight(llGoods.getTop());

                // The 200 ms delay lets the current layout finish before scrolling the requested
                // product's block to the top; llGoods.getTop() of 0 means it is not laid out yet.
                if (needSelectProduct && llGoods.getTop() > 0) {
                    contentView.postDelayed(() ->
                    {
                        contentView.scrollTo(0, llGoods.getTop());
                    }, 200L);
                }
            }
        });

        return view;
    }

    @Override
    protected void initData() {
        // Created here but the goods clicks in this class open GuigeDialogActivity instead.
        dialog = new GuiGeDialog(getActivity());
        leftListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both adapters take the host cast to ShopActivity, which throws a ClassCastException for
        // any other host.
        typeAdapter = new GoodsTypeAdapter((ShopActivity) getActivity());
        leftListView.setAdapter(typeAdapter);
        leftListView.addItemDecoration(Utils.setDivider(getActivity(), R.dimen.dp_050, R.color.qing));
        typeAdapter.setOnClickListener(new GoodsTypeAdapter.onClickListener() {
            @Override
            public void onClick(int position) {
                ShopGoodsFragment.this.typeAdapterClick(position);
            }
        });
        myAdapter = new Goods2Adapter((ShopActivity) getActivity());
        rightListview.setAdapter(myAdapter);
        rightListview.setFocusable(false);
        // setNestedScrollingEnabled on views exists only from API 21, hence the version check; it
        // lets the list cooperate with the outer nested scroll container.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rightListview.setNestedScrollingEnabled(true);
        }
        rightListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // isScroll flips on every callback, so the left category is synced only on every
                // second onScroll; after a programmatic jump sets it false, the first callback
                // that jump causes is skipped and cannot override the category just chosen.
                if (isScroll) {
                    if (goodsList != null && goodsList.size() > 0) {
                        visibleItem = firstVisibleItem;
                        // 当前显示的第一个上面
                        int rightSection = myAdapter.getSectionForPosition(visibleItem);

                        // Only moves the left list when the section under the first visible row
                        // differs, avoiding repeated smooth scrolls for the same category.
                        if (typeAdapter.getSelectTypeId() != rightSection) {
                            leftListView.smoothScrollToPosition(rightSection);

                            typeAdapter.setSelectTypeId(rightSection);
                        }
                    }
                    isScroll = false;
                } else {
                    isScroll = true;
                }
            }
        });
        /**
         * 右侧商品点击事件
         */
        myAdapter.setOnItemClickListener((view, value) ->
        {
            // Opens the product detail with the host's cart list; request code 19 is used for
            // every detail screen launched from this fragment, so the result arrives at the
            // activity.
            if (!Utils.isFastDoubleClick()) {
                Intent intent = ShopDetailActivity.buildIntent(getContext(), shopDetail, ((ShopActivity) getContext()).getGoodsList(), value, orderingPersonBean, ((ShopActivity) ShopGoodsFragment.this.getContext()).isMarketType());
                getActivity().startActivityForResult(intent, 19);
            }
        });
        // Products with specifications open the spec chooser instead of adding straight to the
        // cart.
        myAdapter.setOnGuiGeClickListener((Goods value) ->
        {
            Intent intent = GuigeDialogActivity.buildIntent(getContext(), value, orderingPersonBean);
            startActivity(intent);
        });

        initAdBanner();
    }

    /**
     * Clearing isScroll first makes the scroll listener ignore the scroll triggered by
     * setSelection below, so the tapped category stays selected.
     */
    public void typeAdapterClick(int postion) {
        isScroll = false;
        typeAdapter.setSelectTypeId(postion);
        rightListview.setSelection(getSelectedPosition(postion));
    }

    /**
     * Converts a section index to the flat row index of that section's header in the pinned-header
     * list.
     */
    private int getSelectedPosition(int postion) {
        int position = 0;
        for (int i = 0; i < postion; i++) {
            position += myAdapter.getCountForSection(i);
        }
        // Adds one header row per earlier section; e.g. sections of 3 and 5 goods and postion 2
        // give 3 + 5 + 2 = 10.
        position += postion;
        // A coupon with a non-empty title takes one extra row at the top of the list, so the
        // example becomes 11.
        if (shopDetail.shop_coupon != null && !TextUtils.isEmpty(shopDetail.shop_coupon.getTitle()))
            position++;
        int rightSection = position;
        LogUtil.i("rightSection" + position);
        return rightSection;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in initView; views must not be touched after
        // this.
        unbinder.unbind();
    }

    /**
     * 初始化界面数据
     *
     * @param hostProductId 热卖商品的productId
     */
    public void setData(ShopDetail shopDetail, ArrayList<Goods> couGoodsList, String hostProductId, OrderingPersonBean orderingPersonBean, String addToShopCarId, String productId)
    {
        // Set before anything else so the layout listener and jumpToSelectedProduct know a product
        // was requested.
        this.needSelectProduct = !TextUtils.isEmpty(productId);
        shop_id = shopDetail.shop_id;
        this.shopDetail = shopDetail;
        data = shopDetail.items;
        this.couGoodsList = couGoodsList;
        this.orderingPersonBean = orderingPersonBean;
        // Filling the recommended row does not depend on whether the main category list is empty.
        this.recommendData = shopDetail.tj_items;
        if (recommendData == null) {
            llRecommend.setVisibility(View.GONE);
        } else {
            llRecommend.setVisibility(View.VISIBLE);
            setRecommendData();
        }
        // An empty item list shows the empty state and skips building categories, banner and
        // adapters.
        if (shopDetail.items != null && shopDetail.items.size() == 0) {
            statusview.showEmpty();
        } else {
            statusview.showContent();

            // Rebuilt on each call, so calling setData again replaces the previous categories
            // instead of appending.
            types = new ArrayList<>();
            goodsMap = new HashMap<>();
            // When an id is given, every product is compared against it; the last matching goods
            // wins.
            boolean isAdd = !TextUtils.isEmpty(addToShopCarId);
            for (int i = 0; i < data.size(); i++) {
                goodsList = new ArrayList<Goods>();
                ShopDetail.ItemsEntity itemsEntity = data.get(i);
                Type type = new Type(itemsEntity, i);
                types.add(type);
                Data_WaiMai_ShopDetail.DetailEntity detailEntity;
                for (int j = 0; j < itemsEntity.products.size(); j++) {
                    detailEntity = itemsEntity.products.get(j);
                    // The category index i is stored on each goods so it can be traced back to its
                    // section.
                    Goods goods = new Goods(detailEntity, detailEntity.product_id, itemsEntity.title, i);

                    goods.setIs_spec(detailEntity.is_spec);
                    goods.setPrice(detailEntity.price);
                    // product_id is the cart key "id:spec" with spec "0" for a plain product, e.g.
                    // product 25 gives "25:0", while productId keeps the bare "25" used for
                    // lookups.
                    goods.setProduct_id(detailEntity.product_id + ":" + "0");
                    goods.setProductId(detailEntity.product_id);
                    goods.setSale_sku(detailEntity.sale_sku);
                    goods.setShop_id(detailEntity.shop_id);
                    goods.setSpec_id("0");
                    goods.setPagePrice(detailEntity.package_price);
                    goods.setName(detailEntity.title);
                    goods.setTitle(itemsEntity.title);
                    goods.setLogo(detailEntity.photo);
                    goods.setTypeId(detailEntity.cate_str);
                    goods.setIs_must(detailEntity.is_must);
                    goods.setShop_name(shopDetail.title);
                    goods.setIs_discount(detailEntity.is_discount);
                    goods.setOldprice(detailEntity.oldprice);
                    goods.setDiffprice(detailEntity.diffprice);
                    goods.setIntro(detailEntity.intro);
                    goods.setUnit(detailEntity.unit);
                    goods.setStart_selling(detailEntity.start_selling);
                    goods.setIs_half(detailEntity.is_half);
                    goods.setHalflabel(detailEntity.halflabel);
                    goods.setChucan_time_label(detailEntity.chucan_time_label);
                    goodsList.add(goods);
                    if (isAdd) {
                        if (addToShopCarId.equals(goods.getProductId())) {
                            addToShopCarGoods = goods;
                        }
                    }
                }
                // Key i matches the Type index created above, keeping left and right lists
                // aligned.
                goodsMap.put(i, goodsList);
            }
            typeAdapter.setData(types, orderingPersonBean);

            // The ad adapter already exists because initData runs initAdBanner;
            // notifyDataSetChanged also fires the observer that resets the indicator.
            ArrayList<ShopDetail.AdBean> banner = shopDetail.advs;
            if (banner != null && !banner.isEmpty()) {
                fmAdContainer.setVisibility(View.VISIBLE);
                adAdapter.addData(banner);
                adAdapter.notifyDataSetChanged();
            } else {
                fmAdContainer.setVisibility(View.GONE);
            }

            //给listview设置类
            myAdapter.setOrderingPersonBean(orderingPersonBean);
            // The right list is filled only after the category adapter so both see the same types.
            myAdapter.setData(types, goodsMap);
            myAdapter.setSelectedProductId(productId);
            // The hot product is searched only in the first category; i + 1 skips that section's
            // header row.
            if (!TextUtils.isEmpty(hostProductId)) {
                for (int i = 0; i < goodsMap.get(0).size(); i++) {
                    if (goodsMap.get(0).get(i).product_id.equals(hostProductId)) {
                        rightListview.setSelection(i + 1);
                        myAdapter.setHotProductId(i);
                        // Returning here means a hot product takes priority and
                        // jumpToSelectedProduct is not run.
                        return;
                    }
                }
            }
            if (!TextUtils.isEmpty(productId))
                jumpToSelectedProduct(productId);
        }

    }

    /**
     * True when setData received a product id to show; read by the layout listener and
     * jumpToSelectedProduct.
     */
    private boolean needSelectProduct = false;

    /**
     * Finds the first goods with this bare product id, in the map's iteration order, and jumps to
     * it; nothing happens when no category contains it.
     */
    private void jumpToSelectedProduct(String productId) {
        Iterator<Map.Entry<Integer, ArrayList<Goods>>> it = goodsMap.entrySet().iterator();
        int fpIndex = 0;
        Goods selectedProduct = null;
        while (it.hasNext()) {
            Map.Entry<Integer, ArrayList<Goods>> entry = it.next();
            ArrayList<Goods> list = entry.getValue();
            for (int i = 0; i < list.size(); i++) {
                Goods goods = list.get(i);
                if (productId.equals(goods.getProductId())) {
                    fpIndex = i;
                    selectedProduct = goods;
                    break;
                }
            }
            // Stops at the first category that contains the product; fpIndex is its index inside
            // that category.
            if (null != selectedProduct) {
                int typeIndex = entry.getKey();
                jumpToSelectedProduct(typeIndex, fpIndex);
                break;
            }
        }
    }

    /**
     * Selects the category on the left and positions the right list by category start plus the
     * goods index.
     */
    private void jumpToSelectedProduct(int typeIndex, int fpIndex) {
        isScroll = false;
        typeAdapter.setSelectTypeId(typeIndex);
        // Uses the same row arithmetic as typeAdapterClick, so the coupon row offset is included.
        rightListview.setSelection(getSelectedPosition(typeIndex) + fpIndex);
        // When llGoods is not laid out yet, the global layout listener does this scroll instead.
        if (needSelectProduct && llGoods.getTop() > 0) {
            contentView.scrollTo(0, llGoods.getTop());
        }
    }

    /**
     * Adds the goods chosen through setData to the cart, or shows a toast when the shop has no
     * such product.
     */
    public void addToShopCar() {
        if (addToShopCarGoods == null) {
            ToastUtil.show(R.string.店铺没有此商品);
            return;
        }
        // Products with is_spec "1" need a specification choice first, so the spec screen is
        // opened instead of adding directly.
        if ("1".equals(addToShopCarGoods.productsEntity.is_spec)) {
            Intent in = GuigeDialogActivity.buildIntent(getContext(), addToShopCarGoods, orderingPersonBean);
            startActivity(in);
        } else {
            // Stock check before adding one more: e.g. sale_sku 3 with 3 already in the cart gives
            // 3 < 4, so the shortage toast is shown.
            if (addToShopCarGoods.sale_sku < SaveCommodityUtils.getGoodsNum(addToShopCarGoods.shop_id, addToShopCarGoods.product_id) + 1) {
                com.dorronor.common.utils.ToastUtil.show("库存不足");
                return;
            }
            // The host refreshes its cart display only when the save reported success.
            boolean isAdd = SaveCommodityUtils.addCommodity(addToShopCarGoods, "", addToShopCarGoods.name, orderingPersonBean.getOrderingPersonId());
            if (isAdd && getContext() instanceof ShopActivity) {
                ((ShopActivity) getContext()).updateCommodity(true);
            }
        }
    }

    /**
     * Sets up the horizontal ad banner: snapping pages, click handling and a circle indicator kept
     * in step with the adapter's real item count.
     */
    private void initAdBanner() {
        adAdapter = new AdBannerAdapter(getContext());
        adAdapter.setOnItemClickListener((position, bean) ->
        {
            if (!Utils.isFastDoubleClick()) {
                // Type "1" ads open the shop ad screen for this advert id; other types open their
                // link in the web screen when one is set.
                if ("1".equals(bean.getType())) {
                    if (shopDetail == null)
                        return;
                    Intent intent = ShopAdActivity.buildIntent(getContext(), shopDetail, ((ShopActivity) getContext()).getGoodsList(), orderingPersonBean, ((ShopActivity) ShopGoodsFragment.this.getContext()).isMarketType(), bean.getAdv_id());
                    // The intent is built first, but nothing starts if the fragment has been
                    // detached.
                    if (getActivity() == null) {
                        return;
                    }
                    startActivity(intent);
                } else {
                    if (!TextUtils.isEmpty(bean.getLink())) {
                        startActivity(WebActivity.buildIntent(getContext(), bean.getLink()));
                    }
                }
            }
        });
        rvAd.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvAd.setAdapter(adAdapter);
        // Makes the banner stop on whole pages.
        BannerSnapHelper snapHelper = new BannerSnapHelper();
        snapHelper.attachToRecyclerView(rvAd);

        ScaleCircleNavigator navigator = new ScaleCircleNavigator(getContext());
        navigator.setFollowTouch(false);
        navigator.setNormalCircleColor(Color.parseColor("#999999"));
        navigator.setSelectedCircleColor(Color.parseColor("#FF9900"));
        miIndicator.setNavigator(navigator);
        // Each data change resets the circle count to the real ad count and moves the indicator to
        // the first dot.
        adAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                navigator.setCircleCount(adAdapter.getdTrueItemCount());
                navigator.notifyDataSetChanged();
                miIndicator.onPageSelected(0);
            }
        });
        rvAd.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only once scrolling stops is the visible page mapped back to the indicator,
                // avoiding updates mid-fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && rvAd != null
                        && rvAd.getAdapter() instanceof AdBannerAdapter
                        && rvAd.getLayoutManager() instanceof LinearLayoutManager) {

                    int position = ((LinearLayoutManager) rvAd.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();
                    // The adapter may report more positions than real ads, so its position is
                    // converted to the real ad index before selecting the dot.
                    position = ((AdBannerAdapter) rvAd.getAdapter()).getTruePosition(position);
                    miIndicator.onPageSelected(position);
                }
            }
        });
    }

    //加载商品详情界面
    private void goProductDetail(String productId) {
        // Nothing happens before setData has built the goods.
        if (goodsMap == null || goodsList.size() == 0) {
            return;
        }
        // Flattens every category into one stream on an IO thread, keeps the first goods with the
        // bare id and opens its detail on the main thread; no match opens nothing.
        Flowable.fromIterable(goodsMap.values())
                .filter(goods -> goods != null && goods.size() > 0)
                .flatMap(Flowable::fromIterable)
                .filter(goods -> productId.equals(goods.getProductId()))
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(goods ->
        {
            Intent intent = ShopDetailActivity.buildIntent(getContext(), shopDetail, ((ShopActivity) getContext()).getGoodsList(), goods, orderingPersonBean, ((ShopActivity) getContext()).isMarketType());
            getActivity().startActivityForResult(intent, 19);
            Log.e(TAG, "goProductDetail: " + goods.getProductId() + ":" + goods.getShop_name());
        });
    }

    /**
     * Returns the digits after "waimai/product/detail-" found anywhere in the link, e.g.
     * ".../waimai/product/detail-123" gives "123", or null when the pattern is absent.
     */
    private String isProductLink(String link) {
        Pattern pattern = Pattern.compile("waimai/product/detail-(\\d+)");
        Matcher matcher = pattern.matcher(link);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * Looks up a goods by bare product id in goodsList, which after setData holds only the last
     * category's goods.
     */
    private Goods findProduct(String productId) {
        if (goodsList == null || goodsList.size() == 0) {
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
     * The first call creates the adapter, which already adds data; clearing before adding keeps
     * the list from holding the goods twice.
     */
    private void setRecommendData() {
        if (shopRecommendAdapter == null)
            initRecommendList();
        this.recommendGoods = processRecommendData(recommendData);
        shopRecommendAdapter.clearData();
        shopRecommendAdapter.addData(recommendGoods);
    }

    /**
     * Needs recommendData set, since the title and first items come from it.
     */
    private void initRecommendList() {
        tvRecommendTitle.setText(recommendData.title);
        shopRecommendAdapter = new ShopRecommendAdapter(getContext(), orderingPersonBean);
        shopRecommendAdapter.addData(processRecommendData(recommendData));
        rvRecommend.setAdapter(shopRecommendAdapter);
        rvRecommend.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Recommended goods open the same detail screen as the main list, with request code 19.
        shopRecommendAdapter.setOnItemClickListener((position, bean) ->
        {
            if (!Utils.isFastDoubleClick()) {
                Intent intent = ShopDetailActivity.buildIntent(getContext(), shopDetail, ((ShopActivity) getContext()).getGoodsList(), bean, orderingPersonBean, ((ShopActivity) ShopGoodsFragment.this.getContext()).isMarketType());
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.startActivityForResult(intent, 19);
            }
        });
        // Events from the recommended row: a spec tap opens the spec chooser, and a count change
        // asks the host to refresh its cart.
        shopRecommendAdapter.setOnItemEventListener((position, bean, event) ->
        {
            switch (event.getEvent()) {
                case ShopRecommendAdapter.RecommendEvent.EVENT_SPECIFICATION:
                    Intent in = GuigeDialogActivity.buildIntent(getContext(), bean, orderingPersonBean);
                    startActivity(in);
                    break;
                case ShopRecommendAdapter.RecommendEvent.EVENT_COUNT_MODIFY: {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    ((ShopActivity) activity).updateCommodity(true);
                }
                break;
            }
        });
    }

    /**
     * Builds cart-ready Goods from the recommended group with the same field mapping as setData's
     * loop.
     */
    private List<Goods> processRecommendData(ShopDetail.ItemsEntity itemsEntity) {
        List<Goods> resultList = new ArrayList<>();
        List<Data_WaiMai_ShopDetail.DetailEntity> entityList = itemsEntity.products;
        Data_WaiMai_ShopDetail.DetailEntity detailEntity;
        for (int j = 0; j < entityList.size(); j++) {
            detailEntity = entityList.get(j);
            // Category index -1 marks these goods as not belonging to any section of the right
            // list.
            Goods goods = new Goods(detailEntity, detailEntity.product_id, itemsEntity.title, -1);

            goods.setIs_spec(detailEntity.is_spec);
            goods.setPrice(detailEntity.price);
            // Same "id:0" cart key as the main list, so the recommended row and main list share
            // cart counts.
            goods.setProduct_id(detailEntity.product_id + ":" + "0");
            goods.setProductId(detailEntity.product_id);
            goods.setSale_sku(detailEntity.sale_sku);
            goods.setShop_id(detailEntity.shop_id);
            goods.setSpec_id("0");
            goods.setPagePrice(detailEntity.package_price);
            goods.setName(detailEntity.title);
            goods.setTitle(itemsEntity.title);
            goods.setLogo(detailEntity.photo);
            goods.setTypeId(detailEntity.cate_str);
            goods.setIs_must(detailEntity.is_must);
            goods.setShop_name(shopDetail.title);
            goods.setIs_discount(detailEntity.is_discount);
            goods.setOldprice(detailEntity.oldprice);
            goods.setDiffprice(detailEntity.diffprice);
            goods.setStart_selling(detailEntity.start_selling);
            goods.setIs_half(detailEntity.is_half);
            goods.setUnit(detailEntity.unit);
            goods.setHalflabel(detailEntity.halflabel);
            goods.setChucan_time_label(detailEntity.chucan_time_label);
            resultList.add(goods);
        }

        return resultList;
    }

    /**
     * Refresh hooks for the host; the null checks allow them to run before initData has created
     * the adapters.
     */
    public void setMyAdapterDataChanged() {
        if (myAdapter != null)
            myAdapter.notifyDataSetChanged();
    }

    public void setTypeAdapterDataChanged() {
        if (typeAdapter != null) {
            typeAdapter.notifyDataSetChanged();
        }
    }

    public void setShopRecommendAdapteChanged() {
        if (shopRecommendAdapter != null) {
            shopRecommendAdapter.notifyDataSetChanged();
        }
    }
}
