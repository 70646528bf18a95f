/*
 * Serializable wrapper holding an untyped list of start advert items.
 */
package com.dorronor.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * 启动广告（client/adv/start），items 原样存入 Hawk "advkey"
 */
public class AdvBean implements Serializable {
    public List<Object> items;
}
