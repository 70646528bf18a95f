/*
 * The list registers itself as its own scroll listener. On every scroll callback it finds the
 * section of the first visible row, obtains and measures that section's header view from the
 * adapter, and hides the header rows the pinned copy covers. dispatchDraw then paints the cached
 * header over the children, shifted up by headerOffset when the next header row reaches it. A
 * scroll listener set from outside is kept separately and still receives every callback.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题吸顶的 ListView：适配器实现 {@link PinnedSectionedHeaderAdapter} 时，当前分组的标题固定画在列表顶部，
 * 下一个分组的标题滚上来时把它顶上去。
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    private OnScrollListener onScrollListener;
    private PinnedSectionedHeaderAdapter sectionedAdapter;
    private View currentHeader;
    private int currentHeaderViewType = -1;
    private float headerOffset;
    private int widthMode;

    public PinnedHeaderListView(Context context) {
        super(context);
        // Installs this view as the real scroll listener; the overridden setOnScrollListener never
        // replaces it.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        currentHeader = null;
        currentHeaderViewType = -1;
        // Any other kind of adapter leaves sectionedAdapter null, which turns pinning off. The
        // cached header is dropped because its view type may not fit the new adapter.
        sectionedAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the caller's listener for forwarding instead of handing it to AbsListView.
        onScrollListener = l;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        updatePinnedHeader(firstVisibleItem, visibleItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private void updatePinnedHeader(int firstVisibleItem, int visibleItemCount) {
        int headerCount = getHeaderViewsCount();
        // Converts to an adapter position by skipping the ListView header views. While those are
        // at the top, first is negative and no header is pinned.
        int first = firstVisibleItem - headerCount;
        // Every bail-out case makes all rows visible again, since earlier scrolls may have hidden
        // some of them.
        if (sectionedAdapter == null || sectionedAdapter.getCount() == 0 || first < 0
                || first >= sectionedAdapter.getCount()) {
            currentHeader = null;
            headerOffset = 0;
            showAllSectionHeaders();
            invalidate();
            return;
        }
        int section = sectionedAdapter.getSectionForPosition(first);
        int viewType = sectionedAdapter.getSectionHeaderViewType(section);
        // Offers the previous header view for reuse only when the view type is unchanged, in the
        // same way convertView is reused in getView.
        currentHeader = sectionedAdapter.getSectionHeaderView(section,
                viewType == currentHeaderViewType ? currentHeader : null, this);
        currentHeaderViewType = viewType;
        measureHeader(currentHeader);
        headerOffset = 0;
        int pinnedHeight = currentHeader.getMeasuredHeight();
        // Child i shows adapter position first plus i. The loop stops at footer views, where the
        // position runs past the adapter count.
        for (int i = 0; i < visibleItemCount; i++) {
            int position = first + i;
            View child = getChildAt(i);
            if (child == null || position >= sectionedAdapter.getCount()) {
                break;
            }
            if (!sectionedAdapter.isSectionHeader(position)) {
                continue;
            }
            int top = child.getTop();
            // A header row at or above the top edge sits under the pinned copy, so it is hidden
            // rather than drawn twice.
            if (top <= 0) {
                // 已被吸顶的标题盖住
                child.setVisibility(INVISIBLE);
            } else {
                child.setVisibility(VISIBLE);
                if (top < pinnedHeight) {
                    // Pushes the pinned header up by the overlap: with a 40px header and the next
                    // header row at top 25, headerOffset is -15.
                    headerOffset = top - pinnedHeight;
                }
            }
        }
        invalidate();
    }

    private void showAllSectionHeaders() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
    }

    private void measureHeader(View header) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // Width matches the list's content width and is exact, unless the list itself was measured
        // unspecified. Height is exact only for a positive layout height; otherwise the header
        // chooses its own.
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        // Laid out at the origin because it is never added as a child; dispatchDraw places it with
        // a canvas translation.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Records the width mode for measureHeader. Before the first measure it is 0, which is the
        // value of UNSPECIFIED.
        widthMode = MeasureSpec.getMode(widthMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the pinned header paints over them.
        super.dispatchDraw(canvas);
        if (currentHeader == null) {
            return;
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), headerOffset);
        // Clips to the header's height, so nothing it draws spills below it.
        canvas.clipRect(0, 0, getWidth(), currentHeader.getMeasuredHeight());
        currentHeader.draw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * 分组适配器：列表中的分组标题行由 {@link #isSectionHeader(int)} 标出
     */
    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        int getSectionHeaderViewType(int section);

        /**
         * Positions at or beyond this count are treated as outside the sections, so it should
         * match the list adapter's count.
         */
        int getCount();
    }
}
