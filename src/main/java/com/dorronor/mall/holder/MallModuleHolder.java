/*
 * Keeps one process-wide, insertion-ordered map from string keys to arbitrary objects behind
 * static methods. Each method is synchronized on the class, and the single instance is created
 * lazily on first use.
 */
package com.dorronor.mall.holder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MallModuleHolder {
    private static MallModuleHolder mHolder;

    private MallModuleHolder() {

    }

    private static MallModuleHolder getInstance() {
        synchronized (MallModuleHolder.class) {
            if (mHolder == null) {
                synchronized (MallModuleHolder.class) {
                    if (mHolder == null) {
                        mHolder = new MallModuleHolder();
                    }
                }
            }
            return mHolder;
        }
    }


    /////////////////////////////Holder，保存数据的位置/////////////////////////////////
    private Map<String, Object> mHasMap = new LinkedHashMap<>();

    /**
     * Putting an existing key replaces its value but keeps the key's original place in the
     * iteration order.
     */
    public static synchronized void put(String key, Object data) {
        getInstance().mHasMap.put(key, data);
    }

    public static synchronized Object get(String key) {
        return getInstance().mHasMap.get(key);
    }


    /**
     * Returns the map's live view, so later puts appear in it, and iterating it runs outside the
     * class lock.
     */
    public static synchronized Set<Map.Entry<String, Object>> entrySet() {
        return getInstance().mHasMap.entrySet();
    }

    public static synchronized int size() {
        return getInstance().mHasMap.size();
    }
}
