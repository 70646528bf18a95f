/*
 * Builds a centered confirm dialog whose title, message, button labels and click listeners are
 * stored by chained setters and read once, in onCreate, to fill the layout. Empty title or message
 * hides that view. The negative button and its divider appear only when a negative label or
 * listener was given. Each button closes the dialog first and then runs its listener, if there is
 * one.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;

/**
 * 居中的确认对话框（标题、内容、取消 / 确定），链式设置：
 * {@code new CallDialog(ctx).setMessage(..).setTipTitle(..).setPositiveButton(..).setNegativeButton(..).show()}。
 * 点击任一按钮先关闭对话框再回调。
 */
public class CallDialog extends Dialog {

    /**
     * These fields are read only in onCreate, which runs when the dialog is first created, so
     * calls to the setters after the first show() do not change the views already built.
     */
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public CallDialog(Context context) {
        super(context, R.style.Dialog);
    }

    public CallDialog setTipTitle(String title) {
        this.title = title;
        return this;
    }

    public CallDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CallDialog setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public CallDialog setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_call);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is four fifths of the screen width, multiplied before dividing so the integer
            // result is exact enough, e.g. 1080 px gives 1080*4/5 = 864 px; the height keeps
            // whatever the layout and style give.
            params.width = Utils.getScreenW(getContext()) * 4 / 5;
            window.setAttributes(params);
        }
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvMessage = findViewById(R.id.tv_message);
        TextView tvNegative = findViewById(R.id.tv_negative);
        TextView tvPositive = findViewById(R.id.tv_positive);
        View vDivider = findViewById(R.id.v_button_divider);

        tvTitle.setText(title);
        // A null or empty title hides the view, so the message sits at the top when no title is
        // set.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

        // Without a label the button keeps the text from the layout, so setPositiveButton(null,
        // listener) still shows a usable button.
        if (!TextUtils.isEmpty(positiveText)) {
            tvPositive.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            tvNegative.setText(negativeText);
        }
        // 没有设置取消按钮文字也没有回调时只留确定按钮
        boolean showNegative = negativeText != null || negativeListener != null;
        // The test is null, not empty, so setNegativeButton("", null) still shows the button, with
        // the layout's own text; only never calling the setter, or passing null for both, hides
        // it.
        tvNegative.setVisibility(showNegative ? View.VISIBLE : View.GONE);
        vDivider.setVisibility(showNegative ? View.VISIBLE : View.GONE);

        tvPositive.setOnClickListener(v -> {
            // The dialog is closed before the listener runs; with a null listener the click only
            // closes it.
            dismiss();
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
        });
        tvNegative.setOnClickListener(v -> {
            dismiss();
            if (negativeListener != null) {
                negativeListener.onClick(v);
            }
        });
    }
}
