/*
 * Turns a link string into an in-app screen or a web page. route removes the Api.ROUTE_URL prefix
 * and then has splitParameter split the rest into a page path and an optional parameter. If
 * isNative accepts that path, navigationTo starts the matching activity. If not, matchMallLink
 * runs several regex matchers over the raw link for mall product, shop, home and list pages, and
 * any link still unmatched opens in WebActivity. Every screen is started from MyApplication's
 * context unless a caller passes its own Context to navigationTo or jumpToWeb.
 */
package com.dorronor.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dorronor.mall.activity.BargainGoodsDetailsActivity;
import com.dorronor.mall.activity.CommonActivityListActivity;
import com.dorronor.mall.activity.IndexActivity;
import com.dorronor.mall.activity.MallActivity;
import com.dorronor.mall.activity.MallShopHomeActivity;
import com.dorronor.mall.activity.MallShopListActivity;
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity;
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.mall.activity.YellowPageActivity;
import com.dorronor.waimai.MyApplication;
import com.dorronor.waimai.activity.LiveActivity;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.MessageActivity;
import com.dorronor.waimai.activity.NewBusinessListActivity;
import com.dorronor.waimai.activity.OrderDetailsActivity;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.mine.activity.ReceiveAddressActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JHRoute {
    /**
     * @param link 要跳转的里阿金
     * @return true 成功   false  失败
     */
    public static boolean route(String link) {
        Log.e("route", String.valueOf(link));
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        // A link that does not start with Api.ROUTE_URL gives "" here, so paras[0] is "", which
        // isNative rejects; such links always go on to mall matching and then to the web fallback.
        String domainName = splitDomainName(link);
        String[] paras = splitParameter(domainName);
        if (isNative(paras[0])) {
            navigationTo(MyApplication.getContext(), paras);
            return true;
        } else if (matchMallLink(link)) {
            return true;
        } else {
            // Returns false even though a web page was opened, so callers get false both for an
            // empty link and for a link shown in the web view.
            jumpToWeb(MyApplication.getContext(), link);
            return false;
        }


    }


    /**
     * @param link     跳转的连接
     * @param isNative 是不是原生的页面 ,false离打开连接
     *                 true 使用
     */
    public static boolean route(String link, boolean isNative) {
        Log.e("route", link);
        String domainName = splitDomainName(link);
        String[] paras = splitParameter(domainName);
        // Unlike the one-argument route, this never tries mall links or opens a web page; a
        // non-native link only echoes the caller's flag back.
        if (isNative(paras[0])) {
            navigationTo(MyApplication.getContext(), paras);
            return true;
        } else {
            return isNative;
        }

    }

    private static boolean matchMallLink(String link) {
        Intent product = null;
        Intent shop = null;
        Intent homePage = null;
        Intent shopList = null;
        Intent productList = null;
        // Everything from the first ".html" onward is dropped before matching, so the matchers
        // only see the text in front of it.
        String str = link.split("\\.html")[0];
        // All five matchers run on every call; the order of the if chain below sets precedence
        // when more than one returns an intent, with product pages winning.
        product = matchMallProduct(str);
        shop = matchMallShop(str);
        homePage = matchMallHome(str);
        shopList = matchMallShopList(str);
        productList = matchMallProductList(str);

        if (product != null) {
            product.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(product);
            return true;
        } else if (shop != null) {
            shop.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(shop);
            return true;
        } else if (homePage != null) {
            homePage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(homePage);
            return true;
        } else if (shopList != null) {
            shopList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(shopList);
            return true;
        } else if (productList != null) {
            productList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(productList);
            return true;
        }
        return false;

    }

    private static Intent matchMallProduct(String link) {
        Intent result = null;
        // Group 1 is the word after "/willing/" and group 2 is the run of digits that ends the
        // link, after a required "?". For example, "/willing/tProduct?id=123" gives type
        // "tProduct" and id "123", because the lazy ".*?" grows only until "\d+$" can take all of
        // "123".
        Pattern product = Pattern.compile("/willing/(\\w*)\\?.*?(\\d+)$");
        Matcher matcher = product.matcher(link);
        if (matcher.find()) {
            String type = matcher.group(1);
            String id = matcher.group(2);
            // "product" and "qProduct" both open the rush-buy detail screen; any other type leaves
            // result null so that later matchers can try.
            switch (type) {
                case "product":
                case "qProduct":
                    result = QiangGouGoodsDetailActivity.buildIntent(MyApplication.getContext(), id, null);
                    break;
                case "tProduct":
                    result = PintuanGoodsDetailsActivity.buildIntent(MyApplication.getContext(), id, null, null);
                    break;
                case "bProduct":
                    result = BargainGoodsDetailsActivity.buildIntent(MyApplication.getContext(), id, null);
                    break;

            }
        }
        return result;
    }

    private static Intent matchMallShop(String link) {
        // Uses the same pattern as matchMallProduct and only reacts to different type words, so
        // one link yields an intent from at most one of these two.
        Pattern shopEnter = Pattern.compile("/willing/(\\w*)\\?.*?(\\d+)$");
        Matcher shopMatcher = shopEnter.matcher(link);
        Intent result = null;
        if (shopMatcher.find()) {
            String type = shopMatcher.group(1);
            String id = shopMatcher.group(2);
            switch (type) {
                case "shopEnter":
                    result = new Intent(MyApplication.getContext(), YellowPageActivity.class);
                    result.putExtra("shopId", id);
                    break;
                case "shop":
                    result = new Intent(MyApplication.getContext(), MallShopHomeActivity.class);
                    result.putExtra("shopId", id);
                    break;
            }
        }
        return result;

    }

    private static Intent matchMallProductList(String link) {
        Intent result = null;
        // The "?" is optional here, and group 2 holds everything after it. For example,
        // "/willing/list?type=tuan&cate_id=7" gives type "list", cateId "7" and pType "tuan",
        // which maps to "groupBuy".
        Pattern productList = Pattern.compile("/willing/(\\w*)\\??(.*)$");
        Matcher matcher = productList.matcher(link);
        if (matcher.find()) {
            String type = matcher.group(1);
            String id = matcher.group(2);    //参数
            String cateId = null;
            String pType = null;
            // The "=" after each key is optional, so "cate_id7" also yields "7"; a missing key
            // leaves its value null.
            Matcher cateMatcher = Pattern.compile("cate_id=?(\\d+)").matcher(id);
            Matcher parameterMatcher = Pattern.compile("type=?(\\w+)").matcher(id);
            if (cateMatcher.find()) {   //分类id
                cateId = cateMatcher.group(1);
            }
            if (parameterMatcher.find()) {  //类型
                pType = parameterMatcher.group(1);
            }
            switch (type) {
                case "productList":
                    // cateId is passed on even when it is null, that is, when the link carries no
                    // cate_id.
                    result = IndexActivity.buildIntent(MyApplication.getContext(), cateId);
                    break;
                case "list":
                    // A "list" link without a type value returns null and falls through to the
                    // next matcher or to the web view.
                    if (!TextUtils.isEmpty(pType)) {
                        // 未知类型按抢购处理
                        String t = "rushToBuy";
                        switch (pType) {
                            case "qiang":
                                t = "rushToBuy";
                                break;
                            case "tuan":
                                t = "groupBuy";
                                break;
                            case "cut":
                                t = "bargainList";
                                break;
                        }
                        result = CommonActivityListActivity.buildItent(MyApplication.getContext(), t, cateId);
                    }
                    break;
            }

        }
        return result;

    }

    private static Intent matchMallShopList(String link) {
        Pattern shopList = Pattern.compile("/willing/(\\w*)\\?.*?(\\d+)$");
        Matcher shopListMatcher = shopList.matcher(link);
        Intent result = null;
        if (shopListMatcher.find()) {
            String type = shopListMatcher.group(1);
            String id = shopListMatcher.group(2);
            switch (type) {
                case "shopList":
                    result = new Intent(MyApplication.getContext(), MallShopListActivity.class);
                    // The trailing digits go in the extra "cateId", while navigationTo uses
                    // "cate_id" for its shop list screens.
                    result.putExtra("cateId", id);
                    break;
            }
        }
        return result;
    }

    private static Intent matchMallHome(String link) {
        boolean isHome = false;
        // Home pages are found by substring alone, so these markers count wherever they appear in
        // the link.
        if (link.contains("waimai/micropage/detail") || link.contains("shoppingHome?micropage_id") ||
                link.contains("life/pages/index")) {
            isHome = true;
        }
        Intent result = null;
        // Takes the trailing run of letters and digits, at most its last 40 characters, as the
        // page id. For example, "…/waimai/micropage/detail?id=abc12" gives "abc12", while a link
        // ending in "/" or "=" gives no match and null.
        Pattern pageId = Pattern.compile("[A-Za-z0-9]{1,40}$");
        Matcher matcher = pageId.matcher(link);
        if (matcher.find() && isHome) {
            result = new Intent(MyApplication.getContext(), MallActivity.class);
            result.putExtra("pageId", matcher.group());
        }

        return result;
    }

    /**
     * @param link 切割域名后得参数
     */
    public static String splitDomainName(String link) {
        String result = "";
        // Returns the remainder after the prefix, or "" for any other link; route and isNativeLink
        // depend on the "" case to reject foreign links.
        if (link.startsWith(Api.ROUTE_URL)) {
            result = link.substring(Api.ROUTE_URL.length(), link.length());
        }
        return result;
    }

    /**
     * @param link 切割地址和参数
     * @return 要跳转的页面地址
     */
    public static String[] splitParameter(String link) {
        // For example, "waimai/shop/detail-15.html" becomes "waimai/shop/detail-15", loses every
        // '#', ',' and '?' character, and splits on "-" into path "waimai/shop/detail" and
        // parameter "15". Pieces after a second "-" are dropped, and result[1] stays null when
        // there is no "-".
        String tempLink = link.split("\\.html")[0];
        Pattern pattern = Pattern.compile("[#,?]+");
        tempLink = pattern.matcher(tempLink).replaceAll("");
        String[] result = new String[2];
        if (tempLink.contains("-")) {
            String[] split = tempLink.split("-");
            result[0] = splitLastSlash(split[0]);
            result[1] = split[1];
            Log.e("params", result[1]);
        } else {
            result[0] = splitLastSlash(tempLink);
        }
        return result;
    }

    /**
     * @param link 切除末尾的 "/"
     */
    public static String splitLastSlash(String link) {
        // Removes a single trailing "/" only, so "a//" becomes "a/".
        return Pattern.compile("/$").matcher(link).replaceAll("");

    }

    /**
     * 判断是否是原生页面
     *
     * @param link
     */
    public static boolean isNativeLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        // Runs the same prefix and parameter steps as route but never navigates, so it shows in
        // advance whether route would open a native screen.
        String tempLink = link;
        tempLink = splitDomainName(tempLink);
        String[] parameter = splitParameter(tempLink);
        tempLink = parameter[0];
        return isNative(tempLink);
    }

    /**
     * 是否本站（Api.ROUTE_URL 所在主机）的链接
     */
    public static boolean isSiteLink(String link) {
        // Compares only hosts, so the scheme, path and query of the two URLs do not matter.
        return TextUtils.equals(Uri.parse(link).getHost(), Uri.parse(Api.ROUTE_URL).getHost());
    }

    /**
     * 是否原生的页面
     *
     * @param url
     */
    public static boolean isNative(String url) {
        Log.e("isNative", url);
        // Each path accepted here should have a case in navigationTo, because route returns true
        // after calling it whether or not a screen was started.
        switch (url) {
            case "waimai/ucenter/addr/index":
            case "waimai/ucenter/msg/index":
            case "waimai/ucenter/order/detail":
            case "waimai/shop/detail":
            case "shoplist/index":
            case "waimai/shoplist/index":
            case "waimai/index":
            case "waimai/micropage/detail":
            case "willing/productList":
            case "shoppingHome?micropage_id":
            case "passport/login":
            case "life/live/pages/index/index":

                return true;
            // "paotui/index" shares the default branch and so counts as not native.
            case "paotui/index":
            default:
        }

        return false;
    }

    public static void navigationTo(Context context, String[] link) {
        String url = link[0];  //跳转的真实链接
        Log.e("link", url);
        String parameter = ""; //参数值
        // splitParameter always returns two slots, so this branch is taken on route's path, and
        // parameter becomes null rather than "" when the link had no "-".
        if (link.length > 1) {
            parameter = link[1];  //参数值
        }
        Intent intent = new Intent();
        // Set on every intent built here because route passes the application context, which is
        // not an Activity and needs a new task to start one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (url) {
            case "waimai/index":            //  手机端首页
                intent.setClass(context, MainActivity.class);
                context.startActivity(intent);
                break;
            case "waimai/ucenter/addr/index":       //地址
                // The address, message and order screens check the login first and open the login
                // screen in their place when no one is signed in.
                if (Auth.hasLogin()) {
                    intent.setClass(context, ReceiveAddressActivity.class);
                    intent.putExtra("is_mine", true);
                    context.startActivity(intent);
                } else {
                    context.startActivity(Utils.getLoginIntent(context));
                }
                break;
            case "waimai/ucenter/msg/index":        //消息
                if (Auth.hasLogin()) {
                    intent.setClass(context, MessageActivity.class);
                    context.startActivity(intent);
                } else {
                    context.startActivity(Utils.getLoginIntent(context));
                }
                break;
            case "waimai/ucenter/order/detail":     //订单详情
                if (Auth.hasLogin()) {
                    intent.setClass(context, OrderDetailsActivity.class);
                    // The text after "-" is passed on as the order id with no check, so it may be
                    // null or non-numeric.
                    intent.putExtra(OrderDetailsActivity.ORDER_ID, parameter);
                    context.startActivity(intent);
                } else {
                    context.startActivity(Utils.getLoginIntent(context));
                }
                break;
            case "waimai/shop/detail":              //商家详情
                intent.setClass(context, ShopActivity.class);
                intent.putExtra(ShopActivity.SHOP_ID, parameter);
                context.startActivity(intent);
                break;
            case "shoplist/index":                  //商家分类详情
                intent.setClass(context, NewBusinessListActivity.class);
                intent.putExtra("cate_id", parameter);
                context.startActivity(intent);
                break;
            case "waimai/shoplist/index":         //商家分类详情
                intent.setClass(context, NewBusinessListActivity.class);
                intent.putExtra("cate_id", parameter);
                context.startActivity(intent);
                break;
            case "waimai/micropage/detail":
                intent.setClass(context, MallActivity.class);
                intent.putExtra("pageId", parameter);
                context.startActivity(intent);
                break;
            // Any parameter is ignored here; the product index opens with no category.
            case "willing/productList":
                intent.setClass(context, IndexActivity.class);
                context.startActivity(intent);
                break;
            case "passport/login":
                context.startActivity(Utils.getLoginIntent(context));
                break;
            case "life/live/pages/index/index":
                intent.setClass(context, LiveActivity.class);
                context.startActivity(intent);
                break;
        }

    }

    public static void jumpToWeb(Context context, String link) {
        // No flag is added here, so the intent's flags come only from WebActivity.buildIntent,
        // although route calls this with the application context.
        context.startActivity(WebActivity.buildIntent(context, link));
    }
}
