/*
 * Builds a centered tip dialog from string resource ids set before it is shown: an optional title,
 * a message and two buttons. onCreate reads these ids once; an id of 0 means not set. The left
 * button only closes; the right button runs the listener and then closes.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;

/**
 * 居中的提示对话框：标题（可无）、提示文字、左右两个按钮。左按钮关闭；右按钮回调后关闭。
 */
public class TipDialog2 extends Dialog {

    /**
     * Resource ids are never 0, so 0 here means no title was set and the title view is hidden.
     */
    @StringRes
    private int titleRes;
    @StringRes
    private int messageRes;
    /**
     * Button labels default to these resources until setButtonText replaces both at once.
     */
    @StringRes
    private int negativeRes = R.string.取消;
    @StringRes
    private int positiveRes = R.string.确定;
    private View.OnClickListener positiveListener;

    public TipDialog2(Context context) {
        super(context, R.style.Dialog);
    }

    public void setTipTitle(@StringRes int titleRes) {
        this.titleRes = titleRes;
    }

    public void setMessage(@StringRes int messageRes) {
        this.messageRes = messageRes;
    }

    /**
     * @param negativeRes 左按钮（取消）文字
     * @param positiveRes 右按钮（确认）文字
     */
    public void setButtonText(@StringRes int negativeRes, @StringRes int positiveRes) {
        this.negativeRes = negativeRes;
        this.positiveRes = positiveRes;
    }

    public void setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip2);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Four fifths of the screen width, e.g. 1080 px gives 864 px.
            params.width = Utils.getScreenW(getContext()) * 4 / 5;
            window.setAttributes(params);
        }
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvMessage = findViewById(R.id.tv_message);
        TextView tvNegative = findViewById(R.id.tv_negative);
        TextView tvPositive = findViewById(R.id.tv_positive);
        if (titleRes != 0) {
            tvTitle.setText(titleRes);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        // With no message id the message view keeps the layout's own text.
        if (messageRes != 0) {
            tvMessage.setText(messageRes);
        }
        tvNegative.setText(negativeRes);
        tvPositive.setText(positiveRes);
        tvNegative.setOnClickListener(v -> dismiss());
        // Unlike the other dialogs, the listener runs before dismiss, so it still sees the dialog
        // open.
        tvPositive.setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
            dismiss();
        });
    }
}
