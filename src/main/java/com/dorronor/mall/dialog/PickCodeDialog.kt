/*
 * Shows a pick-up code in a plain dialog sized to the screen width minus a margin on each side.
 * The values come from a PickCodeInfo. The end time is formatted with a pattern taken from a
 * string resource. When a code exists, it is drawn as a QR image and also shown as text. A used
 * code gets an extra marker and overlay layer.
 */
package com.dorronor.mall.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R
import com.uuzuche.lib_zxing.activity.CodeUtils

class PickCodeDialog(context: Context, val data: PickCodeInfo) : Dialog(context, R.style.mall_base_dialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_pick_code_layout)
        val dm = window.attributes
        // Subtracts 40.dp2px(context) twice, once per side; if that gives 120 on a 1080-pixel-wide
        // screen, the width is 1080 - 240 = 840.
        dm.width = (context.resources.displayMetrics.widthPixels - 40.dp2px(context) * 2).toInt()
        dm.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = dm
        findViewById<TextView>(R.id.tvTitle).text = data.title
        findViewById<TextView>(R.id.tvCount).text = context.getString(R.string.mall_goods_count_format, data.count.toString())
        findViewById<TextView>(R.id.tvType).text = data.type
        findViewById<TextView>(R.id.tvEndTime).text = Utils.convertDate(data.endTime, context.getString(R.string.mall_pick_code_time))
        data.code?.let { code ->
            val bitmap = CodeUtils.createImage(code, 400, 400, null)
            findViewById<ImageView>(R.id.ivPickCode).setImageBitmap(bitmap)
            findViewById<TextView>(R.id.tvPickCode).apply {
                text = code
            }
        }
        // Both branches set visibility explicitly, so the result does not depend on the layout's
        // initial state.
        if (data.isUsed) {
            findViewById<ImageView>(R.id.ivUsed).visibility = View.VISIBLE
            findViewById<View>(R.id.layer).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivUsed).visibility = View.GONE
            findViewById<View>(R.id.layer).visibility = View.GONE
        }
    }

}
