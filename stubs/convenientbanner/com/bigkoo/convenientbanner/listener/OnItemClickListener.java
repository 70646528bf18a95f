/*
 * Stand-in for ConvenientBanner 2.1.x (com.bigkoo.convenientbanner.listener), which no registry serves here:
 * a replacement written from the app's callers. Told the index (in the page list) of a tapped page.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
