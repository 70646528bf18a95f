package com.dorronor.common.listener;

/**
 * 列表条目里的按钮操作回调（例如订单的"去支付"、"删除"）
 *
 * @param <T> 条目的数据
 */
public interface ActionListener<T> {
    /**
     * @param item   条目的数据
     * @param action 按钮的键，例如 "pay"、"del"
     */
    void onAction(T item, String action);
}
