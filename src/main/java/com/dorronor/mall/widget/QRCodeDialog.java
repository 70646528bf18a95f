/*
 * Dialog that builds its layout in code: a square white ImageView centred on a transparent frame,
 * showing a QR image generated from a string.
 */
package com.dorronor.mall.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * 显示店铺链接二维码的对话框，点击任意处关闭
 */
public class QRCodeDialog extends Dialog {

    private final ImageView ivQrCode;

    public QRCodeDialog(Context context) {
        super(context);
        // Created in the constructor so setQRCodeUrl works before the dialog is first shown and
        // onCreate runs.
        ivQrCode = new ImageView(context);
        ivQrCode.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivQrCode.setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The side is 70% of the screen width, e.g. 1080 px gives 756 px; the padding leaves a
        // 12dp white border.
        int size = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.7f);
        int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        ivQrCode.setPadding(padding, padding, padding, padding);
        FrameLayout root = new FrameLayout(getContext());
        root.addView(ivQrCode, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        root.setOnClickListener(v -> dismiss());
        ivQrCode.setOnClickListener(v -> dismiss());
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(true);
    }

    /**
     * @param url 二维码的内容（店铺链接）
     */
    public void setQRCodeUrl(String url) {
        // An empty url clears the image; otherwise a 400×400 bitmap is built on every call and
        // FIT_CENTER scales it into the padded square.
        ivQrCode.setImageBitmap(TextUtils.isEmpty(url) ? null : CodeUtils.createImage(url, 400, 400, null));
    }
}
