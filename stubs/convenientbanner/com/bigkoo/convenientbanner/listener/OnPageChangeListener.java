/*
 * Stand-in for ConvenientBanner 2.1.x (com.bigkoo.convenientbanner.listener), which no registry serves here:
 * a replacement written from the app's callers. The banner's RecyclerView scroll events, and the index (in the
 * page list) of each newly selected page.
 */
package com.bigkoo.convenientbanner.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnPageChangeListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onPageSelected(int index);
}
