/*
 * Stand-in for Banner 1.x (com.youth.banner, youth5201314's banner), which no registry serves here:
 * a replacement written from the app's callers. Told the index (in the image list) of a tapped page.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
