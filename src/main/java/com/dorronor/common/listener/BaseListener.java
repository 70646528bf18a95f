package com.dorronor.common.listener;

/**
 * 列表条目点击回调
 *
 * @param <T> 条目的数据
 */
public interface BaseListener<T> {
    void onItemClick(int position, T bean);
}
