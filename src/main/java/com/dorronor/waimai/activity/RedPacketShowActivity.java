/*
 * Shows a platform red packet in a dialog and finishes when the dialog closes. onCreate reads a
 * JSON string from the redPacket extra and parses it with Gson into a PlatformRedPacket. It copies
 * the fields into a ShopHongBao for RedPacketDialog and registers itself as the dismiss listener.
 * An empty or absent extra finishes the activity at once.
 */
package com.dorronor.waimai.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.dorronor.common.model.PlatformRedPacket;
import com.dorronor.common.model.ShopHongBao;
import com.dorronor.waimai.dialog.RedPacketDialog;

import java.util.ArrayList;

public class RedPacketShowActivity extends AppCompatActivity implements DialogInterface.OnDismissListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = this.getWindow();
        // The window attributes are edited to pin the window to the top-left corner with a width
        // and height of one pixel.
        win.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = win.getAttributes();
        params.x = 0;//这里是坐标
        params.y = 0;
        params.width = 1;
        params.height = 1;
        String redPacket = getIntent().getStringExtra("redPacket");
        // TextUtils.isEmpty is true for both null and the empty string, so a missing extra also
        // ends the activity.
        if (!TextUtils.isEmpty(redPacket)) {
            PlatformRedPacket bean = new Gson().fromJson(redPacket, PlatformRedPacket.class);
            ShopHongBao shopHongBao = new ShopHongBao();
            shopHongBao.background_color = bean.background_color;
            shopHongBao.background = bean.background;
            // The type is set to "3" for every packet shown here; the other fields are copied one
            // to one, with link_url becoming url.
            shopHongBao.type = "3";
            shopHongBao.url = bean.link_url;
            shopHongBao.items = new ArrayList<>();
            // Each packet item becomes one ItemsEntity with the same amount, dateline, min_amount
            // and title, kept in the same order.
            for (PlatformRedPacket.ItemsBean itemsBean : bean.items){
                ShopHongBao.ItemsEntity item = new ShopHongBao.ItemsEntity();
                item.amount = itemsBean.amount;
                item.dateline = itemsBean.dateline;
                item.min_amount = itemsBean.min_amount;
                item.title = itemsBean.title;
                shopHongBao.items.add(item);
            }
            RedPacketDialog dialog = new RedPacketDialog(this,shopHongBao);
            dialog.setOnDismissListener(this);
            dialog.show();
        }else{
            this.finish();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Finishing here ties the activity's life to the dialog, so closing the dialog also closes
        // the host activity.
        dialog.dismiss();
        this.finish();
    }
}
