/*
 * A sort drop-down that reuses its parent popup's list. Each time the wrapped listener fires, it
 * passes the name and value on to the caller and then closes itself.
 */
package com.dorronor.mall.widget;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 外卖商家列表的排序下拉框：与商城的 {@link SortPopWin2} 相同的列表（标题 + 排序值），
 * 选中一项后回调并收起。
 */
@SuppressLint("ViewConstructor")
public class WaiMaiShopSortPopWin extends SortPopWin2 {

    public WaiMaiShopSortPopWin(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setListener(OnItemClickListener listener) {
        super.setListener((name, value) -> {
            if (listener != null) {
                listener.onClick(name, value);
            }
            // The popup closes even when the caller passed a null listener, so any pick closes it.
            dismiss();
        });
    }
}
