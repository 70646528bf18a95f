package com.dorronor.waimai.adapter;

import java.util.HashMap;

// Records each item's expand state in the given map
public final class ExpandStateMapListener implements
        ShopCarProductAdapter.OnExpandStateChangeListener {
    public final HashMap map;

    @Override
    public final void onExpandStateChange(String openid, boolean expand) {
        // Keyed by openid, so a later change for the same item replaces its earlier state.
        map.put(openid, expand);
    }

    public ExpandStateMapListener(HashMap map) {
        super();
        this.map = map;
    }
}
