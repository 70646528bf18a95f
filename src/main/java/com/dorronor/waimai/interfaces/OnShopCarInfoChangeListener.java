/*
 * Listener for cart changes: receives a double value and a show flag.
 */
package com.dorronor.waimai.interfaces;

public interface OnShopCarInfoChangeListener {
    void updateCouData(double couData);

    void showCouYiCou(boolean isShow);
}
