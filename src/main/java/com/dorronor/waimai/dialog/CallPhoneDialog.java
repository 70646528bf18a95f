/*
 * Shows a bottom sheet for contacting the shop or, when the order has a staff member, the staff,
 * plus a cancel row. A tap on either contact row closes the sheet and reports RESULT_SHOP or
 * RESULT_STAFF to the listener. Cancel only closes it.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorronor.waimai.R;

/**
 * 订单详情的“联系”底部菜单：联系商家、联系骑手（有骑手时）和取消。
 * 选择结果回调 "shop" / "staff"。
 */
public class CallPhoneDialog extends Dialog {

    /**
     * These are the only two values the listener ever receives; callers compare against them.
     */
    public static final String RESULT_SHOP = "shop";
    public static final String RESULT_STAFF = "staff";

    /**
     * Fixed at construction, so the staff row cannot be shown or hidden after the dialog is
     * created.
     */
    private final boolean staffFlag;
    private OnSelectListener listener;

    public interface OnSelectListener {
        void selectListener(String result);
    }

    /**
     * @param staffFlag 订单已有骑手时为 true，显示“联系骑手”
     */
    public CallPhoneDialog(Context context, boolean staffFlag) {
        super(context, R.style.Dialog);
        this.staffFlag = staffFlag;
    }

    public void setOnCallPhoneListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_call_phone);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        View tvCallStaff = findViewById(R.id.tv_call_staff);
        tvCallStaff.setVisibility(staffFlag ? View.VISIBLE : View.GONE);
        // The divider follows the staff row so no stray line is left when the row is gone.
        findViewById(R.id.v_staff_divider).setVisibility(staffFlag ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_call_shop).setOnClickListener(v -> select(RESULT_SHOP));
        tvCallStaff.setOnClickListener(v -> select(RESULT_STAFF));
        // Cancel closes without calling the listener, so the caller gets no result at all.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Closes first, then reports; with no listener set a tap just closes the sheet.
     */
    private void select(String result) {
        dismiss();
        if (listener != null) {
            listener.selectListener(result);
        }
    }
}
