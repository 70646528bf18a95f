/*
 * Share button handler. Without a login token it shows a login tip and stops; otherwise it opens
 * the share dialog with a null type.
 */
package com.dorronor.mall.activity

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.dorronor.common.utils.Api
import com.dorronor.waimai.R

internal class BargainGoodsDetailsActivityShareClick(private val activity: BargainGoodsDetailsActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // TextUtils.isEmpty treats both a null token and an empty token as missing.
        if (TextUtils.isEmpty(Api.TOKEN)) {
            Toast.makeText(activity, R.string.mall_login_tip, Toast.LENGTH_SHORT).show()
            return
        }
        activity.showShareDialogWithType(null)
    }
}
