/*
 * Builds a shop share card view. When invoked with a parent ViewGroup, it inflates
 * item_yp_share_layout and fills the banner, circular logo, QR bitmap, name, business time, tags
 * and address from one YpShareInfoBean, then returns the view. As a Function1, an instance can be
 * passed wherever a (ViewGroup) -> View is expected. The tag chips come from the activity's
 * getTagView.
 */
package com.dorronor.mall.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.utils.Utils
import com.dorronor.mall.model.YpShareInfoBean
import com.dorronor.waimai.R
import com.dorronor.waimai.widget.MaxLineTagFlowLayout
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import java.util.ArrayList

internal class YellowPageActivityShareContentViewFactory(
        private val activity: YellowPageActivity,
        private val ypShareInfoBean: YpShareInfoBean) : Function1<ViewGroup, View> {
    override fun invoke(parentView: ViewGroup): View {
        // attachToRoot is false, so the parent only supplies layout params and the caller decides
        // where the view is added.
        val shareView = LayoutInflater.from(activity)
                .inflate(R.layout.item_yp_share_layout, parentView, false)
        Utils.LoadStrPicture(activity,
                ypShareInfoBean.banner,
                shareView.findViewById(R.id.iv_shop_head))
        Utils.LoadCircslPicture(activity,
                ypShareInfoBean.shop_logo,
                shareView.findViewById(R.id.iv_shop_logo))
        shareView.findViewById<ImageView>(R.id.iv_qr_code)
                .setImageBitmap(ypShareInfoBean.qrBitmap)
        shareView.findViewById<TextView>(R.id.tv_shop_name).text = ypShareInfoBean.shop_title
        shareView.findViewById<TextView>(R.id.tv_business_time).text = ypShareInfoBean.shop_yy_time
        val mtfTags = shareView.findViewById<MaxLineTagFlowLayout>(R.id.mtf_tags)
        // Tags are bound only when the list is non-null and non-empty. Otherwise the flow layout
        // gets no adapter.
        ypShareInfoBean.shop_tags?.takeIf { it.isNotEmpty() }?.let {
            // 分享信息标签Adapter
            mtfTags.adapter = object : TagAdapter<String>(ypShareInfoBean.shop_tags
                    ?: ArrayList<String>()) {
                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                    return activity.getTagView(t!!)
                }
            }
        }
        shareView.findViewById<TextView>(R.id.tv_address).text = ypShareInfoBean.shop_addr
        return shareView
    }

}
