/*
 * A dialog with a text field and two buttons: the caller sets the title, prefilled text, button
 * labels and listeners through chained setters, and onCreate copies them into the views. The
 * setters must run before the first show(), because onCreate reads the fields only once. A tap on
 * the positive button passes the typed text to OnPositiveClickListener. Either button closes the
 * dialog.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;

public class EditDialog extends Dialog {

    @BindView(R.id.tip_title)
    TextView tipTitle;
    @BindView(R.id.ll_tip_title)
    LinearLayout llTipTitle;
    @BindView(R.id.tip_negative)
    TextView tipNegative;
    @BindView(R.id.tip_positive)
    TextView tipPositive;
    @BindView(R.id.et_content)
    EditText etContent;
    /**
     * Used to resolve string resources for the int overloads and to read the screen width in
     * onCreate.
     */
    private final Context context;
    private View.OnClickListener negativeListener;
    private OnPositiveClickListener positiveListener;
    private String title;
    private String message;
    private String negativeText;
    private String positiveText;

    public EditDialog(Context context) {
        // The dialog's look comes from the R.style.Dialog theme.
        super(context, R.style.Dialog);
        this.context = context;
    }

    public EditDialog setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }

    public EditDialog setPositiveListener(OnPositiveClickListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    public EditDialog setTipTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The resource overloads resolve the id through context.getString and delegate to the String
     * setter, so the id must name a string resource or the lookup throws.
     */
    public EditDialog setTipTitle(int resId) {
        setTipTitle(context.getString(resId));
        return this;
    }

    public EditDialog setMessage(int resId) {
        setMessage(context.getString(resId));
        return this;
    }

    public EditDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public EditDialog setButtonText(int negativeText, int positiveText) {
        setButtonText(context.getString(negativeText), context.getString(positiveText));
        return this;
    }

    /**
     * An empty or null label falls back to a default resource. For example, setButtonText("",
     * "Save") keeps "Save" and takes the default negative label.
     */
    public EditDialog setButtonText(String negativeText, String positiveText) {
        this.negativeText = negativeText;
        this.positiveText = positiveText;
        if (TextUtils.isEmpty(negativeText)) {
            this.negativeText = context.getString(R.string.取消);
        }
        if (TextUtils.isEmpty(this.positiveText)) {
            this.positiveText = context.getString(R.string.mall_确定);

        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind, because binding looks the views up
        // inside that content.
        setContentView(R.layout.dialog_edit_layout);
        ButterKnife.bind(this);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example, a 1080 px wide screen gives a dialog 864 px wide.
        lp.width = Utils.getScreenW(context) * 4 / 5; // 宽度
        dialogWindow.setAttributes(lp);

        // When there is no title, the whole title row is hidden, not just its text.
        if (TextUtils.isEmpty(title)) {
            llTipTitle.setVisibility(View.GONE);
        } else {
            llTipTitle.setVisibility(View.VISIBLE);
            tipTitle.setText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            etContent.setText(message);
            // Moves the cursor to the end of the prefilled text.
            etContent.setSelection(message.length());
        }
        // If setButtonText was never called, these labels are empty and the button keeps the text
        // from its layout.
        if (!TextUtils.isEmpty(negativeText)) {
            tipNegative.setText(negativeText);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            tipPositive.setText(positiveText);
        }
    }

    @OnClick({R.id.tip_negative, R.id.tip_positive})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tip_negative:
                if (null != negativeListener)
                    negativeListener.onClick(view);
                // The dialog closes whether or not a negative listener is set.
                dismiss();
                break;
            case R.id.tip_positive:
                // The listener runs only when the field is non-empty, and it gets the raw text.
                // With an empty field, the dialog still closes without a callback.
                if (null != positiveListener && !TextUtils.isEmpty(etContent.getText().toString())) {
                    positiveListener.onClick(etContent.getText().toString());
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Receives the text in the edit field when the positive button is tapped.
     */
    public interface OnPositiveClickListener {
        void onClick(String positiveText);
    }
}
