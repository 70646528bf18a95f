/*
 * Serializable list response whose items are ShopOrderModel entries.
 */
package com.dorronor.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 外卖/堂食订单列表（client/waimai/order/index 等）
 */
public class Data_OrderFragment implements Serializable {
    public ArrayList<ShopOrderModel> items;
}
