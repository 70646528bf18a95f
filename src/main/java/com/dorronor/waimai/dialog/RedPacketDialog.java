/*
 * Shows a red-packet popup for a ShopHongBao that cannot be cancelled by the back key or an
 * outside tap. It lists the packet's items, loads its background image with Glide, colours the
 * content area and labels an action button by packet type. show() and the Glide callback share
 * isShow and finishLoad, so the dialog appears only after the image arrives, whichever of the two
 * happens first. Clicks on the close icon or the action button go through onClick(), which may
 * launch another screen and then dismisses.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorronor.common.model.ShopHongBao;
import com.dorronor.common.utils.CommonUtilsKt;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.activity.WebViewActivity;
import com.dorronor.waimai.adapter.RvRedPacketAdapter;

public class RedPacketDialog extends Dialog {

    @BindView(com.wohou.waimai.R.id.ivBackground)
    ImageView ivBackground;
    @BindView(com.wohou.waimai.R.id.ivClose)
    ImageView ivClose;
    @BindView(com.dorronor.waimai.R.id.rvRedPacket)
    RecyclerView rvRedPacket;
    @BindView(com.wohou.waimai.R.id.ll_content)
    LinearLayout llContent;
    @BindView(com.dorronor.waimai.R.id.tvGetRedPacket)
    TextView tvGetRedPacket;
    /**
     * Set by show(); lets the image callback display the dialog when show() was called before the
     * bitmap arrived.
     */
    private boolean isShow = false;
    /**
     * Set once the background bitmap is ready; show() waits for it before calling super.show().
     */
    private boolean finishLoad = false;
    private ShopHongBao mHongBao;

    public RedPacketDialog(final Context context, ShopHongBao bao) {
        super(context, com.dorronor.waimai.R.style.AppTheme_RedPacketDialog);
        setContentView(com.dorronor.waimai.R.layout.dialog_redpacket);
        ButterKnife.bind(this);
        mHongBao = bao;
        // The dialog can close only through the close icon or the action button, both handled in
        // onClick().
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        rvRedPacket.setLayoutManager(new LinearLayoutManager(getContext()));
        rvRedPacket.setAdapter(new RvRedPacketAdapter(getContext(), mHongBao.title, mHongBao.items));
        // With two or more items the list is fixed at 168dp and scrolls. With one item or none it
        // keeps the height from the layout.
        if (mHongBao.items.size() >= 2) {
            ViewGroup.LayoutParams layoutParams = rvRedPacket.getLayoutParams();
            layoutParams.height = (int) CommonUtilsKt.dp2px(168, context);
            rvRedPacket.setLayoutParams(layoutParams);
        }
        // The label depends on type: "1" and "2" each have their own string, and any other value,
        // including null, gets the third.
        if ("1".equals(bao.type)) {
            tvGetRedPacket.setText(com.dorronor.waimai.R.string.立即使用);
        } else if ("2".equals(bao.type)) {
            tvGetRedPacket.setText(com.dorronor.waimai.R.string.立即领取);
        } else {
            tvGetRedPacket.setText(com.dorronor.waimai.R.string.立即查看);
        }
        // When the bitmap arrives it becomes the background. If show() already ran, calling show()
        // again now passes the finishLoad check and reaches super.show().
        Glide.with(context).asBitmap().load(mHongBao.background).apply(new RequestOptions().priority(Priority.IMMEDIATE)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                ivBackground.setBackground(new BitmapDrawable(context.getResources(), resource));
                finishLoad = true;
                if (isShow) {
                    show();
                }
            }
        });
        // background_color is hex without the '#', so "FF5A3C" becomes #FF5A3C. A null, malformed
        // or wrong-length value makes parseColor throw, and the area falls back to transparent.
        try {
            llContent.setBackgroundColor(Color.parseColor("#" + mHongBao.background_color));
        } catch (Exception e) {
            llContent.setBackgroundColor(0x00000000);
        }
    }

    @Override
    public void show() {
        // Records the request even while nothing can be displayed, so the Glide callback can
        // complete it later.
        isShow = true;
        if (finishLoad) {
            super.show();
        }
    }

    @OnClick({com.wohou.waimai.R.id.ivClose, com.dorronor.waimai.R.id.tvGetRedPacket})
    public void onClick(View view) {
        switch (view.getId()) {
            case com.wohou.waimai.R.id.ivClose:
                dismiss();
                break;
            case com.dorronor.waimai.R.id.tvGetRedPacket:
                // Type "2" opens the login screen and "3" opens WebViewActivity on the packet's
                // url. Any other type only dismisses.
                if ("2".equals(mHongBao.type)) {
                    getContext().startActivity(Utils.getLoginIntent(getContext()));
                } else if ("3".equals(mHongBao.type)) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra(WebViewActivity.URL, mHongBao.url);
                    // NEW_TASK lets startActivity work when the dialog's context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
                dismiss();
                break;
        }
    }
}
