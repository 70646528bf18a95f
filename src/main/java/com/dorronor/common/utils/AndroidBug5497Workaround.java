/*
 * Keeps page content above the soft keyboard when the window does not resize itself.
 * assistActivity hooks a global layout listener onto the first child of the activity's content
 * frame. On each layout pass the listener shrinks that child to the visible height or restores it.
 * Call it after setContentView, since the constructor needs that child to exist.
 */
package com.dorronor.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 全屏 / 沉浸式状态栏下 adjustResize 不生效（Android issue 5497）的修正：
 * 软键盘弹出时把页面内容的高度改成可见区域的高度，让输入框不被键盘挡住
 */
public class AndroidBug5497Workaround {

    private final View childOfContent;
    private final FrameLayout.LayoutParams layoutParams;
    /**
     * Last visible bottom that was measured; it starts at 0, so the first layout pass always runs
     * the resize check.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        layoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        // A gap over a quarter of the root height counts as an open keyboard; for example, a root
        // of 2000 with a visible bottom of 1200 gives 800 > 500, so the height becomes 1200.
        if (heightDifference > usableHeightSansKeyboard / 4) {
            // 键盘弹出
            layoutParams.height = usableHeightSansKeyboard - heightDifference;
        } else {
            // 键盘收起
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        childOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
