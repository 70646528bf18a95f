/*
 * Text-only tab entry for the flyco tab layout, carrying just a fixed title.
 */
package com.dorronor.mall.model;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 只有文字的 tab (商品详情页 商品/评价/详情)
 */
public class TabEntity implements CustomTabEntity {

    private final String title;

    public TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        // Zero is never a valid Android resource id, so both icon getters mean no icon.
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
