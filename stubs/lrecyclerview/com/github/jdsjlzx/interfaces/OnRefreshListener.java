/*
 * Stand-in for LRecyclerView (com.github.jdsjlzx, jdsjlzx's LRecyclerView), which no registry serves here:
 * a replacement written from the app's callers. Called when the list starts a refresh.
 */
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
