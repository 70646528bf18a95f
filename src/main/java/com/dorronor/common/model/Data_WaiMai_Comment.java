package com.dorronor.common.model;

import java.io.Serializable;

/**
 * Response_WaiMai_Commons 的 data（外卖评价）；应用代码没有读取其中的字段
 */
public class Data_WaiMai_Comment implements Serializable {
}
