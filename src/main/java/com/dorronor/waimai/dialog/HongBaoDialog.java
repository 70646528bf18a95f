/*
 * Shows a shop's red-packet list in a dialog. The constructor keeps the context and ShopHongBao.
 * onCreate inflates the layout, binds views, sizes the window, loads the header image and colours
 * the list background, then fills the list through initData. The close image dismisses the dialog.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dorronor.common.model.ShopHongBao;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.adapter.HongBaoAdapter;

public class HongBaoDialog extends Dialog {

    @BindView(R.id.iv_title)
    ImageView ivTitle;
    @BindView(R.id.rv_hongbao)
    RecyclerView rvHongbao;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    private final Context context;
    private final ShopHongBao mHongBao;

    public HongBaoDialog(Context context, ShopHongBao hongBao) {
        super(context, R.style.Dialog);
        this.context = context;
        this.mHongBao = hongBao;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hongbao_layout);
        ButterKnife.bind(this);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window width is 80% of the value from Utils.getScreenW, truncated to an int; for
        // 1080 that gives 864.
        wl.width = (int) (Utils.getScreenW(context) * 0.8);
        window.setAttributes(wl);
        Glide.with(context)
                .asBitmap()
                .load(mHongBao.background)
                .into(ivTitle);
        // background_color is stored without the leading "#", so "ff8800" becomes "#ff8800". A
        // malformed or missing value makes parseColor throw, and the list falls back to
        // transparent instead of crashing onCreate.
        try {
            rvHongbao.setBackgroundColor(Color.parseColor("#" + mHongBao.background_color));
        } catch (Exception e) {
            rvHongbao.setBackgroundColor(Color.TRANSPARENT);
        }
        initData();
    }

    @OnClick(R.id.iv_close)
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    private void initData() {
        final HongBaoAdapter adapter = new HongBaoAdapter(context, mHongBao.items);
        rvHongbao.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView
                .VERTICAL, false);
        rvHongbao.setLayoutManager(layoutManager);
        // With three or more items the list is fixed at three 100dp rows high, so further items
        // scroll. With fewer items it keeps the layout's height. At density 3, dp2px(100) is 300,
        // giving 900 px.
        if (rvHongbao.getAdapter().getItemCount() >= 3) {
            rvHongbao.getLayoutParams().height = (dp2px(100)*3);
            rvHongbao.requestLayout();
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 100 dp at density 2.75 gives
     * 275.5, which becomes 275.
     */
    private int dp2px(int dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
