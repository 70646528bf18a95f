package com.dorronor.common.model;

/**
 * 订单详情的一条优惠（detail.youhui[]）；应用代码没有读取其中的字段
 */
public class YouHuiModel {
}
