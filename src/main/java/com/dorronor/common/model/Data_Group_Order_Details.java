package com.dorronor.common.model;

import java.io.Serializable;

/**
 * Response_Group_Order_Details 的 data（团购订单详情）；应用代码没有读取其中的字段
 */
public class Data_Group_Order_Details implements Serializable {
}
