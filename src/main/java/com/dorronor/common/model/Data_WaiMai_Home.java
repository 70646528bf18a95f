package com.dorronor.common.model;

import java.io.Serializable;

/**
 * Response_WaiMai_Home 的 data（外卖首页）；应用代码没有读取其中的字段
 */
public class Data_WaiMai_Home implements Serializable {
}
