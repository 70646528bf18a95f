/*
 * Immutable holder of one integer event code, carried in ItemEventListener callbacks.
 */
package com.dorronor.common.listener;

/**
 * 列表条目发出的事件，子类定义事件的类型值
 */
public class ItemEvent {
    private final int event;

    public ItemEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
