/*
 * Shows a web page in a WebView under a title bar with a back button and an optional right-hand
 * menu button, and lets page script ask the app for native actions. Page script calls the "JHAPP"
 * bridge, whose methods only wrap the JSON string in a Message for mHandler, so parsing and UI
 * work happen on the handler's thread. Payment requests either go through the server order call
 * and the WaiMaiPay helper, or open the app's own pay screen. The fragment registers on EventBus
 * when its view is built and unregisters when the view is destroyed; a login event re-syncs
 * cookies and reloads the page.
 */
package com.dorronor.waimai.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.dorronor.common.model.Data_WaiMai_PayOrder;
import com.dorronor.common.model.Response_WaiMai_PayOrder;
import com.dorronor.common.model.WebJson;
import com.dorronor.common.model.WebPaymentJson;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.common.utils.LogUtil;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.utils.WaiMaiPay;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.ToPayNewActivity;
import com.dorronor.waimai.interfaces.WebPayContact;
import com.dorronor.waimai.interfaces.imp.ImpWebPayPresenter;
import com.dorronor.waimai.model.MessageEvent;
import com.dorronor.waimai.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class WebFragment extends Fragment implements WebPayContact.WebPayView {


    /**
     * Simple class name, available as a log or fragment tag.
     */
    public static final String TAG = WebFragment.class.getSimpleName();
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.fw_web)
    WebView fwWeb;

    /**
     * Page to load; stays empty unless the "url" argument is a non-empty string.
     */
    private String mUrl = "";
    /**
     * Message codes for mHandler; each bridge method sends one of them and the switch below
     * branches on it, so the four values must stay distinct.
     */
    private static final int PAYMENT = 291;
    private static final int PAYMENT_CODE = 292;
    private static final int TITLE_CONFIG = 293;
    private static final int SHOW_CONTENT_MENU = 294;
    /**
     * Created lazily on the first payment and then reused for later payments.
     */
    private WaiMaiPay mWaiMaiPay;
    private WebPayContact.WebPayPresenter webPayPresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its view, so its results come back through
        // onPayError and onReback.
        webPayPresenter = new ImpWebPayPresenter(this, getContext());
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString("url");
            if (!TextUtils.isEmpty(url)) {
                mUrl = url;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        ButterKnife.bind(this, view);
        // Pads the root layout so the title bar clears the status bar in immersive mode.
        ScreenUtils.setImmersive(getContext(), llRoot);
        ivBack.setOnClickListener(v -> goBack());
        //WEBVIEW的和ANDROID进行交互;
        WebSettings setting = fwWeb.getSettings();
        // The suffix is added with no separator, so a page can find the app's marker in its user
        // agent.
        setting.setUserAgentString(setting.getUserAgentString() + "com.dorronor.android");
        setting.setJavaScriptEnabled(true);
        setting.setAllowFileAccess(true);
        setting.setDatabaseEnabled(true);
        setting.setGeolocationEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setLoadWithOverviewMode(true);//适配
        setting.setUseWideViewPort(true);//适配
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The title bar follows each page's document title; a TITLE_CONFIG message can also
        // override it.
        fwWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tvTitle.setText(title);
            }
        });
        // Both overloads send every navigation through jumpTo: the request form on newer systems,
        // the string form on older ones.
        fwWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return jumpTo(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return jumpTo(view, url);
            }
        });
        fwWeb.addJavascriptInterface(new JavascriptBridge(getContext()), "JHAPP");
        // Copies the cookie already stored for mUrl through the shared helper before loading, so
        // the first request carries the login state.
        Utils.synCookies(getContext(), mUrl, CookieManager.getInstance().getCookie(mUrl));
        fwWeb.loadUrl(mUrl);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    // 本站的链接都在当前webview中打开，其他站点的用浏览器打开，不带原生接口
    private boolean jumpTo(WebView webView, String url) {
        // jumpTo always returns true, so the WebView never loads a URL on its own: site links are
        // loaded here explicitly, and other links go to an external app through ACTION_VIEW.
        if (!JHRoute.isSiteLink(url)) {
            try {
                // If no app can handle the link, the exception is caught and printed, and the page
                // does not change.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        webView.loadUrl(url);
        return true;
    }

    /**
     * A Handler built without a Looper runs on the thread that creates the fragment, normally the
     * main thread, which the view updates below need.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Gson gson = new Gson();
            switch (msg.what) {
                case PAYMENT:
                    String content = (String) msg.obj;
                    WebPaymentJson paymentJson = gson.fromJson(content, WebPaymentJson.class);
                    double amount = paymentJson.getAmount();
                    String order_id = paymentJson.getOrder_id();
                    String code = paymentJson.getCode();
                    String reback_url = paymentJson.getRebackurl();
                    // Only "money", "alipay" and "wxpay" are paid directly here. For example, code
                    // "alipay" with amount 12.5 goes to payOrder, while an empty or any other code
                    // opens ToPayNewActivity with the amount, order id and return URL.
                    if (!TextUtils.isEmpty(code) && ("money".equals(code) || "alipay".equals(code) || "wxpay".equals(code))) {
                        payOrder(order_id, code, amount);
                    } else {
                        //其他情况跳转到客户端的统一支付页面
                        Intent intent = new Intent(getContext(), ToPayNewActivity.class);
                        intent.putExtra(ToPayNewActivity.MONEY, amount);
                        intent.putExtra(ToPayNewActivity.ORDER_ID, order_id);
                        intent.putExtra(ToPayNewActivity.FROM, ToPayNewActivity.TO_WEBVIEW);
                        intent.putExtra(ToPayNewActivity.BACK_URL, reback_url);
                        startActivity(intent);
                    }
                    break;
                case PAYMENT_CODE:
                    String paymentStr = (String) msg.obj;
                    WebPaymentJson paymentJson1=gson.fromJson(paymentStr, WebPaymentJson.class);
                    // The presenter handles this payment and reports back through onPayError or
                    // onReback.
                    webPayPresenter.goToPay(paymentJson1);

                    break;
                case TITLE_CONFIG:
                    String config = (String) msg.obj;
                    try {
                        // For example, {"title":"Cart","showBack":"0"} sets the title and hides
                        // the back button; any other showBack value shows it. A missing key throws
                        // JSONException, which is caught, so nothing changes.
                        JSONObject jsonObject = new JSONObject(config);
                        String title = (String) jsonObject.get("title");
                        String showBack = (String) jsonObject.get("showBack");
                        if (!TextUtils.isEmpty(title))
                            tvTitle.setText(title);
                        ivBack.setVisibility("0".equals(showBack) ? View.GONE : View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_CONTENT_MENU:
                    String configText = (String) msg.obj;

                    WebJson webJson = gson.fromJson(configText, WebJson.class);
                    // Only type "text" adds a menu button. Its label comes from params.title, and
                    // a tap loads params.link in the same WebView.
                    if (webJson.getType().equals("text")) {
                        tvMore.setText(R.string.str_订单);
                        tvMore.setVisibility(View.VISIBLE);
                        tvMore.setText(webJson.getParams().getTitle());
                        tvMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fwWeb.loadUrl(webJson.getParams().getLink());
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * Exposed to page script as "JHAPP". Its methods run on a WebView background thread, which is
     * why they only forward their strings to mHandler.
     */
    private class JavascriptBridge {

        private Context mContext;

        public JavascriptBridge(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void showBackBtnAndTitle(String content) {

        }

        @JavascriptInterface
        public void onPayment(String content) {
            // Logs the raw payment JSON before it is parsed.
            LogUtil.i("onPayment" + content);
            Message message = Message.obtain();
            message.what = PAYMENT;
            message.obj = content;
            mHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void onPaymentByCode(String content) {
            Message message = Message.obtain();
            message.obj = content;
            message.what = PAYMENT_CODE;
            mHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void onContextMenu(String content) {
            Message message = Message.obtain();
            message.what = SHOW_CONTENT_MENU;
            message.obj = content;
            mHandler.sendMessage(message);
        }
    }

    /**
     * EventBus delivers events here while the view exists; only the "loginSuccess" message is
     * handled.
     */
    @Subscribe
    public void onLoginSuccess(MessageEvent event) {
        if ("loginSuccess".equals(event.message)) {
            // 获取key，写入cookie
            Utils.synCookies(getContext(), mUrl, CookieManager.getInstance().getCookie(mUrl));
            // Reloading makes the page request again with the newly synced cookies.
            fwWeb.reload();
        }
    }

    /**
     * Steps back in the WebView history first. With no history left, switches MainActivity to its
     * home page, and does nothing under any other host.
     */
    private void goBack() {
        if (fwWeb.canGoBack()) {
            fwWeb.goBack();
        } else {
            if (getContext() instanceof MainActivity) {
                ((MainActivity) getContext()).selectHomePage();
            }
        }
    }

    @Override
    public void showProgress(boolean show) {

    }

    @Override
    public void onPayError(String msg) {
        // Shows the presenter's error text as a short toast.
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReback(String reback_url) {
        // An empty return URL leaves the current page as it is.
        if (TextUtils.isEmpty(reback_url)) {
            return;
        }
        fwWeb.loadUrl(reback_url);
    }

    /**
     * 跳转支付
     *
     */
    public void payOrder(final String order_id, final String code, final double use_money) {
        // A JSONException from put is only printed, and the request still goes out with whatever
        // fields were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", order_id);
            jsonObject.put("code", code);
            jsonObject.put("use_money", use_money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "client/payment/order";
        String cookie = jsonObject.toString();
        // Posts the order id, pay code and amount to the order payment endpoint; the boolean
        // argument is passed on to HttpUtils unchanged.
        HttpUtils.postUrl(getContext(), url, cookie, true, new OnRequestSuccessCallback() {
            @Override
            public void onBeforeAnimate() {
            }

            @Override
            public void onSuccess(String url, String s) {
                Response_WaiMai_PayOrder response = new Gson()
                        .fromJson(s, Response_WaiMai_PayOrder.class);
                // error "0" means success. If go_order_detail is "1", or the code is "money" (paid
                // from balance), the server already finished the order, so the fragment shows the
                // message and goes back; otherwise the returned pay data goes to the third-party
                // payment.
                if (response.error.equals("0")) {
                    if (response.data.go_order_detail != null &&
                            "1".equals(response.data.go_order_detail)) {
                        ToastUtil.show(response.message);
                        goBack();
                    } else if (code.equals("money")) {
                        ToastUtil.show(response.message);
                        goBack();
                    } else {
                        Data_WaiMai_PayOrder data = response.data;
                        payOrder(code, data);
                    }
                } else {
                    // Any non-"0" error only shows the server message.
                    ToastUtil.show(response.message);
                }
            }

            @Override
            public void onErrorAnimate() {

            }
        });
    }

    /**
     * On a successful third-party payment, goes back in the page history or returns to home.
     */
    private void payOrder(String code, final Data_WaiMai_PayOrder data_payinfo) {
        dealWithPayOrder(code, data_payinfo,
                new WaiMaiPay.OnPayListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            goBack();
                        }
                    }
                });
    }

    public void dealWithPayOrder(String payType, Data_WaiMai_PayOrder pay,
                                 WaiMaiPay.OnPayListener listener) {
        // The listener is captured only when mWaiMaiPay is first created; listeners passed on
        // later calls are not used, and every payment reports to that first listener.
        if (mWaiMaiPay == null) {
            mWaiMaiPay = new WaiMaiPay(getContext(), listener);
        }
        mWaiMaiPay.pay(payType, pay);
    }


}
