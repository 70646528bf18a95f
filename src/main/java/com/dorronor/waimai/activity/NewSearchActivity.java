/*
 * Runs a search screen: on creation it loads the server's hot-search tags and the locally stored
 * search history in parallel, binds them to two tag flow layouts and shows recommended shops in a
 * second list. Typing switches the right-hand button between search and cancel, and focus on the
 * search box animates the title bar between two constraint sets. A search posts the keyword,
 * coordinates and page number, then fills a pull-to-refresh result list, replacing it for page 1
 * and appending for later pages. currentPage is the shared cursor that every search path resets or
 * advances. mSearchHistories is the one list the history tag adapter reads, so it is changed in
 * place. Search history is kept in a LitePal table without duplicate entries.
 */
package com.dorronor.waimai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.adapter.RecommendShopCycleAdapter;
import com.dorronor.waimai.adapter.SearchAdapter;
import com.dorronor.waimai.litepal.SearchHistory;
import com.dorronor.waimai.model.HotSearchData;
import com.dorronor.waimai.model.SearchDataBean;
import com.dorronor.waimai.utils.GsonConvertForRx;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 搜索页面：热门/历史搜索标签、推荐商家以及搜索结果列表
 */

public class NewSearchActivity extends AppCompatActivity {

    public static final String TAG = NewSearchActivity.class.getSimpleName();
    @BindView(R.id.iv_back) //返回
    ImageView ivBack;
    @BindView(R.id.tv_btn) //按钮
    TextView tvBtn;
    @BindView(R.id.et_search) //搜索框
    EditText etSearch;
    @BindView(com.wohou.waimai.R.id.cl_title)
    ConstraintLayout clTitle;
    @BindView(R.id.v_divider)
    View vDivider;
    @BindView(R.id.rv_shop)
    RecyclerView rvShop;
    @BindView(R.id.srl_referesh)
    SmartRefreshLayout srlReferesh;
    @BindView(R.id.iv_clean)
    ImageView ivClean;
    @BindView(R.id.tfl_history_search)
    TagFlowLayout tflHistorySearch;
    @BindView(R.id.rl_history_search)
    RelativeLayout rlHistorySearch;
    @BindView(R.id.tfl_hot_search)
    TagFlowLayout tflHotSearch;
    @BindView(R.id.ll_hot_search)
    LinearLayout llHotSearch;
    @BindView(R.id.nsv_list)
    NestedScrollView nsvList;
    @BindView(com.wohou.waimai.R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.ll_tip)
    View llTip;

    /**
     * start holds the title bar's constraints as first laid out; end holds those read from the
     * search_title_animator layout; animate switches between them.
     */
    private ConstraintSet start, end;
    private CompositeDisposable compositeDisposable;
    /**
     * The history tag adapter is built over this exact list instance, so it is only cleared and
     * refilled, never reassigned.
     */
    private List<SearchHistory> mSearchHistories; //历史数据记录
    private TagAdapter<String> hotTagAdapter;
    private TagAdapter<SearchHistory> historyTagAdapter;
    private SearchAdapter searchAdapter;
    private RecommendShopCycleAdapter shopCycleAdapter;
    /**
     * 1-based page number sent as "page"; reset to 1 for each new search, incremented by
     * load-more, and stepped back when a later page fails or returns nothing.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views must be bound before initAnimator clones clTitle, initView
        // creates shopCycleAdapter before tag data can reach it, and initData creates
        // compositeDisposable, which the keyword search below adds its request to.
        Utils.setStatusBarTextColor(getWindow()); //设置状态栏的字体颜色
        setContentView(R.layout.activity_nes_search);
        ButterKnife.bind(this);
        initAnimator();
        initView();
        initData();

        //接受跳转过来的值
        String keyword = getIntent().getStringExtra("keyword");
        // When launched with a non-empty "keyword" extra, the box is prefilled, the cursor is put
        // at its end, and a search runs at once with currentPage still 1.
        if (!TextUtils.isEmpty(keyword)) {
            etSearch.setText(keyword);
            etSearch.setSelection(etSearch.getText().length());
            searchData();
        }
    }

    /**
     * 初始化数据（首次进入页面后，没有输入内容前）：同时请求热门搜索标签数据和历史搜索数据
     */
    private void initData() {
        compositeDisposable = new CompositeDisposable();
        mSearchHistories = new ArrayList<>();
        // zip emits only once both the hot-search request and the local history read have produced
        // a value, pairing them into a SearchData; if the request fails, the error is only printed
        // and no tags or recommended shops are bound.
        Disposable subscribe = Flowable.zip(
                HttpUtils.postWithObserver("client/waimai/shop/hotsearch", null)
                        .map(new GsonConvertForRx<BaseResponse<HotSearchData>>() {
                        })
                        .map(BaseResponse::getData),
                getHistorySearchFlowable(),
                SearchData::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSearchTagDataReceive, Throwable::printStackTrace);
        compositeDisposable.add(subscribe);

    }

    //获取本地保存的历史数据
    private Flowable<List<SearchHistory>> getHistorySearchFlowable() {
        // findAll runs on subscription, so with subscribeOn(io) the table read happens off the
        // main thread; one list is emitted, then completion.
        return Flowable.create(e -> {
            e.onNext(DataSupport.findAll(SearchHistory.class));
            e.onComplete();
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * 搜索标签数据接受(history和hot)
     *
     * @param SearchData
     */
    private void onSearchTagDataReceive(SearchData SearchData) {
        List<SearchHistory> historyList = SearchData.historyList;
        // A null or empty history hides the whole history section; otherwise the rows are copied
        // into mSearchHistories rather than replacing that list.
        if (historyList == null || historyList.size() == 0) {
            rlHistorySearch.setVisibility(View.GONE);
        } else {
            rlHistorySearch.setVisibility(View.VISIBLE);
            mSearchHistories.addAll(historyList);
        }
        final LayoutInflater layoutInflater = LayoutInflater.from(this);

        // 历史记录的数据绑定
        historyTagAdapter = new TagAdapter<SearchHistory>(mSearchHistories) {
            @Override
            public View getView(FlowLayout parent, int position, SearchHistory o) {
                TextView search = (TextView) layoutInflater.inflate(R.layout.item_search_tag_layout, parent, false);
                search.setText(o.getSearchContent());
                return search;
            }
        };
        tflHistorySearch.setAdapter(historyTagAdapter);
        // Each tag view wraps the inflated TextView as its first child, so that child's text is
        // the tag's text. A history tag is not saved again because it is already stored; returning
        // true marks the click as handled.
        tflHistorySearch.setOnTagClickListener((view, position, parent) -> {
            if (view instanceof TagView) {
                TextView child = (TextView) ((TagView) view).getChildAt(0);
                etSearch.setText(child.getText().toString());
                etSearch.clearFocus();
                currentPage = 1;
                searchData(); //进行搜索请求和结果呈现
            }
            return true;
        });

        // 热门搜索的数据绑定
        hotTagAdapter = new TagAdapter<String>(SearchData.hotList) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                TextView search = (TextView) layoutInflater.inflate(R.layout.item_search_tag_layout, parent, false);
                search.setText(o);
                return search;
            }
        };
        tflHotSearch.setAdapter(hotTagAdapter);
        tflHotSearch.setOnTagClickListener((view, position, parent) -> {
            if (view instanceof TagView) {
                TextView child = (TextView) ((TagView) view).getChildAt(0);
                etSearch.setText(child.getText().toString());
                etSearch.clearFocus();
                // Unlike history tags, a clicked hot tag is stored in history first, which also
                // refreshes the history section when the text is new.
                addHistorySearch(etSearch.getText().toString()); //保存热门搜索点击记录
                currentPage = 1;
                searchData();
            }
            return true;
        });

        //如果有推荐商家，则显示
        List<HotSearchData.ShopInfo> shopInfos = SearchData.shops;
        // Without recommended shops the tip area is hidden; otherwise the adapter made in initView
        // receives the whole list.
        if (shopInfos == null || shopInfos.isEmpty()) {
            llTip.setVisibility(View.GONE);
        } else {
            shopCycleAdapter.setTotalData(shopInfos);
            shopCycleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加历史搜索
     *
     * @param content
     */
    private void addHistorySearch(String content) {
        SearchHistory searchHistory = new SearchHistory();
        searchHistory.setSearchContent(content);
        //阻止重复的搜索
        List<SearchHistory> historyList = DataSupport.where("searchContent=?", content).find(SearchHistory.class);
        if (historyList != null && historyList.size() > 0) {
            return;
        } else {
            searchHistory.save();
            updateHistorySearchData();
        }
    }

    public static class SearchData {
        public List<String> hotList;
        public List<SearchHistory> historyList;
        public List<HotSearchData.ShopInfo> shops;

        /**
         * Copies the hot tags and recommended shops out of the response and keeps the history list
         * as given.
         */
        public SearchData(HotSearchData hotSearchData, List<SearchHistory> searchHistorys) {
            hotList = hotSearchData.getHots();
            this.historyList = searchHistorys;
            shops = hotSearchData.getShops();
        }
    }


    /**
     * 点击过渡Animotion
     */
    private void initAnimator() {
        start = new ConstraintSet();
        end = new ConstraintSet();
        // clone(clTitle) captures the constraints currently applied, so it must run after the
        // views are bound and before any animation changes them.
        start.clone(clTitle);
        end.clone(this, R.layout.search_title_animator);
    }

    private void initView() {
        //模拟ios搜索框
        Observable<CharSequence> charSequenceFlowable = RxTextView.textChanges(etSearch);
        // Each text change sets the button label to search when the box has text and to cancel
        // when it is empty, and stores that choice as the button's tag for the click handler.
        charSequenceFlowable
                .map(charSequence -> {
                    return charSequence != null && charSequence.length() > 0;
                })
                .subscribe(aBoolean -> {
                    tvBtn.setText(aBoolean ? R.string.搜索 : R.string.取消);
                    tvBtn.setTag(aBoolean);
                });

        // The tag is read at click time; if it has not been set, a null tag counts as cancel mode.
        RxView.clicks(tvBtn)
                .map(o -> tvBtn.getTag() == null ? false : (boolean) tvBtn.getTag())
                .subscribe(this::onRightBtnClick);

        // Gaining focus shows the tag and recommendation panel and moves the title to end; losing
        // focus, such as through the clearFocus calls after a search, returns it to start.
        RxView.focusChanges(etSearch)
                .subscribe(this::animate);

        // 搜索到的商品列表，default是隐藏的
        rvShop.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new SearchAdapter(this);
        // A whole-result click opens the shop; the sub-item listener also passes the product id,
        // so ShopActivity receives both extras.
        searchAdapter.setOnItemClickListener((position, bean) -> {
            String shop_id = bean.getShop_id();
            Intent intent1 = new Intent(this, ShopActivity.class);
            intent1.putExtra(ShopActivity.SHOP_ID, shop_id);
            startActivity(intent1);
        });
        searchAdapter.setSubListener((position, bean) -> {
            Intent intent = new Intent(NewSearchActivity.this, ShopActivity.class);
            String shopid = bean.getShop_id();
            String productid = bean.getProduct_id();
            intent.putExtra(ShopActivity.SHOP_ID, shopid);
            intent.putExtra(ShopActivity.PRODUCT_ID, productid);
            startActivity(intent);
        });
        rvShop.setAdapter(searchAdapter);
        // Pull-to-refresh restarts at page 1. Load-more asks for the next page and relies on
        // searchData's handlers to finish the indicator and to undo the increment on failure.
        srlReferesh.setOnRefreshListener(refreshlayout -> {
            currentPage = 1;
            searchData();
        });
        srlReferesh.setOnLoadMoreListener(refreshlayout -> {
            currentPage += 1;
            searchData();
        });

        //模拟首页商家分开展示的UI效果
        rvList.setLayoutManager(new LinearLayoutManager(this));
        shopCycleAdapter = new RecommendShopCycleAdapter(this);
        shopCycleAdapter.setOnItemClickListener((position, item) -> {
            startActivity(ShopActivity.buildMultiPersonOrderingIntent(this, item.getShop_id(), null));
        });
        rvList.setAdapter(shopCycleAdapter);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopCycleAdapter.nextPage();
            }
        });
    }

    /**
     * 点击过渡方式
     *
     * @param hasFocus
     */
    private void animate(boolean hasFocus) {
        // The panel is only shown here; hiding it is left to onSearchDataReceive when results
        // arrive.
        if (hasFocus) {
            nsvList.setVisibility(View.VISIBLE);
        }
        ConstraintSet constraintSet = hasFocus ? end : start;
        // beginDelayedTransition must be called before applyTo so that the constraint change
        // animates instead of jumping.
        TransitionManager.beginDelayedTransition(clTitle); //开始过渡动画
        constraintSet.applyTo(clTitle); //应用目标约束
    }

    /**
     * 更新本地历史搜索记录，并显示数据
     */
    private void updateHistorySearchData() {
        Disposable subscribe = getHistorySearchFlowable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchHistories -> { //相关数据处理
                    // Reloads the whole table and refills mSearchHistories in place; the null
                    // check covers calls made before onSearchTagDataReceive has built the history
                    // adapter.
                    boolean b = searchHistories == null || searchHistories.size() == 0;
                    rlHistorySearch.setVisibility(!b ? View.VISIBLE : View.GONE);
                    mSearchHistories.clear();
                    if (!b) {
                        mSearchHistories.addAll(searchHistories);
                    }
                    if (historyTagAdapter != null) {
                        historyTagAdapter.notifyDataChanged();
                    }
                });
        compositeDisposable.add(subscribe);
    }

    private void onRightBtnClick(boolean isSearch) {
        // In search mode the query runs from page 1 and the text is saved to history; in either
        // mode focus is cleared, which animates the title back.
        if (isSearch) { //处于搜索模式下
            currentPage = 1;
            searchData();
            addHistorySearch(etSearch.getText().toString());
        }
        etSearch.clearFocus();
    }

    /**
     * 数据搜索，请求和结果呈现(重点)
     */
    private void searchData() {
        final String content = etSearch.getText().toString(); //用户输入的内容
        // Empty text sends no request.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Request body: the keyword as "title", the stored longitude and latitude, and the
            // current page.
            jsonObject.put("title", content);
            jsonObject.put("lng", Api.LON);
            jsonObject.put("lat", Api.LAT);
            jsonObject.put("page", currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // getData is mapped after observeOn, so it and both handlers run on the main thread.
        final Disposable subscribe = HttpUtils.postWithObserver("client/waimai/shop/search", jsonObject.toString())
                .map(new GsonConvertForRx<BaseResponse<SearchDataBean>>() {
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(BaseResponse::getData)
                .subscribe(
                        this::onSearchDataReceive,
                        throwable -> {
                            throwable.printStackTrace();
                            // A failed first page empties the list and ends the refresh. A failed
                            // later page ends load-more and steps currentPage back, for example
                            // from 3 to 2, so the next load-more asks for page 3 again.
                            if (currentPage == 1) {
                                searchAdapter.clearData();
                                searchAdapter.notifyDataSetChanged();
                                srlReferesh.finishRefresh();
                            } else {
                                currentPage -= 1;
                                srlReferesh.finishLoadMore();
                            }
                        });
        compositeDisposable.add(subscribe);
    }

    private void onSearchDataReceive(SearchDataBean searchDataBean) {
        // Colour and keywords are set on every response so the adapter can highlight the typed
        // text in each result.
        searchAdapter.setColor(searchDataBean.getColor()); //设置相应的搜索结果的颜色
        searchAdapter.setKeyWodrds(etSearch.getText().toString()); //根据用户输入的内容来指定哪些内容显示相应的指定颜色值
        // Page 1 replaces the list; later pages are appended to it.
        if (currentPage == 1) {
            searchAdapter.clearData();
            srlReferesh.finishRefresh();
        } else {
            srlReferesh.finishLoadMore();
        }

        List<SearchDataBean.ItemsBean> items = searchDataBean.getItems();
        if (items == null || items.size() == 0) {
            // An empty later page steps currentPage back so that page is retried; for example, a
            // load-more to page 3 that returns nothing leaves currentPage at 2.
            if (currentPage > 1) {
                currentPage -= 1;
            }
        }
        searchAdapter.addData(items);
        searchAdapter.notifyDataSetChanged();

        // Results replace the tag and recommendation panel on screen.
        nsvList.setVisibility(View.GONE);
        rvShop.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.iv_back, R.id.iv_clean})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clean:
                // Deletes every stored history row, then reloads; the reload finds an empty table
                // and hides the history section.
                DataSupport.deleteAll(SearchHistory.class);
                updateHistorySearchData();
                break;
        }
    }
}
