package com.dorronor.mall.web;

import com.dorronor.common.model.ShareTypeBean;
import com.dorronor.common.model.WebPaymentJson;
import com.dorronor.mall.model.WebMenuJsonBean;
import com.dorronor.mall.web.pojo.GoodsInfoBean;
import com.dorronor.mall.web.pojo.NativOrderMethodBean;
import com.dorronor.mall.web.pojo.PaymentInfoBean;
import com.dorronor.mall.web.pojo.RightButtonConfigBean;
import com.dorronor.mall.web.pojo.ShopInfoBean;
import com.dorronor.mall.web.pojo.WebShareInfoBean;

import java.util.List;

/**
 * js调用native
 */
public interface WebInterface {

    //配置右边按钮要显示的按钮(置入到右上，默认是点击进入)
    void configRightButton(List<RightButtonConfigBean> arrays);

    //分享内容更新
    void appNativeShareInfo(WebShareInfoBean mShareInfo);

    // 跳转到支付宝等app内部支付
    void appNativePayOrderWithInfo(PaymentInfoBean pay);

    //返回原生(在原生支付)
    void appNativeGoBackToNativePage();

    //原生返回到主页
    void appNativeGoBackToHomePage();

    //刷新当前页面
    void appNativeReloadWebViewCurrentPage();

    //获取坐标
    void appNativeGetLocation();

    //传入预览图片列表
    void appNativePreviewImages(List<String> mImageUrls);

    //打开h5链接
    void appNativeLoadLinkUrl(String app_inside_link_url);

    //登录本地APP
    void appNativeLoginApp();

    //配置本地标题title
    void appNativeSetTitle(String title);

    // web端支付
//一键支付
    void appNativePayByCode(WebPaymentJson json);

    //订单操作
    void mallOrderOperation(NativOrderMethodBean bean);

    //进入黄页
    void appNativePushToShopYellowPage(ShopInfoBean shopInfoBean);

    // 跳到商铺首页(店面)
    void appNativePushToShopHomePage(ShopInfoBean bean);

    // 跳转至商品详情
    void appNativePushToProductDetail(GoodsInfoBean goodsInfoBean);

    //分享
    void appNativeShareWithType(ShareTypeBean type);

    // 跳转到商铺详情
    void appNativePushToShopDetail(ShopInfoBean shopInfoBean);

    // 获取加载web的title和menu
    void appNativeGetWebTopMenuInfo(WebMenuJsonBean webTopMenu);
}
