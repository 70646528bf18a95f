/*
 * Shows a push message as a custom long toast at the top of the screen, 60 dp below the top edge.
 * It inflates jpush_msg_itemview, fills in the title and content, and stretches the root row to
 * the window's pixel width.
 */
package com.dorronor.waimai.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorronor.waimai.R;
import com.liaoinstan.springview.utils.DensityUtil;

public class JPushMsgUtil {

    static Toast temp;

    public static void showMsg(Context context,String title , String msg){
        // Both the title and the message are required; if either is null or empty, nothing is
        // shown.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(msg)){
            return;
        }
        //显示消息
        Toast toast = new Toast(context.getApplicationContext());
        //窗口宽
        int windowWidth = context.getResources().getDisplayMetrics().widthPixels;
        View view = View.inflate(context.getApplicationContext(), R.layout.jpush_msg_itemview, null);//加载弹出视图
        LinearLayout msg_root = (LinearLayout) view.findViewById(R.id.msg_root);
        // The cast needs msg_root's parent in the layout to be a ConstraintLayout; otherwise it
        // throws ClassCastException.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) msg_root.getLayoutParams();
        layoutParams.width = windowWidth;//设置宽度
        msg_root.setLayoutParams(layoutParams);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_title.setText(title);
        tv_content.setText(msg);
        //显示出来
        toast.setView(view);
        // The offset is converted from dp to pixels, so the gap looks the same at any screen
        // density.
        toast.setGravity(Gravity.TOP, 0,DensityUtil.dip2px(context,60));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();

    }
}
