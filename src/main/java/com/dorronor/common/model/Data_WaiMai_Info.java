package com.dorronor.common.model;

import java.io.Serializable;

/**
 * Response_WaiMai_Info 的 data（外卖信息）；应用代码没有读取其中的字段
 */
public class Data_WaiMai_Info implements Serializable {
}
