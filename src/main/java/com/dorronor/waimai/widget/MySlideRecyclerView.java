/*
 * Turns left swipes on list items into revealing a menu that sits past the item's right edge, by
 * scrolling the item's own content. Both touch callbacks ask the nested SlideMenuHelper first and
 * fall back to RecyclerView handling only when it does not consume the event. On ACTION_DOWN the
 * helper records the item under the finger; a mostly horizontal move past the touch slop on an
 * item with a menu starts a slide, and on release the item snaps open or shut. The helper tracks
 * one open item at a time and closes it when the list starts being dragged or another item is
 * touched. MySlideRecyclerViewWithStatus uses the same helper.
 */
package com.dorronor.waimai.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 条目可左滑露出右侧菜单（如"删除"）的 RecyclerView。
 * 条目布局里超出条目右边界的子控件即菜单；没有这样的子控件的条目不能左滑。同一时间只展开一个条目。
 */
public class MySlideRecyclerView extends RecyclerView {

    private final SlideMenuHelper slideHelper;

    public MySlideRecyclerView(Context context) {
        this(context, null);
    }

    public MySlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        slideHelper = new SlideMenuHelper(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // When the helper intercepts, the || short-circuits and RecyclerView's own intercept does
        // not see that event.
        return slideHelper.onInterceptTouchEvent(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While a slide or a closing gesture is under way, the helper consumes the events, so the
        // list does not scroll under the finger.
        return slideHelper.onTouchEvent(e) || super.onTouchEvent(e);
    }

    /**
     * 收起已展开的条目
     */
    public void hideSlideDeleteView() {
        // Closes without animation by setting the scroll straight to 0; does nothing when no item
        // is open.
        slideHelper.closeOpened(false);
    }

    /**
     * 左滑菜单的手势处理，供 {@link MySlideRecyclerView} 与 {@link MySlideRecyclerViewWithStatus} 共用
     */
    static final class SlideMenuHelper {

        private final RecyclerView recyclerView;
        private final int touchSlop;
        /**
         * Item under the finger at the last ACTION_DOWN; it is null when the touch began on empty
         * list space, which rules out sliding for that gesture.
         */
        private View touchedItem;
        /**
         * Set on release when an item snaps open, and cleared when it snaps shut or closeOpened
         * runs.
         */
        private View openedItem;
        private float downX;
        private float downY;
        private float lastX;
        private boolean sliding;
        /** 本次手势只用来收起已展开的条目 */
        private boolean closingGesture;

        SlideMenuHelper(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            this.touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
            // Any drag of the list itself slides the open item shut, so an open menu never scrolls
            // away while still open.
            recyclerView.addOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    if (newState == SCROLL_STATE_DRAGGING) {
                        closeOpened(true);
                    }
                }
            });
        }

        /** 条目右侧菜单的宽度：超出条目右边界的子控件所占的宽度 */
        private static int menuWidth(View item) {
            if (!(item instanceof ViewGroup)) {
                return 0;
            }
            ViewGroup group = (ViewGroup) item;
            int right = 0;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    right = Math.max(right, child.getRight());
                }
            }
            // child.getRight() is the layout position and ignores the item's scrollX, so the
            // result does not change while sliding. Example: an item 1080 wide whose last child
            // ends at 1320 gives a menu of 240; an item whose children all fit gives 0 and cannot
            // slide.
            return Math.max(0, right - item.getWidth());
        }

        boolean onInterceptTouchEvent(MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = e.getX();
                    downY = e.getY();
                    sliding = false;
                    closingGesture = false;
                    touchedItem = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    // A touch anywhere but the open item closes it and claims the whole gesture,
                    // so that tap does nothing else. A touch on the open item falls through, which
                    // lets its menu be tapped or the item be slid back.
                    if (openedItem != null && openedItem != touchedItem) {
                        closeOpened(true);
                        closingGesture = true;
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    // The direction is not checked, so a rightward swipe also starts a slide,
                    // which the clamp in onTouchEvent then holds at 0. Moves that are more
                    // vertical than horizontal are left to the list's scrolling.
                    if (touchedItem != null && menuWidth(touchedItem) > 0
                            && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        sliding = true;
                        // Scrolling starts from this point, so the distance covered before the
                        // slop was passed does not move the item.
                        lastX = e.getX();
                        // Keeps ancestors from taking the horizontal gesture away mid-slide.
                        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        boolean onTouchEvent(MotionEvent e) {
            // Swallows every event of the gesture that closed an item, and resets the flag at its
            // end.
            if (closingGesture) {
                if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    closingGesture = false;
                }
                return true;
            }
            if (!sliding || touchedItem == null) {
                return false;
            }
            int menuWidth = menuWidth(touchedItem);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger left makes lastX minus x positive, so scrollX grows and
                    // the content shifts left to show the menu. Example: with a 240 menu and
                    // scrollX 200, a 100 px leftward move asks for 300, which is clamped to 240.
                    int scroll = (int) (touchedItem.getScrollX() + lastX - e.getX());
                    touchedItem.scrollTo(Math.max(0, Math.min(menuWidth, scroll)), 0);
                    lastX = e.getX();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The item snaps open when more than half the menu shows. Example: with a 240
                    // menu, it opens only above 120.
                    boolean open = touchedItem.getScrollX() > menuWidth / 2;
                    smoothScroll(touchedItem, open ? menuWidth : 0);
                    // Releasing the open item after sliding it shut clears openedItem, so the next
                    // tap elsewhere does not try to close it.
                    openedItem = open ? touchedItem : null;
                    sliding = false;
                    return true;
                default:
                    return true;
            }
        }

        void closeOpened(boolean animate) {
            if (openedItem == null) {
                return;
            }
            if (animate) {
                smoothScroll(openedItem, 0);
            } else {
                openedItem.scrollTo(0, 0);
            }
            openedItem = null;
        }

        /**
         * Animates scrollX from its current value to the target over 200 ms.
         */
        private static void smoothScroll(final View item, int target) {
            ValueAnimator animator = ValueAnimator.ofInt(item.getScrollX(), target);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> item.scrollTo((int) animation.getAnimatedValue(), 0));
            animator.start();
        }
    }
}
