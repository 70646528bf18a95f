/*
 * Dialog showing one image and one message, both given as resource ids, with a close icon. The
 * setters only store the ids; onCreate applies them, so the setters must be called before the
 * dialog is first shown. ButterKnife binds the three views after the content view is set.
 */
package com.dorronor.waimai.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.waimai.R;

public class ProofingDialog extends Dialog {
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_pic_style)
    ImageView ivStylePicture;
    @BindView(R.id.tv_message)
    TextView tvMessage;

    private int mPicture;
    private int mMessage;

    public ProofingDialog(Context context) {
        // Uses the app's Dialog style when no theme is given.
        this(context, R.style.Dialog);
    }

    public ProofingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shop_proofing);
        ButterKnife.bind(this);
        // Both ids stay 0 until the setters run. A message id of 0 is not a valid string resource,
        // so setTextMessage must come first.
        ivStylePicture.setImageResource(mPicture);
        tvMessage.setText(mMessage);
    }

    public void setStylePicture(int pictureId) {
        mPicture = pictureId;
    }

    public void setTextMessage(int textId) {
        mMessage = textId;
    }

    /**
     * Only the close icon is routed here, and it dismisses the dialog.
     */
    @OnClick(R.id.iv_close)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
    }
}
