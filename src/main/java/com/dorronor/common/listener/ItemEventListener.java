package com.dorronor.common.listener;

/**
 * 列表条目事件回调（例如加减数量、选规格）
 *
 * @param <T> 条目的数据
 */
public interface ItemEventListener<T> {
    void onItemEvent(int position, T item, ItemEvent event);
}
