/*
 * Single-method callback that hands its implementer one boolean emptiness flag.
 */
package com.dorronor.waimai.home.interfaces;

public interface CheckNearbyIsEmpty {

    void onNearbyIsEmpty(boolean empty);
}
