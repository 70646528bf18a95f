package com.dorronor.common.model;

import java.io.Serializable;

/**
 * Response_WaiMai_ConfirmOrder 的 data（外卖确认订单）；应用代码没有读取其中的字段
 */
public class Data_WaiMai_ConfirmOrder implements Serializable {
}
