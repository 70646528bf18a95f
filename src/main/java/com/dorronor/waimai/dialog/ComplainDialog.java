/*
 * Shows a bottom sheet with two complaint targets and a cancel row; a tap on a target closes the
 * sheet and hands the listener a fixed string naming that target. Cancel closes without a
 * callback.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dorronor.waimai.R;

/**
 * 订单投诉的底部菜单：投诉商家、投诉骑手和取消。选择结果回调 "compainshop" / "compainstaff"。
 */
public class ComplainDialog extends Dialog {

    private OnSelectListener listener;

    public interface OnSelectListener {
        void selectListener(String result);
    }

    public ComplainDialog(Context context) {
        super(context, R.style.Dialog);
    }

    /**
     * Each call replaces the previous listener; only the last one set is called.
     */
    public void setOnCallPhoneListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_complain);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        // The result strings are written inline here, so a caller must match these exact
        // spellings.
        findViewById(R.id.tv_complain_shop).setOnClickListener(v -> select("compainshop"));
        findViewById(R.id.tv_complain_staff).setOnClickListener(v -> select("compainstaff"));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Closes before reporting; a null listener means the tap only closes the sheet.
     */
    private void select(String result) {
        dismiss();
        if (listener != null) {
            listener.selectListener(result);
        }
    }
}
