/*
 * Shows errand orders in an LRecyclerView, loaded page by page from the order-list endpoint and
 * filtered on the client to this page's from value. Pull-to-refresh resets page to 1 and load-more
 * increments it; each response either replaces or appends adapter rows. A failure shows the error
 * view on page 1, or rolls the page counter back on later pages. Row button taps arrive through
 * the adapter's action listener and are routed by onAction to pay, detail, evaluation or reorder
 * screens, or to dealWithOrder. The raw response from dealWithOrder comes back to this fragment's
 * OnRequestSuccessCallback methods and triggers a refresh.
 */
package com.dorronor.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.classic.common.MultipleStatusView;
import com.dorronor.common.activity.RunHelpBuyActivity;
import com.dorronor.common.activity.RunHelpDeloveryActivity;
import com.dorronor.common.activity.RunOrderDetailsActivity;
import com.dorronor.common.activity.RunOrderEvaluationActivity;
import com.dorronor.common.adapter.CommonOrderListAdapter;
import com.dorronor.common.model.BaseItems;
import com.dorronor.common.model.CommonOrderItemBean;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.MyApplication;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ToPayNewActivity;
import com.dorronor.waimai.dialog.CallDialog;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * 跑腿订单列表（全部 / 帮我买 / 帮我送 中的一页），分页加载，条目上的按钮：支付、取消、催单、确认、评价、再来一单，点击看详情。
 */
public class RunOrderAllFragment extends Fragment implements OnRequestSuccessCallback {
    /**
     * Bundle key under which newInstance stores from and onViewCreated reads it back.
     */
    private static final String ARG_FROM = "from";
    private static final String API_ORDER_LIST = "client/paotui/order/index";
    /**
     * The urge, confirm and cancel endpoints each receive only an order_id, posted through
     * dealWithOrder.
     */
    private static final String API_CUI = "client/paotui/order/cui";
    private static final String API_CONFIRM = "client/paotui/order/confirm";
    private static final String API_CANCEL = "client/paotui/order/canel";

    /**
     * This view id is taken from the com.wohou.waimai R class, unlike the status view id below.
     */
    @BindView(com.wohou.waimai.R.id.content_view)
    LRecyclerView list;
    @BindView(R.id.main_multiplestatusview)
    MultipleStatusView statusview;

    private Unbinder unbinder;
    private CommonOrderListAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /** 空：全部；mai：帮我买；song：帮我送 */
    private String from = "";
    /**
     * Page being requested. Refresh sets it to 1, load-more increments it before the request, and
     * a failed load-more decrements it again.
     */
    private int page = 1;

    /**
     * @param from 空为全部跑腿订单，"mai" 帮我买，"song" 帮我送
     */
    public static RunOrderAllFragment newInstance(String from) {
        // Arguments survive fragment re-creation, unlike a constructor field, so from is read back
        // from them in onViewCreated.
        RunOrderAllFragment fragment = new RunOrderAllFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FROM, from);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_run_order_list, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing or null argument leaves from as the empty string, which means all errand
        // orders.
        if (getArguments() != null && getArguments().getString(ARG_FROM) != null) {
            from = getArguments().getString(ARG_FROM);
        }
        adapter = new CommonOrderListAdapter(requireContext());
        // The adapter's listener is a Kotlin function type returning Unit, so the Java lambda must
        // return Unit.INSTANCE.
        adapter.setOnActionClickListener((action, itemBean) -> {
            onAction(action, itemBean);
            return Unit.INSTANCE;
        });
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mLRecyclerViewAdapter);
        // Footer texts, in order: loading, everything loaded, and network failure with tap to
        // retry.
        list.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
        list.setOnRefreshListener(() -> {
            page = 1;
            requestData();
        });
        list.setOnLoadMoreListener(() -> {
            // The page advances before the request; onFailure moves it back if that page fails to
            // load.
            page++;
            requestData();
        });
        // Retry is debounced by the shared isFastDoubleClick guard before the content view is
        // restored and the list asked to refresh.
        statusview.setOnRetryClickListener(v -> {
            if (!Utils.isFastDoubleClick()) {
                statusview.showContent();
                list.refresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on each resume, but only when a token exists; without one, nothing is
        // requested.
        if (!TextUtils.isEmpty(Api.TOKEN)) {
            list.refresh();
        }
    }

    private void requestData() {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            if (!TextUtils.isEmpty(from)) {
                params.put("from", from);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Captures the page this request was for, since the shared page field may change before
        // the response arrives; both callbacks branch on this copy.
        final int requestPage = page;
        HttpUtils.postUrlWithBaseResponse(getContext(), API_ORDER_LIST, params.toString(), false,
                new OnRequestSuccess<BaseResponse<BaseItems<CommonOrderItemBean>>>() {
                    @Override
                    public void onSuccess(String url, BaseResponse<BaseItems<CommonOrderItemBean>> data) {
                        super.onSuccess(url, data);
                        // list is null once the view has been destroyed and unbound, so a late
                        // response is dropped.
                        if (list == null) {
                            return;
                        }
                        List<CommonOrderItemBean> items = new ArrayList<>();
                        if (data != null && data.getData() != null && data.getData().items != null) {
                            for (CommonOrderItemBean bean : data.getData().items) {
                                //只显示本页类型的跑腿订单
                                if (TextUtils.isEmpty(bean.type)) {
                                    // Items without a type are treated as errand orders so they
                                    // pass the filter below.
                                    bean.type = "paotui";
                                }
                                // Example: on the "mai" page, an item whose from is "song" is
                                // skipped; on the all page (from empty), every paotui item is
                                // kept.
                                if ("paotui".equals(bean.type) && (TextUtils.isEmpty(from) || from.equals(bean.from))) {
                                    items.add(bean);
                                }
                            }
                        }
                        // Page 1 replaces the rows. A later page that yields no rows after
                        // filtering marks the list as having no more pages.
                        if (requestPage == 1) {
                            adapter.clearData();
                        } else if (items.isEmpty()) {
                            list.setNoMore(true);
                        }
                        adapter.addData(items);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        // Reports how many rows this load added, so the list can end its refresh
                        // or load-more state.
                        list.refreshComplete(items.size());
                        statusview.showContent();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        if (list == null) {
                            return;
                        }
                        list.refreshComplete(0);
                        // A first-page failure shows the error view with its retry button. A
                        // failed later page rolls page back, so the next load-more asks for the
                        // same page again.
                        if (requestPage == 1) {
                            statusview.showError();
                        } else {
                            page--;
                        }
                    }
                });
    }

    private void onAction(String action, CommonOrderItemBean itemBean) {
        // Action keys come from CommonOrderListAdapter; unknown keys fall to default and are
        // ignored.
        switch (action) {
            case "run_pay":
                // Pays the order's pei_amount; parseDouble turns a missing value into 0.
                ToPayNewActivity.startActivity(getActivity(), itemBean.order_id, Utils.parseDouble(itemBean.pei_amount), ToPayNewActivity.TO_PAOTUI);
                break;
            case "run_detail":
                // A null order id skips the detail screen instead of opening it without an id.
                if (itemBean.order_id != null) {
                    RunOrderDetailsActivity.startActivity(getActivity(), itemBean.order_id);
                }
                break;
            case "run_cui":
                dealWithOrder(API_CUI, itemBean.order_id);
                break;
            case "run_confirm":
                dealWithOrder(API_CONFIRM, itemBean.order_id);
                break;
            case "run_cancel":
                // Cancel asks for confirmation first, while urge and confirm post straight away.
                new CallDialog(getActivity()).setMessage("是否确定取消订单")
                        .setTipTitle("取消订单")
                        .setPositiveButton("确定", v -> dealWithOrder(API_CANCEL, itemBean.order_id))
                        .setNegativeButton("取消", null).show();
                break;
            case "run_comment":
                RunOrderEvaluationActivity.startActivity(getActivity(), itemBean.order_id);
                break;
            case "run_again":
                // Reorder opens the matching form with the old order_id; a from value other than
                // "mai" or "song" does nothing.
                if ("mai".equals(itemBean.from)) {
                    startActivity(RunHelpBuyActivity.generateIntent(getActivity(), null, null, MyApplication.runXiaoFei, true, itemBean.order_id));
                } else if ("song".equals(itemBean.from)) {
                    startActivity(RunHelpDeloveryActivity.generateIntent(getActivity(), null, null, null, null, MyApplication.runXiaoFei, true, itemBean.order_id));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts {"order_id": orderId} with this fragment as the callback, so the response lands in
     * onSuccess below, which refreshes the list.
     */
    private void dealWithOrder(String api, String orderId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", orderId);
            HttpUtils.postUrl(getActivity(), api, jsonObject.toString(), true, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty: no progress indicator is shown for order actions.
     */
    @Override
    public void onBeforeAnimate() {

    }

    @Override
    public void onSuccess(String url, String result) {
        //催单、确认、取消之后刷新列表
        if (list != null) {
            // The null check covers a response arriving after onDestroyView.
            list.refresh();
        }
    }

    /**
     * Left empty: a failed action neither refreshes nor shows anything here.
     */
    @Override
    public void onErrorAnimate() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound views, which is why the request callbacks check list for
        // null.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
