/*
 * Stand-in for LRecyclerView (com.github.jdsjlzx, jdsjlzx's LRecyclerView), which no registry serves here:
 * a replacement written from the app's callers. Called when the list, scrolled to its end, loads more.
 */
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
