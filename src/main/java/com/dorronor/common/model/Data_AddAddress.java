package com.dorronor.common.model;

import java.io.Serializable;

/**
 * Response_ConsigneeAddressActivity 的 data（添加收货地址）；应用代码没有读取其中的字段
 */
public class Data_AddAddress implements Serializable {
}
