/*
 * Bridges JavaScript in a WebView to native screens. A page calls appNativeMethod with a JSON
 * string holding function_name and params. The name is mapped to a Gson target type, params are
 * parsed into that type, and the method of that name on this object is found by reflection and run
 * on the main thread. Each handler forwards to the WebInterface given at construction and does
 * nothing when that is null. NativeInvokeMethod takes the same route for native callers, and the
 * last two methods push calls back into page JavaScript.
 */
package com.dorronor.mall.web;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dorronor.common.model.ShareTypeBean;
import com.dorronor.common.model.WebPaymentJson;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.mall.model.WebMenuJsonBean;
import com.dorronor.mall.web.pojo.GoodsInfoBean;
import com.dorronor.mall.web.pojo.NativMethodBean;
import com.dorronor.mall.web.pojo.NativOrderMethodBean;
import com.dorronor.mall.web.pojo.PaymentInfoBean;
import com.dorronor.mall.web.pojo.RightButtonConfigBean;
import com.dorronor.mall.web.pojo.ShopInfoBean;
import com.dorronor.mall.web.pojo.UrlBean;
import com.dorronor.mall.web.pojo.WebShareInfoBean;
import com.dorronor.waimai.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class BasicJSInterface {
    public static final String TAG = BasicJSInterface.class.getSimpleName();
    /**
     * Receives every forwarded call; when null, handlers still run but forward nothing.
     */
    private WebInterface webInterface;
    /**
     * Bound to the main looper so reflective calls land on the UI thread, since
     * JavascriptInterface methods are called on a WebView background thread.
     */
    private final Handler handler;
    private final Gson gson = new Gson();

    public BasicJSInterface(WebInterface WebInterface) {
        this.webInterface = WebInterface;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Exposed to page JavaScript. The name is read before anything is posted, so an empty or
     * missing function_name is rejected at once with a debug toast.
     */
    @JavascriptInterface
    public void appNativeMethod(String params) {
        Log.e(TAG, params);
        String functionName = getMethodName(params);
        if (TextUtils.isEmpty(functionName)) {
            ToastUtil.debugShow(R.string.方法名参数为null);
            return;
        }
        Log.e(TAG, "appNativeMethod: "+functionName);

        NativMethodBean bean = gson.fromJson(params, NativMethodBean.class);
        Type type_local = getMethodParamType(functionName);
        Object param = null;
        // A name with no mapped type, such as appNativeGoBackToHomePage, leaves param null and so
        // resolves to the no-argument method of that name.
        if (type_local != null) {
            try {
                param = gson.fromJson(bean.params, type_local);
            } catch (Exception e) {
                // A parse failure also leaves param null, so the lookup seeks a no-argument
                // method; for a handler that takes an argument this throws NoSuchMethodException
                // and shows the second toast.
                e.printStackTrace();
                ToastUtil.debugShow(R.string.数据解析异常);
            }
        }
        // Copied into an effectively final local because the lambda cannot capture param, which is
        // reassigned above.
        Object finalParam = param;
        handler.post(() -> {
            try {
                invokeMethod(functionName, finalParam);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
                ToastUtil.debugShow(R.string.调用本地方法出错);
            }
        });

    }

    //外部调用,统一方法,相对于appNativeMethod,外部应确保 methodName 和 params 的正确性
    public void NativeInvokeMethod(String methodName, String params) {
        // Same parse-and-dispatch path as appNativeMethod, but params here is the argument JSON
        // itself, not an envelope. The method is not annotated, so it is not reachable from page
        // JavaScript.
        Type type_local = getMethodParamType(methodName);
        Object param = null;
        if (type_local != null) {
            try {
                param = gson.fromJson(params, type_local);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.debugShow(R.string.数据解析异常);
            }
        }
        Object finalParam = param;
        handler.post(() -> {
            try {
                invokeMethod(methodName, finalParam);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
                ToastUtil.debugShow(R.string.调用本地方法出错);
            }
        });
    }

    /**
     * Looks only at methods declared on the runtime class and matches the parameter by the exact
     * runtime class of param. Gson builds an ArrayList for the ArrayList tokens and the bean class
     * for the others, which is why the handler signatures use those concrete types.
     */
    public void invokeMethod(String methodName, Object param) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class clazz_this = this.getClass();
        Method method;
        if (param != null) {
            method = clazz_this.getDeclaredMethod(methodName, param.getClass());
        } else {
            method = clazz_this.getDeclaredMethod(methodName);

        }
        // Needed because several handlers are private.
        method.setAccessible(true);
        if (param == null) {
            method.invoke(this);
        } else {
            method.invoke(this, param);

        }

    }

    /**
     * Reads the top-level function_name member and returns null when it is absent; getAsJsonObject
     * requires the payload to be a JSON object.
     */
    private String getMethodName(String params) {
        String methodName = null;
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(params);

        if (element != null) {
            JsonObject object = element.getAsJsonObject();

            JsonElement e = object.get("function_name");
            if (e != null) {
                methodName = e.getAsString();
            }
        }
        return methodName;
    }

    /**
     * 根据方法名判断其参数类型
     */
    public Type getMethodParamType(String methodName) {
        // Any name not listed returns null, which makes callers dispatch with no argument, so a
        // new handler that takes a parameter needs a case here.
        Type type_local = null;
        switch (methodName) {
            case "appConfigNativeNavigationBarButton":
                type_local = new TypeToken<ArrayList<RightButtonConfigBean>>() {
                }.getType();
                break;
            case "appNativeShareInfo":
                type_local = new TypeToken<WebShareInfoBean>() {
                }.getType();
                break;
            case "appNativePayOrderWithInfo":
                type_local = new TypeToken<PaymentInfoBean>() {
                }.getType();
                break;
            case "appNativePreviewImages":
                type_local = new TypeToken<ArrayList<String>>() {
                }.getType();
                break;
            case "appNativeLoadLinkUrl":
                type_local = new TypeToken<UrlBean>() {
                }.getType();
                break;
            case "appNativeOrderAction":
                type_local = new TypeToken<NativOrderMethodBean>() {
                }.getType();
                break;
            case "appNativePayByCode":
                type_local = new TypeToken<WebPaymentJson>() {
                }.getType();
                break;
            case "appNativePushToShopYellowPage":
                // Three shop navigation names share ShopInfoBean; the reflective lookup still
                // tells them apart by name.
                type_local = ShopInfoBean.class;
                break;
            case "appNativePushToShopHomePage":
                type_local = ShopInfoBean.class;
                break;
            case "appNativePushToProductDetail":
                type_local = GoodsInfoBean.class;
                break;
            case "appNativeShareWithType":
                type_local = ShareTypeBean.class;
                break;
            case "appNativePushToShopDetail":
                type_local = ShopInfoBean.class;
                break;
            case "appNativeGetWebTopInfo":
                Log.d(TAG, "getMethodParamType: 走进来了");
                type_local = WebMenuJsonBean.class;
                break;
            case "appNativeSetTitle":
                // The params value must be a JSON string, such as "Orders", which parses to
                // Orders.
                type_local = String.class;
                break;
            default:
        }
        return type_local;
    }

    /**
     * Reached only through invokeMethod, and never with null, because a null param selects the
     * no-argument lookup.
     */
    private void appNativeGetWebTopInfo(WebMenuJsonBean menuJsonBean) {
        Log.d(TAG, "appNativeGetWebTopInfo: " + menuJsonBean);
        if (webInterface != null) {
            webInterface.appNativeGetWebTopMenuInfo(menuJsonBean);

        }
    }

    private void appNativePushToShopYellowPage(ShopInfoBean shopInfoBean) {
        if (webInterface != null) {
            webInterface.appNativePushToShopYellowPage(shopInfoBean);
        }
    }

    private void appNativePushToShopDetail(ShopInfoBean shopInfoBean) {
        if (webInterface != null) {
            webInterface.appNativePushToShopDetail(shopInfoBean);
        }
    }

    private void appNativeShareWithType(ShareTypeBean shareTypeBean) {
        if (webInterface != null) {
            webInterface.appNativeShareWithType(shareTypeBean);
        }
    }

    private void appNativePushToShopHomePage(ShopInfoBean shopInfoBean) {
        if (webInterface != null) {
            webInterface.appNativePushToShopHomePage(shopInfoBean);

        }
    }

    private void appNativePushToProductDetail(GoodsInfoBean goodsInfoBean) {
        if (webInterface != null) {
            webInterface.appNativePushToProductDetail(goodsInfoBean);
        }
    }

    private void appNativeOrderAction(NativOrderMethodBean methodBean) {
        Log.e(TAG, "appNativeOrderAction: "+methodBean.order_function );
        if (webInterface != null) {
            webInterface.mallOrderOperation(methodBean);
        }

    }


    /**
     * Gson turns the page's JSON array into this ArrayList; an empty array gives size 0 and is
     * still forwarded.
     */
    public void appConfigNativeNavigationBarButton(ArrayList<RightButtonConfigBean> list) {
        Log.e(TAG, "appConfigNativeNavigationBarButton: " + list.size());
        if (webInterface != null) {

            webInterface.configRightButton(list);
        }
    }

    public void appNativeShareInfo(WebShareInfoBean info) {
        if (webInterface != null) {
            // The guard matters only for direct calls to this public method, since the reflective
            // path never passes null.
            if (info != null) {
                webInterface.appNativeShareInfo(info);
            }
        }
        Log.e(TAG, "appNativeShareInfo: ");

    }

    public void appNativePayOrderWithInfo(PaymentInfoBean bean) {
        if (webInterface != null) {
            webInterface.appNativePayOrderWithInfo(bean);
        }
        Log.e(TAG, "appNativePayOrderWithInfo: ");
    }

    /**
     * This handler, the next three and appNativeLoginApp have no case in getMethodParamType, so
     * they run whenever the payload names them, whatever params holds.
     */
    public void appNativeGoBackToNativePage() {
        if (webInterface != null) {
            webInterface.appNativeGoBackToNativePage();
        }
        Log.e(TAG, "appNativeGoBackToNativePage: ");
    }

    public void appNativeGoBackToHomePage() {
        if (webInterface != null) {
            webInterface.appNativeGoBackToHomePage();
        }
        Log.e(TAG, "appNativeGoBackToHomePage: ");
    }

    public void appNativeReloadWebViewCurrentPage() {
        if (webInterface != null) {
            webInterface.appNativeReloadWebViewCurrentPage();
        }
        Log.e(TAG, "appNativeReloadWebViewCurrentPage: ");
    }

    public void appNativeGetLocation() {
        if (webInterface != null) {
            webInterface.appNativeGetLocation();
        }
        Log.e(TAG, "appNativeGetLocation: ");
    }

    public void appNativePreviewImages(ArrayList<String> list) {
        if (webInterface != null) {
            webInterface.appNativePreviewImages(list);
        }
        Log.e(TAG, "appNativePreviewImages: " + list.size());
    }

    public void appNativeLoadLinkUrl(UrlBean url) {
        if (webInterface != null) {
            // Only the url field is forwarded; the whole bean is logged afterwards.
            webInterface.appNativeLoadLinkUrl(url.url);
        }
        Log.e(TAG, "appNativeLoadLinkUrl: " + url);
    }

    // 登录APP(未登录时调用这个)
    public void appNativeLoginApp() {
        if (webInterface != null) {
            webInterface.appNativeLoginApp();
        }
    }

    public void appNativeSetTitle(String title) {
        if (webInterface != null) {
            webInterface.appNativeSetTitle(title);
        }
    }

    // web端支付
    public void appNativePayByCode(WebPaymentJson json) {
        if (webInterface != null && json != null) {
            webInterface.appNativePayByCode(json);
        }
    }

    /**
     * 通知js当前页面应该goback
     */
    public void jsGobackBeforePage(WebView webView) {
        // Calls the page's global jsGobackBeforePage and discards the result through the null
        // callback. WebView requires this call from the thread that owns the view.
        webView.evaluateJavascript("javascript:jsGobackBeforePage()", null);
    }

    /**
     * 通知js设置了坐标
     *
     * @param lat
     * @param lon
     */
    public void appSetJSLocation(WebView webView, String lat, String lon) {
        // Values are inserted unquoted, so they must be numeric text: lat 31.2 and lon 121.5 give
        // javascript:appSetJSLocation(31.2,121.5).
        webView.evaluateJavascript(String.format("javascript:appSetJSLocation(%s,%s)", lat, lon), null);
    }
}
