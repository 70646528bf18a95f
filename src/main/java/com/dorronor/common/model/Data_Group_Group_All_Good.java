package com.dorronor.common.model;

import java.io.Serializable;

/**
 * Response_Group_All_Good 的 data（团购全部商品）；应用代码没有读取其中的字段
 */
public class Data_Group_Group_All_Good implements Serializable {
}
