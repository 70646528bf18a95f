/*
 * Click listener that routes to jifen_url taken from the profile response it was built with; that
 * response's data must be non-null.
 */
package com.dorronor.waimai.mine.fragment

import android.view.View

import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.model.MineProfileBean

class NewMineFragmentJiFenClick(val response: BaseResponse<MineProfileBean>) : View.OnClickListener {
    override fun onClick(v: View?) {
        JHRoute.route(response.data!!.jifen_url)
    }
}
