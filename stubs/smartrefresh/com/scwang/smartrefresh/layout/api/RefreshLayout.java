/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves here:
 * a replacement written from the app's callers, with only the members they use.
 * The layout that is refreshing or loading more, as handed to the listeners.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Starts a refresh at once, as if the user had pulled the header down; false if one is already running. */
    boolean autoRefresh();

    /** Same as {@link #autoRefresh()}, after {@code delayed} milliseconds. */
    boolean autoRefresh(int delayed);

    /** Ends the running refresh and hides the header. */
    RefreshLayout finishRefresh();

    /** Ends the running load-more and hides the footer. */
    RefreshLayout finishLoadMore();

    /** Whether pulling down starts a refresh. */
    RefreshLayout setEnableRefresh(boolean enabled);

    /** Whether pulling up (or scrolling to the end) starts a load-more. */
    RefreshLayout setEnableLoadMore(boolean enabled);
}
