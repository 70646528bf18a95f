package com.dorronor.common.model;

/**
 * 网页调用原生分享 appNativeShareWithType 的参数
 */
public class ShareTypeBean {
    /** qq / pyq（朋友圈）/ 其他为微信好友 */
    public String type;
    public String title;
    public String desc;
    public String imgUrl;
    public String link;
}
