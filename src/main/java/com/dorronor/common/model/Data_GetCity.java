package com.dorronor.common.model;

import java.io.Serializable;

/**
 * Response_Get_City 的 data（城市）；应用代码没有读取其中的字段
 */
public class Data_GetCity implements Serializable {
}
