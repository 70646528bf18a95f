/*
 * Builds the section views of a shop page, one per module bean. Each parse method inflates its
 * layout into the given parent without attaching it, sets the shared tvTitle from the bean's
 * title, wires the tvViewAll link, and fills a RecyclerView through a fresh adapter whose data
 * list receives the bean's items. The caller must add the returned view to parent itself. The
 * methods share no state, so they can run in any order, and each call creates new views, adapters
 * and listeners.
 */
package com.dorronor.mall.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Utils
import com.dorronor.mall.activity.CommonActivityListActivity
import com.dorronor.mall.activity.MallShopHomeActivity
import com.dorronor.mall.activity.ShopCouponsActivity
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.adapter.YpBargainAdapter
import com.dorronor.mall.adapter.YpCommentAdapter
import com.dorronor.mall.adapter.YpCouponsAdapter
import com.dorronor.mall.adapter.YpGroupBuyAdapter
import com.dorronor.mall.adapter.YpRecommendAdapter
import com.dorronor.mall.adapter.YpRushBuyAdapter
import com.dorronor.mall.model.YpBargainBean
import com.dorronor.mall.model.YpCommentBean
import com.dorronor.mall.model.YpCouponBean
import com.dorronor.mall.model.YpGroupBuyBean
import com.dorronor.mall.model.YpRecommendBean
import com.dorronor.mall.model.YpRushBuyBean
import com.dorronor.waimai.R

object YpModuleParser {

    /**
     * Takes an Activity as well as the parent because the photo viewer helper is created with the
     * activity; tapping a photo in a review opens that viewer at the tapped index.
     */
    fun parseComment(activity: Activity, parent: ViewGroup, data: YpCommentBean): View {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.mall_ypm_comment, parent, false)
        // A null or empty list only hides the section; the setup below still runs, so the returned
        // view is complete if the caller shows it later.
        if (data.items == null || data.items.isEmpty()) {
            view.visibility = View.GONE
        }
        view.findViewById<TextView>(com.wohou.waimai.R.id.tvTitle).text = data.title
        // Opens the full review list as a web page whose address is Api.ROUTE_URL followed by the
        // shop id, e.g. shop_id 12 gives the path willing/evaluate?shop_id=12.
        view.findViewById<TextView>(R.id.tvViewAll).setOnClickListener {
            parent.context.startActivity(
                    WebActivity.buildIntent(
                            parent.context,
                            Api.ROUTE_URL + "willing/evaluate?shop_id=${data.shop_id}"
                    )
            )
        }
        // One helper per comment section; every preview click in this list reuses it.
        val imageWatcherHelper =
                ImageWatcherHelper.with(activity, GlideSimpleLoader())
        val rvComment: RecyclerView = view.findViewById(R.id.rvComment)
        rvComment.layoutManager = LinearLayoutManager(parent.context)
        val adapter = YpCommentAdapter()
        // When items is null the adapter keeps its empty list instead of failing.
        data.items?.let { adapter.data.addAll(it) }
        adapter.setPreviewClickListener(object : YpCommentAdapter.OnPreviewClickListener {
            // position indexes into photos, so the viewer opens on the tapped image rather than
            // the first one.
            override fun onClick(position: Int, photos: List<Uri>) {
                imageWatcherHelper.show(photos, position)
            }
        })
        rvComment.adapter = adapter
        return view
    }

    /**
     * couponsClick is passed to the adapter unchanged, so the caller can react to taps on single
     * coupons; null leaves that adapter hook unset.
     */
    fun parseCoupon(parent: ViewGroup, data: YpCouponBean, couponsClick: (() -> Unit)? = null): View {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.mall_ypm_coupon, parent, false)
        view.findViewById<TextView>(com.wohou.waimai.R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvViewAll).setOnClickListener {
            // With no stored token the user is sent to login instead, and the coupon list opens
            // only on a later tap after signing in.
            if (TextUtils.isEmpty(Api.TOKEN)) {
                it.context.startActivity(Utils.getLoginIntent(it.context))
                return@setOnClickListener
            }
            val intent = Intent(parent.context, ShopCouponsActivity::class.java)
            intent.putExtra("shopId", data.shop_id)
            // NEW_TASK lets startActivity succeed even when parent.context is not an Activity,
            // which Android otherwise rejects.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            parent.context.startActivity(intent)
        }
        val rvCoupons: RecyclerView = view.findViewById(com.wohou.waimai.R.id.rvCoupons)
        rvCoupons.layoutManager = LinearLayoutManager(parent.context)
        val adapter = YpCouponsAdapter()
        adapter.onCouponsClick = couponsClick
        adapter.data.addAll(data.items)
        rvCoupons.adapter = adapter
        return view
    }

    fun parseRushBuy(parent: ViewGroup, data: YpRushBuyBean): View {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.mall_ypm_rush_to_buy, parent, false)
        view.findViewById<TextView>(com.wohou.waimai.R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvViewAll).setOnClickListener {
            // Rush-buy, bargain and group-buy all open this same list screen, and the "type" extra
            // string is the only thing that differs between the three links.
            val intent = Intent(parent.context, CommonActivityListActivity::class.java)
            intent.putExtra("type", "rushToBuy")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            parent.context.startActivity(intent)
        }
        val rvRushBuy: RecyclerView = view.findViewById(R.id.rvRushBuy)
        // Two columns, so items fill each row left to right; e.g. five items take three rows, the
        // last holding one item.
        rvRushBuy.layoutManager = GridLayoutManager(parent.context, 2)
        val adapter = YpRushBuyAdapter()
        adapter.data.addAll(data.items)
        rvRushBuy.adapter = adapter
        return view
    }

    fun parseBargain(parent: ViewGroup, data: YpBargainBean): View {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.mall_ypm_bargain, parent, false)
        view.findViewById<TextView>(com.wohou.waimai.R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvViewAll).setOnClickListener {
            val intent = Intent(parent.context, CommonActivityListActivity::class.java)
            intent.putExtra("type", "bargainList")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            parent.context.startActivity(intent)
        }
        val rvBargain: RecyclerView = view.findViewById(R.id.rvBargain)
        rvBargain.layoutManager = LinearLayoutManager(parent.context)
        val adapter = YpBargainAdapter()
        adapter.data.addAll(data.items)
        rvBargain.adapter = adapter
        return view
    }

    fun parseGroupBuy(parent: ViewGroup, data: YpGroupBuyBean): View {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.mall_ypm_group_buy, parent, false)
        view.findViewById<TextView>(com.wohou.waimai.R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvViewAll).setOnClickListener {
            val intent = Intent(parent.context, CommonActivityListActivity::class.java)
            intent.putExtra("type", "groupBuy")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            parent.context.startActivity(intent)
        }
        val rvGroupBuy: RecyclerView = view.findViewById(R.id.rvGroupBuy)
        rvGroupBuy.layoutManager = LinearLayoutManager(parent.context)
        val adapter = YpGroupBuyAdapter()
        adapter.data.addAll(data.items)
        rvGroupBuy.adapter = adapter
        return view
    }

    fun parseRecommend(parent: ViewGroup, data: YpRecommendBean): View {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.mall_ypm_recommend, parent, false)
        view.findViewById<TextView>(com.wohou.waimai.R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvViewAll).setOnClickListener {
            // Unlike the other sections, this link opens the shop home page, passing the id under
            // "shopId" just as the coupon link does.
            val intent = Intent(parent.context, MallShopHomeActivity::class.java)
            intent.putExtra("shopId", data.shop_id)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            parent.context.startActivity(intent)
        }
        val rvRecommend: RecyclerView = view.findViewById(com.wohou.waimai.R.id.rvRecommend)
        // Horizontal and not reversed, so recommendations scroll sideways starting with the first
        // item at the left.
        rvRecommend.layoutManager =
                LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = YpRecommendAdapter()
        adapter.data.addAll(data.items)
        rvRecommend.adapter = adapter
        return view
    }
}
