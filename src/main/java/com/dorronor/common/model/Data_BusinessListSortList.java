package com.dorronor.common.model;

import java.io.Serializable;

/**
 * Response_BusinessList_SortList 的 data（商家列表排序）；应用代码没有读取其中的字段
 */
public class Data_BusinessListSortList implements Serializable {
}
