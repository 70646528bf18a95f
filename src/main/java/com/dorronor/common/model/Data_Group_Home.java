package com.dorronor.common.model;

import java.io.Serializable;

/**
 * Response_Group_Home 的 data（团购首页）；应用代码没有读取其中的字段
 */
public class Data_Group_Home implements Serializable {
}
