package com.dorronor.common.model;

import java.io.Serializable;

/**
 * Response_Group_Shop_Items 的 data（团购商家列表）；应用代码没有读取其中的字段
 */
public class Data_Group_Shop_Items implements Serializable {
}
