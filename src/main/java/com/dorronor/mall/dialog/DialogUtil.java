/*
 * Builds a new loading dialog from the progress layout and style on each call, without showing it,
 * so callers must call show and later dismiss.
 */
package com.dorronor.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dorronor.waimai.R;

public class DialogUtil {
    public static Dialog getLoadingDialog(Context context) {
        // Inflating with a null parent drops the layout_ attributes on the layout's root view.
        View viewDialog = LayoutInflater.from(context).inflate(R.layout.ypplib_dialog_progress, null);
        Dialog dialog = new Dialog(context, R.style.YpplibLoadingDialogStyle);
        dialog.setContentView(viewDialog);
        dialog.setCancelable(true);// 按返回键是否能取消
        dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        return dialog;
    }
}
