package com.dorronor.common.model;

import java.io.Serializable;

/**
 * Response_Group_Shop_Goods 的 data（团购商家商品）；应用代码没有读取其中的字段
 */
public class Data_Group_Shop_Goods implements Serializable {
}
