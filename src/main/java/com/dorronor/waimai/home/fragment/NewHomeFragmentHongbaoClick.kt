/*
 * Turns a click into a route to the advlink of the first content entry.
 */
package com.dorronor.waimai.home.fragment

import android.view.View
import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.model.HomeHongbaoBean

internal class NewHomeFragmentHongbaoClick(private val content: List<Any>) : View.OnClickListener {
    override fun onClick(view: View?) {
        // An empty list, or a first element that is not a ContentBean, throws here.
        JHRoute.route((content[0] as HomeHongbaoBean.ContentBean).advlink)
    }
}
