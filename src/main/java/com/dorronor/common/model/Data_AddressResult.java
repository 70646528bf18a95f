package com.dorronor.common.model;

import java.io.Serializable;

/**
 * Response_AddressResult 的 data（地址结果）；应用代码没有读取其中的字段
 */
public class Data_AddressResult implements Serializable {
}
