/*
 * A centred confirm dialog for joining one group, showing how many members are still needed, up to
 * five avatar slots and a countdown to the group's end time. Everything is read from the group
 * passed to the constructor when onCreate runs. The join button closes the dialog and passes the
 * same group to the listener.
 */
package com.dorronor.mall.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.widget.CountdownView
import com.dorronor.mall.model.PintuanInfoBean
import com.dorronor.waimai.R

/**
 * 参与拼团确认：团员头像（空位显示默认头像）、还差几人、剩余时间，“参与拼团”关闭并回调该团
 */
class PintuanTipDialog(context: Context, private val group: PintuanInfoBean.PintuanGroupInfo) :
        Dialog(context, R.style.mall_base_dialog) {

    private var joinGroupListener: ((PintuanInfoBean.PintuanGroupInfo) -> Unit)? = null

    fun setJoinGroupListener(listener: (PintuanInfoBean.PintuanGroupInfo) -> Unit) {
        joinGroupListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_pintuan_tip)
        window?.apply {
            attributes = attributes.apply {
                // Uses four fifths of the screen width; for example, a 1080 px wide screen gives
                // an 864 px dialog.
                width = Utils.getScreenW(context) * 4 / 5
            }
        }
        val number = group.number.toIntValue()
        val faces = group.face ?: emptyList()
        // Members still needed, never below zero: number 5 with count 3 gives 2, and a count of 6
        // gives 0 rather than -1.
        val differ = maxOf(number - group.count.toIntValue(), 0)
        findViewById<TextView>(R.id.tv_title).text = context.getString(R.string.mall_pintuan_tip_title_format, differ)

        // 最多显示 5 个头像：已参团的头像，其余为空位
        val llHeads = findViewById<ViewGroup>(R.id.ll_heads)
        val inflater = LayoutInflater.from(context)
        // The slot count is the larger of group size and known faces, capped at 5. For example,
        // number 3 with 2 faces gives 3 slots (2 photos and 1 default head), and number 8 with 2
        // faces gives 5 slots.
        val headCount = minOf(maxOf(number, faces.size), 5)
        for (i in 0 until headCount) {
            val head = inflater.inflate(R.layout.mall_item_pintuan_image_layout, llHeads, false) as ImageView
            if (i < faces.size) {
                Utils.LoadCircslPicture(context, faces[i], head)
            } else {
                head.setImageResource(R.mipmap.mall_icon_default_head)
            }
            llHeads.addView(head)
        }

        // end_time is multiplied by 1000 before it reaches the countdown, so a value of 60 becomes
        // 60000.
        findViewById<CountdownView>(R.id.cv_countdown).setDeadline(group.end_time.toLongValue() * 1000)
        findViewById<View>(R.id.bt_join).setOnClickListener {
            dismiss()
            joinGroupListener?.invoke(group)
        }
        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
    }
}
