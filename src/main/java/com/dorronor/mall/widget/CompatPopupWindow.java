/*
 * PopupWindow subclass whose only change is to showAsDropDown(View, int, int).
 */
package com.dorronor.mall.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 修正 Android 7.0 起 showAsDropDown 的问题：高度为 MATCH_PARENT 的弹窗会盖住整个屏幕而不是显示在锚点下方，
 * 这里把高度改成锚点下方剩余的屏幕高度
 */
public class CompatPopupWindow extends PopupWindow {

    public CompatPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // E.g. heightPixels 1920 with the anchor's visible bottom at 300 gives 1620; as the
            // height is then no longer MATCH_PARENT, later calls keep that value.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
