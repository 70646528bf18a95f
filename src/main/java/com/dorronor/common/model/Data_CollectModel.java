package com.dorronor.common.model;

import java.io.Serializable;

/**
 * Response_CollectModel 的 data（收藏）；应用代码没有读取其中的字段
 */
public class Data_CollectModel implements Serializable {
}
