/*
 * Shows a centred tip dialog with an image, a text and a confirm button that dismisses it. Callers
 * pass the text and image resource ids through the setters before the dialog is first shown.
 * onCreate() reads them once when it builds the views, so later setter calls do not update what is
 * displayed.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.waimai.R;

public class ShopTipDialog extends Dialog {

    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.bt_confirm)
    Button btConfirm;
    /**
     * String resource id for the tip, read only in onCreate().
     */
    private int tipRes;
    /**
     * Drawable resource id for the image, read only in onCreate().
     */
    private int imageRes;

    public void setTipRes(int tipRes) {
        this.tipRes = tipRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public ShopTipDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shop_tip_layout);
        ButterKnife.bind(this);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getContext().getResources().getDisplayMetrics();
        // On a 1080px-wide screen at density 3, the margin is 38 × 3 = 114px and width is 1080 −
        // 228 = 852px. The window then spans the full width and takes 852px as its height.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, d);
        int width = d.widthPixels - margin * 2;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = width;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        // The ids are applied here, after binding, because the views do not exist until
        // setContentView has run.
        tvTip.setText(tipRes);
        ivImage.setImageResource(imageRes);
    }

    @OnClick(R.id.bt_confirm)
    public void onViewClicked() {
        dismiss();
    }
}
