/*
 * Turns each home-page module bean into a View that is ready to insert but not yet attached. Each
 * parse method inflates or creates a view under the given parent. It then picks a layout, adapter
 * and layout manager from the bean's style string, loads images through Glide, and attaches
 * listener objects that carry the bean or the parent. The object holds no mutable state, and each
 * call builds a fresh view tree. In several methods an unmatched style string leaves a list
 * without adapter or layout manager, and parseActivity returns an empty placeholder View. The
 * shop, goods, news and life modules defer their setup to global-layout listeners registered on
 * the returned view, so that setup runs only once the view has been laid out.
 */
package com.dorronor.mall.utils

import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.CommunityListAdapter
import com.dorronor.common.adapter.HomeDiscountGoodsAdapter
import com.dorronor.common.adapter.HomeRecommendShopAdapter
import com.dorronor.common.adapter.HouseListAdapter
import com.dorronor.common.adapter.JobListAdapter
import com.dorronor.common.adapter.SecondHandListAdapter
import com.dorronor.common.adapter.TopicListAdapter
import com.dorronor.common.model.HpLifeRecommendBean
import com.dorronor.common.model.HpNewsRecommend
import com.dorronor.common.model.LifeComponent
import com.dorronor.common.model.NewsComponent
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.parseColor
import com.dorronor.common.widget.UPMarqueeView
import com.dorronor.mall.adapter.HpBargainCardAdapter
import com.dorronor.mall.adapter.HpBargainLargeAdapter
import com.dorronor.mall.adapter.HpBargainListAdapter
import com.dorronor.mall.adapter.HpCouponAreaAdapter
import com.dorronor.mall.adapter.HpGroupBuyCardAdapter
import com.dorronor.mall.adapter.HpGroupBuyLargeAdapter
import com.dorronor.mall.adapter.HpGroupBuyListAdapter
import com.dorronor.mall.adapter.HpRecommendCardAdapter
import com.dorronor.mall.adapter.HpRecommendLargeAdapter
import com.dorronor.mall.adapter.HpRecommendListAdapter
import com.dorronor.mall.adapter.HpRecommendProductAdapter
import com.dorronor.mall.adapter.HpRushBuyCardAdapter
import com.dorronor.mall.adapter.HpRushBuyLargeAdapter
import com.dorronor.mall.adapter.HpRushBuyListAdapter
import com.dorronor.mall.adapter.MallCateVpAdapter
import com.dorronor.mall.adapter.RvNearbyAdapter
import com.dorronor.mall.model.GoodsBean
import com.dorronor.mall.model.HpActivityBean
import com.dorronor.mall.model.HpBannerBean
import com.dorronor.mall.model.HpBargainBean
import com.dorronor.mall.model.HpCategoryBean
import com.dorronor.mall.model.HpGoodsBean
import com.dorronor.mall.model.HpGroupBuyBean
import com.dorronor.mall.model.HpKeywordBean
import com.dorronor.mall.model.HpRecommendBean
import com.dorronor.mall.model.HpRecommendProduct
import com.dorronor.mall.model.HpRecommendShop
import com.dorronor.mall.model.HpRushBuyBean
import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.model.ShopListBean
import com.dorronor.mall.widget.RvItemDecoration
import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.SameCityTuijianAdapter
import com.dorronor.waimai.model.FilterBean
import com.dorronor.waimai.model.HomeGonggaoBean
import com.dorronor.waimai.model.HomeSameCityInfoRecommend
import com.dorronor.waimai.model.HomeShopItems
import com.dorronor.waimai.model.MyDisCountGoodsBean
import com.dorronor.waimai.utils.GlideImageLoader
import com.dorronor.waimai.widget.RecommendWrapRecyclerView
import com.liaoinstan.springview.utils.DensityUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner

import net.lucode.hackware.magicindicator.MagicIndicator

import java.util.concurrent.atomic.AtomicReference

object HpModuleParser {

    /**
     * Fully qualified class name of this object, usable as a log tag.
     */
    internal val TAG = HpModuleParser::class.java.canonicalName

    /**
     * Builds one horizontal row of hot-search keyword chips, with one TextView per entry in
     * data.content, in content order. The text colour is data.color with a '#' prefix, so the bean
     * carries the hex digits without the hash. A malformed value makes Color.parseColor throw
     * IllegalArgumentException.
     */
    fun parseHotSearchKey(parent: ViewGroup, data: HpKeywordBean): View {

        // Inflated with attachToRoot false, so the view gets layout params from parent but is not
        // added to it; the caller adds it. Most methods below inflate the same way.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_hotsearch_key, parent, false)
        val linearLayout = view.findViewById<LinearLayout>(R.id.ll_hot_search)
        // Clears any children that come from the layout XML, so only the chips built below remain.
        linearLayout.removeAllViews()


        // i is the chip's position in the row; it is used to drop the outer margins at both ends.
        var i = 0
        val total =data.content.size
        for(bean in data.content){
            val keyword = bean.keyword

            val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Every chip gets 8dp on each side, which leaves a 16dp gap between neighbours; at
            // density 3.0 that is 24px per side.
            layoutParams.marginStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8F, parent.context.resources.displayMetrics).toInt()
            layoutParams.marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8F, parent.context.resources.displayMetrics).toInt()
            // The first chip loses its start margin and the last chip loses its end margin, so the
            // row lines up with the container edges. With a single keyword both margins become 0.
            if (i == 0) {
                layoutParams.marginStart = 0
            }
            if (i == total - 1) {
                layoutParams.marginEnd = 0
            }
            val textView = TextView(parent.context)
            textView.text = keyword
            textView.setTextColor(Color.parseColor("#${data.color}"))
            textView.layoutParams = layoutParams
            textView.setBackgroundResource(R.drawable.hottext_background_shape)
            // Padding inside the shaped background is 10dp left and right and 2dp top and bottom.
            textView.setPadding(DensityUtil.dip2px(parent.context, 10f), DensityUtil.dip2px(parent.context, 2f), DensityUtil.dip2px(parent.context, 10f), DensityUtil.dip2px(parent.context, 2f))

            // Each chip gets its own listener built with its keyword, the shared row layout, the
            // chip count and the bean.
            textView.setOnClickListener(HpModuleParserHotSearchKeyClick(keyword, parent, total, data, linearLayout))

            linearLayout.addView(textView)

            i++
        }

        // The background colour is applied only when the bean provides one; otherwise the layout's
        // own background stays.
        if (!TextUtils.isEmpty(data.background_color)) {
            view.setBackgroundColor(Utils.parseColor(data.background_color))
        }
        return view
    }

    /**
     * Builds the category grid as a paged ViewPager with one indicator dot per page. The view
     * height comes from the style string (defaultX) and the item count. MallCateVpAdapter receives
     * a column count and the style string.
     */
    fun parseCategory(parent: ViewGroup, data: HpCategoryBean): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_category, parent, false)

        val layoutParm = view.layoutParams

        // Default height is one row, taken from the dp_104 dimension resource.
        var itemHeight = parent.context.resources.getDimensionPixelSize(R.dimen.dp_104)


        // Traced case by case, "four" passes only with 5 or more items and "five" only with 6 or
        // more. Any other style passes with 0 items or more than 5. Every other combination keeps
        // the single-row default.
        if ((data.content.size > 5 || data.content.size == 0 || (data.defaultX == "four" && data.content.size == 5))
                && (data.defaultX != "four" || data.content.size > 4)
                && (data.defaultX != "five" || data.content.size > 5)) {
            // Two rows minus 16dp: if dp_104 resolves to 312px at density 3.0, the height is 624 -
            // 48 = 576px.
            if (data.defaultX == "four" && data.content.size > 4) {
                itemHeight *= 2
                itemHeight -= DensityUtil.dip2px(parent.context, 16f)

            } else if (data.defaultX == "five" && data.content.size > 5) {

                // Same two-row height for "five", which reaches this branch only with 6 or more
                // items.
                itemHeight *= 2
                itemHeight -= DensityUtil.dip2px(parent.context, 16f)



            } else {
                // Reached by styles other than "four" and "five", such as "six", when they have
                // zero or more than five items. The height is a fixed 244dp, 732px at density 3.0.
                itemHeight = DensityUtil.dip2px(parent.context, 244f)

            }

        }
        // The height is written back through setLayoutParams so the inflated view picks it up.
        layoutParm.height = itemHeight
        view.layoutParams = layoutParm

        val vp = view.findViewById<ViewPager>(R.id.vpCategory)
        val llDots = view.findViewById<LinearLayout>(R.id.llDots)

        // The listener receives the dot row, so page changes can change which dot is highlighted.
        vp.addOnPageChangeListener(HpModuleParserCategoryDotsListener(llDots))


        when (data.defaultX) {
            "four" -> {

                // A "four" page holds 8 items, so the dot count is ceil(size / 8). For example, 8
                // items give 1 dot, 9 give 2 and 17 give 3; an empty list gives 0 dots.
                val size = (Math.ceil((data.content.size / 8f).toDouble())).toInt()

                for (i in 0..size - 1) {
                    val dot = View(parent.context)
                    // Only the first dot starts dark (#999999), matching the ViewPager's initial
                    // page 0; the others start light (#eeeeee).
                    if (i == 0) {
                        dot.setBackgroundColor(Color.parseColor("#999999"))
                    } else {
                        dot.setBackgroundColor(Color.parseColor("#eeeeee"))

                    }

                    // Each dot is a 12dp by 1dp bar with an 8dp start margin; at density 3.0 that
                    // is 36px by 3px.
                    val layoutParams = LinearLayout.LayoutParams( DensityUtil.dip2px(parent.context,  12F), DensityUtil.dip2px(parent.context,  1F))
                    layoutParams.marginStart = DensityUtil.dip2px(parent.context, 8f)
                    llDots.addView(dot, layoutParams)
                }
                // The "four" style uses 4 columns per row.
                val adapter = MallCateVpAdapter(parent.context, 4, data.defaultX)
                adapter.setData(data)
                // The click handlers for the three styles are passed as values rather than
                // constructed, so the same instance serves every call.
                adapter.setOnCateClickListener(HpModuleParserCategoryFourClick)
                vp.adapter = adapter
            }
            "five" -> {

                // A "five" page holds 10 items: 10 items give 1 dot, 11 give 2 and 21 give 3.
                val size = (Math.ceil((data.content.size / 10f).toDouble())).toInt()

                for (i in 0..size - 1) {
                    val dot = View(parent.context)
                    if (i == 0) {
                        dot.setBackgroundColor(Color.parseColor("#999999"))
                    } else {
                        dot.setBackgroundColor(Color.parseColor("#eeeeee"))
                    }

                    val layoutParams = LinearLayout.LayoutParams( DensityUtil.dip2px(parent.context,  12F), DensityUtil.dip2px(parent.context,  1F))
                    layoutParams.marginStart = DensityUtil.dip2px(parent.context, 8f)
                    llDots.addView(dot, layoutParams)
                }

                // The "five" style uses 5 columns per row; the style string is passed on with it.
                val adapter = MallCateVpAdapter(parent.context, 5, data.defaultX)
                adapter.setData(data)
                adapter.setOnCateClickListener(HpModuleParserCategoryFiveClick)
                vp.adapter = adapter
            }
            "six" -> {

                // "six" adds no dots, so the check after the when also keeps the row hidden.
                llDots.visibility = View.GONE

                // "six" also uses 5 columns; only the style string distinguishes it from "five"
                // here.
                val adapter = MallCateVpAdapter(parent.context, 5, data.defaultX)
                adapter.setData(data)
                adapter.setOnCateClickListener(HpModuleParserCategorySixClick)
                vp.adapter = adapter
            }
        }
        // One page or none needs no indicator, so the dot row shows only when at least two dots
        // were added. A style outside the three branches adds no dots and no adapter.
        if (llDots.childCount <= 1) {
            llDots.visibility = View.GONE
        } else {
            llDots.visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(data.background_color)) {
            view.setBackgroundColor(Utils.parseColor(data.background_color))
        }
        return view

    }


    /**
     * Builds an image banner whose height follows the aspect code in data.adminClass. The height
     * is measured against the screen width minus a 12dp margin on each side.
     */
    fun parseBanner(parent: ViewGroup, data: HpBannerBean): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_looper_banner, parent, false)

        val banner = view.findViewById<Banner>(R.id.lyBanner)
        val displayMetrics = parent.context.resources.displayMetrics

        val params = banner.layoutParams
        // Example: a 1080px-wide screen at density 3.0 gives 1080 - 36 * 2 = 1008px.
        val maxWidth = displayMetrics.widthPixels - dp2px(12, parent.context).toInt() * 2
        // Each code sets height = maxWidth / ratio, truncated. With 1008px: "p11" gives 1008,
        // "p31" 336, "p169" 567, "p54" 806, "p72" 288 and "p41" 252. An unknown code keeps the
        // height from the layout XML.
        when (data.adminClass) {
            "p11" -> {
                params.height = maxWidth
            }
            "p31" -> {
                params.height = (maxWidth / 3.0).toInt()
            }
            "p169" -> {
                params.height = (maxWidth / 1.7777778f).toInt()
            }
            "p54" -> {
                params.height = (maxWidth / 1.25).toInt()
            }
            "p72" -> {
                params.height = (maxWidth / 3.5).toInt()
            }
            "p41" -> {
                params.height = (maxWidth / 4.0).toInt()
            }
        }
        banner.layoutParams = params

        // One image URL per content entry, in content order; the slide positions follow this list.
        val images = mutableListOf<String>()
        for (bean in data.content) {
            images.add(bean.banner)
        }

        banner.isAutoPlay(true)
        // Slides advance every 1500ms while autoplay is on.
        banner.setDelayTime(1500)
        banner.setImages(images)
        banner.setImageLoader(GlideImageLoader(true))
        // When banner_lunbo is "hide", autoplay is switched off before start(). Every tap, on the
        // banner view or on any slide, then goes to the same whole-module handler instead of a
        // per-slide one.
        if ("hide" == data.banner_lunbo) {
            banner.setOnClickListener(HpModuleParserBannerClick(data))
            // A new handler instance is created for each slide tap, and the banner view is passed
            // to it as the clicked view.
            banner.setOnBannerListener { HpModuleParserBannerClick(data).onClick(banner) }
            banner.isAutoPlay(false)
            banner.start()
        } else {
            // Per-slide listener; the banner library reports the tapped slide's position to it.
            banner.setOnBannerListener(HpModuleParserBannerItemClick(data))
            banner.start()

        }
        if (!TextUtils.isEmpty(data.background_color)) {
            view.setBackgroundColor(Utils.parseColor(data.background_color))
        }
        return view
    }


    /**
     * Builds the rush-buy module: an optional title image, then data.items laid out by defaultX.
     * "small" is a list, "middle" a 2-column grid and "big" a list of large cards, and each
     * adapter is coloured by data.newX.color.
     */
    fun parseRushBuy(parent: ViewGroup, data: HpRushBuyBean): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_rush_to_buy, parent, false)

        val ivTitle = view.findViewById<ImageView>(R.id.ivTitle)

        // The title image is loaded and made clickable only when title.style is exactly "show";
        // otherwise it is hidden.
        if ("show" == data.title.style) {
            Glide.with(parent.context).asBitmap()
                    .load(data.title.photo).into(ivTitle)

            ivTitle.setOnClickListener(HpModuleParserRushBuyListClick(parent))
        } else {
            ivTitle.visibility = View.GONE
        }

        // The title is handled first. Then a null or empty item list hides the whole module and
        // returns before the RecyclerView is touched.
        if (data.items == null || data.items.isEmpty()) {
            view.visibility = View.GONE
            return view
        }

        val rvRushBuy = view.findViewById<RecyclerView>(R.id.rvRushBuy)

        // Any other defaultX leaves the RecyclerView with no layout manager or adapter, so it
        // shows nothing.
        when (data.defaultX) {

            "small" -> {
                rvRushBuy.layoutManager = LinearLayoutManager(parent.context)
                val adapter = HpRushBuyListAdapter(data.newX.color)
                // Items go into the adapter's list before the adapter is attached, so the first
                // layout pass already sees them.
                adapter.data.addAll(data.items)
                rvRushBuy.adapter = adapter
            }
            "middle" -> {
                rvRushBuy.layoutManager = GridLayoutManager(parent.context, 2)
                // Only this grid variant gets a spacing decoration here.
                rvRushBuy.addItemDecoration(RvItemDecoration(parent.context, 8, true))

                val adapter = HpRushBuyCardAdapter(data.newX.color)
                adapter.data.addAll(data.items)
                rvRushBuy.adapter = adapter

            }
            "big" -> {
                rvRushBuy.layoutManager = LinearLayoutManager(parent.context)

                val adapter = HpRushBuyLargeAdapter(data.newX.color)
                adapter.data.addAll(data.items)
                rvRushBuy.adapter = adapter

            }
        }

        return view


    }

    /**
     * Group-buy counterpart of parseRushBuy, with the same title, empty-list and defaultX rules.
     * The "big" adapter also takes data.button.
     */
    fun parseGroupBuy(parent: ViewGroup, data: HpGroupBuyBean): View {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_group_buy, parent, false)

        val ivTitle = view.findViewById<ImageView>(R.id.ivTitle)

        if ("show" == data.title.style) {
            Glide.with(parent.context).asBitmap()
                    .load(data.title.photo).into(ivTitle)

            ivTitle.setOnClickListener(HpModuleParserGroupBuyListClick(parent))
        } else {
            ivTitle.visibility = View.GONE
        }
        // Visibility is set from the item list and then tested for the early return. A null or
        // empty list yields a GONE view, and a non-empty list forces the view VISIBLE.
        view.visibility = if (data.items == null || data.items.isEmpty()) View.GONE else View.VISIBLE
        if (view.visibility == View.GONE) return view

        when (data.defaultX) {

            "small" -> {
                val rvGroupBuy = view.findViewById<RecyclerView>(R.id.rvGroupBuy)
                rvGroupBuy.layoutManager = LinearLayoutManager(parent.context)
                val adapter = HpGroupBuyListAdapter(data.newX.color)
                adapter.data.addAll(data.items)
                rvGroupBuy.adapter = adapter
            }
            "middle" -> {
                val rvGroupBuy = view.findViewById<RecyclerView>(R.id.rvGroupBuy)
                rvGroupBuy.layoutManager = GridLayoutManager(parent.context, 2)
                val adapter = HpGroupBuyCardAdapter(data.newX.color)
                adapter.data.addAll(data.items)
                rvGroupBuy.adapter = adapter

            }
            "big" -> {
                val rvGroupBuy = view.findViewById<RecyclerView>(R.id.rvGroupBuy)
                rvGroupBuy.layoutManager = LinearLayoutManager(parent.context)

                // Only the large variant receives the button settings in this module.
                val adapter = HpGroupBuyLargeAdapter(data.newX.color, data.button)
                adapter.data.addAll(data.items)
                rvGroupBuy.adapter = adapter

            }
        }

        return view


    }

    /**
     * Bargain module, with the same title, empty-list and defaultX rules as parseGroupBuy. All
     * three adapters receive the newX style and colour plus data.button.
     */
    fun parseBargain(parent: ViewGroup, data: HpBargainBean): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_bargain, parent, false)
        val ivTitle = view.findViewById<ImageView>(R.id.ivTitle)

        if ("show" == data.title.style) {
            Glide.with(parent.context)
                    .asBitmap().load(data.title.photo).into(ivTitle)

            ivTitle.setOnClickListener(HpModuleParserBargainListClick(parent))
        } else {
            ivTitle.visibility = View.GONE
        }
        // Same visibility-then-return pattern as parseGroupBuy.
        view.visibility = if (data.items == null || data.items.isEmpty()) View.GONE else View.VISIBLE
        if (view.visibility == View.GONE) return view

        when (data.defaultX) {

            "small" -> {
                val rvBargain = view.findViewById<RecyclerView>(R.id.rvBargain)
                rvBargain.layoutManager = LinearLayoutManager(parent.context)
                val adapter = HpBargainListAdapter(data.newX.style, data.newX.color, data.button)
                adapter.data.addAll(data.items)
                rvBargain.adapter = adapter
            }
            "middle" -> {
                val rvBargain = view.findViewById<RecyclerView>(R.id.rvBargain)
                rvBargain.layoutManager = GridLayoutManager(parent.context, 2)
                val adapter = HpBargainCardAdapter(data.newX.style, data.newX.color, data.button)
                adapter.data.addAll(data.items)
                rvBargain.adapter = adapter

            }
            "big" -> {
                val rvBargain = view.findViewById<RecyclerView>(R.id.rvBargain)
                rvBargain.layoutManager = LinearLayoutManager(parent.context)

                val adapter = HpBargainLargeAdapter(data.newX.style, data.newX.color, data.button)
                adapter.data.addAll(data.items)
                rvBargain.adapter = adapter

            }
        }

        return view
    }

    /**
     * Recommended-goods module, built the same way as parseBargain and with the same three
     * defaultX layouts.
     */
    fun parseRecommend(parent: ViewGroup, data: HpRecommendBean): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_recommend, parent, false)

        val ivTitle = view.findViewById<ImageView>(R.id.ivTitle)

        if ("show" == data.title.style) {
            Glide.with(parent.context)
                    .asBitmap().load(data.title.photo).into(ivTitle)

            ivTitle.setOnClickListener(HpModuleParserRecommendIndexClick(parent))
        } else {
            ivTitle.visibility = View.GONE
        }
        view.visibility = if (data.items == null || data.items.isEmpty()) View.GONE else View.VISIBLE
        if (view.visibility == View.GONE) return view

        when (data.defaultX) {

            "small" -> {
                // This id comes from the com.wohou.waimai R class, not the imported one; the other
                // two branches use the same id.
                val rvRecommend = view.findViewById<RecyclerView>(com.wohou.waimai.R.id.rvRecommend)
                rvRecommend.layoutManager = LinearLayoutManager(parent.context)
                val adapter = HpRecommendListAdapter(data.newX.style, data.newX.color, data.button)
                adapter.data.addAll(data.items)
                rvRecommend.adapter = adapter
            }
            "middle" -> {
                val rvRecommend = view.findViewById<RecyclerView>(com.wohou.waimai.R.id.rvRecommend)
                rvRecommend.layoutManager = GridLayoutManager(parent.context, 2)
                val adapter = HpRecommendCardAdapter(data.newX.style, data.newX.color, data.button)
                adapter.data.addAll(data.items)
                rvRecommend.adapter = adapter

            }
            "big" -> {
                val rvRecommend = view.findViewById<RecyclerView>(com.wohou.waimai.R.id.rvRecommend)
                rvRecommend.layoutManager = LinearLayoutManager(parent.context)

                val adapter = HpRecommendLargeAdapter(data.newX.style, data.newX.color, data.button)
                adapter.data.addAll(data.items)
                rvRecommend.adapter = adapter

            }
        }

        return view
    }

    /**
     *
     * @param statusBarHeight 状态栏高度
     * @param actionBarHeight 表头高度
     */
    fun parseShop(parent: ViewGroup, data: HpShopBean, statusBarHeight: Int, actionBarHeight: Int, waimaiData: HomeShopItems?, mallData: ShopListBean?): View {

        // Height left below the status and action bars; for example, 2160 - 72 - 144 = 1944px. It
        // is passed to the layout listener, which uses it after layout.
        val rvHeight = parent.context.resources.displayMetrics.heightPixels - statusBarHeight - actionBarHeight

        // When from is "all" the mall shop layout is inflated; any other value inflates the waimai
        // shop layout.
        val view = if (data.from == "all")
            LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_shop, parent, false)
        else
            LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_waimai_shop, parent, false)


        val srlMain = view.findViewById<SmartRefreshLayout>(com.wohou.waimai.R.id.srlMain)
        // Pull-to-refresh is turned off on the embedded refresh layout; the shop, goods and news
        // modules all do this.
        srlMain.setEnableRefresh(false)
        val rvShops = view.findViewById<RecyclerView>(R.id.rvShops)
        val rvThreeMenu = view.findViewById<RecyclerView>(R.id.rv_three_menu)
        val llCategory = view.findViewById<View>(com.wohou.waimai.R.id.llShopCategory)
        val clTag = view.findViewById<View>(R.id.cl_titleTag)
        // A mutable flag shared with the layout listener. It records whether the quick filter is
        // open and starts false.
        val isShops = AtomicReference<Boolean?>(false)

        // The rv_three_menu list shows only when quick_filter exists and its open field is exactly
        // "1". A missing quick_filter or any other value hides it.
        if (data.quick_filter != null) {
            if ("1" == data.quick_filter.open) {
                isShops.set(true)
                rvThreeMenu.visibility = View.VISIBLE


            } else {
                isShops.set(false)
                rvThreeMenu.visibility = View.GONE
            }

        } else {
            rvThreeMenu.visibility = View.GONE
        }

        // 先初始化
        FilterBean.init()
        val llShopCategory = view.findViewById<View>(com.wohou.waimai.R.id.llShopCategory)

        // The rest of the setup needs measured sizes, so it goes to a global-layout listener that
        // receives every view found above, the flag, rvHeight and the optional waimai and mall
        // data. Nothing else is filled in until the view has been laid out.
        view.viewTreeObserver.addOnGlobalLayoutListener(HpModuleParserShopLayoutListener(view, rvHeight, data, parent, llShopCategory, mallData, rvShops, isShops, rvThreeMenu, srlMain, waimaiData, clTag, llCategory))
        return view
    }


    /**
     * Builds the full-screen goods module; its list setup is deferred to a global-layout listener,
     * as in parseShop.
     */
    fun parseGoods(parent: ViewGroup, data: HpGoodsBean, statusBarHeight: Int, actionBarHeight: Int, goodsBean: GoodsBean?): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_goods, parent, false)

        // The cast requires the LayoutParams generated by parent to be LinearLayout.LayoutParams,
        // which holds when parent is a LinearLayout. Any other kind of parent makes this line
        // throw ClassCastException.
        val layoutParams = view.layoutParams as LinearLayout.LayoutParams


        // The module is sized to the full screen width and to the screen height minus
        // actionBarHeight; for example, 2160 - 144 = 2016px.
        layoutParams.width = parent.context.resources.displayMetrics.widthPixels
        layoutParams.height = parent.context.resources.displayMetrics.heightPixels - actionBarHeight

        // requestLayout makes the new size take effect on the next layout pass.
        view.requestLayout()

        when (data.newX.style) {
            "list" -> {

            }
        }

        val srlMain = view.findViewById<SmartRefreshLayout>(com.wohou.waimai.R.id.srlMain)
        srlMain.setEnableRefresh(false)

        val rvGoods = view.findViewById<RecyclerView>(R.id.rvShopGoods)
        val llGoodsCategory = view.findViewById<View>(R.id.llGoodsCategory)
        // The listener gets the goods list, its category bar, the refresh layout, the bean and the
        // optional goodsBean.
        view.viewTreeObserver.addOnGlobalLayoutListener(HpModuleParserGoodsLayoutListener(view, parent, llGoodsCategory, goodsBean, data, rvGoods, srlMain))


        return view
    }

    /**
     * Builds one of the activity or coupon layouts chosen by data.defaultX, "stA" through "stI".
     * Each style fills fixed image slots from data.content by index, and each slot gets its own
     * click listener carrying the bean. An unknown style yields an empty View.
     */
    fun parseActivity(parent: ViewGroup, data: HpActivityBean): View {
        var view: View? = null
        when (data.defaultX) {

            "stA" -> {
                view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.mall_hpm_coupon_area_1, parent, false)

                val ivTitle = view.findViewById<ImageView>(R.id.iv_title)


                // Every style shows its title banner only when title.banner is non-empty;
                // otherwise the title is hidden and gets no listener.
                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap()
                            .load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(HpModuleParserActivityStATitleClick(data))
                } else {
                    ivTitle.visibility = View.GONE
                }

                val ryCoupons = view.findViewById<RecyclerView>(R.id.rv_coupons)
                // "stA" shows every content entry in a horizontal coupon strip, so any count
                // works, including zero.
                ryCoupons.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
                val adapter = HpCouponAreaAdapter()
                adapter.data.addAll(data.content)
                ryCoupons.adapter = adapter
            }

            "stB" -> {
                view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.mall_hpm_coupon_area_2, parent, false)

                val ivTitle = view.findViewById<ImageView>(R.id.iv_title)


                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap()
                            .load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(HpModuleParserActivityStBTitleClick(data))
                } else {
                    ivTitle.visibility = View.GONE
                }

                val ivLeft = view.findViewById<ImageView>(R.id.iv_left)
                // "stB" needs at least two content entries: index 0 fills the left image and index
                // 1 the right, both loaded through Utils.LoadRoundPicture. Fewer entries throw
                // IndexOutOfBoundsException.
                Utils.LoadRoundPicture(parent.context, data.content[0].banner, ivLeft)
                ivLeft.setOnClickListener(HpModuleParserActivityStBLeftClick(data))

                val ivRight = view.findViewById<ImageView>(R.id.iv_right)
                Utils.LoadRoundPicture(parent.context, data.content[1].banner, ivRight)
                ivRight.setOnClickListener(HpModuleParserActivityStBRightClick(data))

            }
            "stC" -> {

                view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.mall_hpm_coupon_area_4, parent, false)
                val ivTitle = view.findViewById<ImageView>(R.id.iv_title)


                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap()
                            .load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(HpModuleParserActivityStCTitleClick(data))
                } else {
                    ivTitle.visibility = View.GONE
                }


                val ivLeft = view.findViewById<ImageView>(R.id.iv_left)
                // "stC" needs at least three entries: 0 fills the left image, 1 the top and 2 the
                // bottom.
                Utils.LoadRoundPicture(parent.context, data.content[0].banner, ivLeft)
                ivLeft.setOnClickListener(HpModuleParserActivityStCLeftClick(data))


                val ivTop = view.findViewById<ImageView>(R.id.iv_top)
                Utils.LoadRoundPicture(parent.context, data.content[1].banner, ivTop)
                ivTop.setOnClickListener(HpModuleParserActivityStCTopClick(data))

                val ivBottom = view.findViewById<ImageView>(R.id.iv_bottom)
                Utils.LoadRoundPicture(parent.context, data.content[2].banner, ivBottom)
                ivBottom.setOnClickListener(HpModuleParserActivityStCBottomClick(data))


            }
            "stD" -> {
                view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.mall_hpm_coupon_area_5, parent, false)

                val ivTitle = view.findViewById<ImageView>(R.id.iv_title)


                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap()
                            .load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(HpModuleParserActivityStDTitleClick(data))

                } else {
                    ivTitle.visibility = View.GONE
                }

                val ivLeftTop = view.findViewById<ImageView>(R.id.iv_left_top)
                // "stD" needs at least four entries: 0 fills top-left, 1 top-right, 2 bottom-left
                // and 3 bottom-right.
                Utils.LoadRoundPicture(parent.context, data.content[0].banner, ivLeftTop)
                ivLeftTop.setOnClickListener(HpModuleParserActivityStDLeftTopClick(data))


                val ivRightTop = view.findViewById<ImageView>(R.id.iv_right_top)

                Utils.LoadRoundPicture(parent.context, data.content[1].banner, ivRightTop)
                ivRightTop.setOnClickListener(HpModuleParserActivityStDRightTopClick(data))

                val ivLeftBottom = view.findViewById<ImageView>(R.id.iv_left_bottom)

                Utils.LoadRoundPicture(parent.context, data.content[2].banner, ivLeftBottom)

                ivLeftBottom.setOnClickListener(HpModuleParserActivityStDLeftBottomClick(data))
                val ivRightBottom = view.findViewById<ImageView>(R.id.iv_right_bottom)
                Utils.LoadRoundPicture(parent.context, data.content[3].banner, ivRightBottom)
                ivRightBottom.setOnClickListener(HpModuleParserActivityStDRightBottomClick(data))

            }
            "stE" -> {
                view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.mall_hpm_coupon_area_6, parent, false)


                val ivTitle = view.findViewById<ImageView>(R.id.iv_title)


                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap()
                            .load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(HpModuleParserActivityStETitleClick(data))
                } else {
                    ivTitle.visibility = View.GONE
                }

                val ivBigThumb = view.findViewById<ImageView>(R.id.iv_big_thumb)

                // "stE" needs at least four entries: 0 is the big thumbnail, 1 the big left image,
                // and 2 and 3 the two small images. From here on the slots load through Glide
                // directly rather than LoadRoundPicture.
                Glide.with(parent.context).asBitmap().load(data.content[0].banner).into(ivBigThumb)
                ivBigThumb.setOnClickListener(HpModuleParserActivityStEBigThumbClick(data))
                val ivBigLeft = view.findViewById<ImageView>(R.id.iv_big_left)

                Glide.with(parent.context).asBitmap().load(data.content[1]?.banner).into(ivBigLeft)
                ivBigLeft.setOnClickListener(HpModuleParserActivityStEBigLeftClick(data))


                val ivSmallLeft = view.findViewById<ImageView>(R.id.iv_small_left)

                Glide.with(parent.context).asBitmap().load(data.content[2]?.banner).into(ivSmallLeft)
                ivSmallLeft.setOnClickListener(HpModuleParserActivityStESmallLeftClick(data))

                val ivSmallRight = view.findViewById<ImageView>(R.id.iv_small_right)

                Glide.with(parent.context).asBitmap().load(data.content[3]?.banner).into(ivSmallRight)
                ivSmallRight.setOnClickListener(HpModuleParserActivityStESmallRightClick(data))

            }
            "stF" -> {
                view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.mall_hpm_coupon_area_7, parent, false)


                val ivTitle = view.findViewById<ImageView>(R.id.iv_title)


                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap()
                            .load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(HpModuleParserActivityStFTitleClick(data))
                } else {
                    ivTitle.visibility = View.GONE
                }


                val ivLeft = view.findViewById<ImageView>(R.id.iv_left)

                // "stF" needs at least six entries, indexes 0 to 5 in this order: left, right,
                // left one, left two, right one, right two.
                Glide.with(parent.context).asBitmap()
                        .load(data.content[0]?.banner).into(ivLeft)
                ivLeft.setOnClickListener(HpModuleParserActivityStFLeftClick(data))
                val ivRight = view.findViewById<ImageView>(R.id.iv_right)
                Glide.with(parent.context).asBitmap()
                        .load(data.content[1]?.banner).into(ivRight)
                ivRight.setOnClickListener(HpModuleParserActivityStFRightClick(data))
                val ivLeftOne = view.findViewById<ImageView>(R.id.iv_left_one)
                Glide.with(parent.context).asBitmap()
                        .load(data.content[2]?.banner).into(ivLeftOne)
                ivLeftOne.setOnClickListener(HpModuleParserActivityStFLeftOneClick(data))

                val ivLeftTwo = view.findViewById<ImageView>(R.id.iv_left_two)
                Glide.with(parent.context).asBitmap()
                        .load(data.content[3]?.banner).into(ivLeftTwo)
                ivLeftTwo.setOnClickListener(HpModuleParserActivityStFLeftTwoClick(data))

                val ivRightOne = view.findViewById<ImageView>(R.id.iv_right_one)
                Glide.with(parent.context).asBitmap()
                        .load(data.content[4]?.banner).into(ivRightOne)
                ivRightOne.setOnClickListener(HpModuleParserActivityStFRightOneClick(data))

                val ivRightTwo = view.findViewById<ImageView>(R.id.iv_right_two)
                Glide.with(parent.context).asBitmap()
                        .load(data.content[5]?.banner).into(ivRightTwo)
                ivRightTwo.setOnClickListener(HpModuleParserActivityStFRightTwoClick(data))

            }
            "stG" -> {
                view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.mall_hpm_coupon_area_3, parent, false)
                val ivTitle = view.findViewById<ImageView>(R.id.iv_title)


                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap()
                            .load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(HpModuleParserActivityStGTitleClick(data))

                } else {
                    ivTitle.visibility = View.GONE
                }

                val ivBigThumb = view.findViewById<ImageView>(R.id.iv_big_thumb)

                // "stG" uses only the first content entry.
                Glide.with(parent.context).asBitmap().load(data.content[0].banner).into(ivBigThumb)
                ivBigThumb.setOnClickListener(HpModuleParserActivityStGBigThumbClick(data))


            }
            "stH" -> {
                view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.mall_hpm_act_style_8, parent, false)
                val ivTitle = view.findViewById<ImageView>(R.id.iv_title)


                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap()
                            .load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(HpModuleParserActivityStHTitleClick(data))

                } else {
                    ivTitle.visibility = View.GONE
                }

                val ivTopLeft = view.findViewById<ImageView>(R.id.iv_top_left)

                // "stH" needs at least six entries: the top row takes 0 to 2 and the bottom row 3
                // to 5, each from left to right.
                Glide.with(parent.context).asBitmap().load(data.content[0]?.banner).into(ivTopLeft)
                ivTopLeft.setOnClickListener(HpModuleParserActivityStHTopLeftClick(data))

                val ivTopMiddle = view.findViewById<ImageView>(R.id.iv_top_middle)

                Glide.with(parent.context).asBitmap().load(data.content[1]?.banner).into(ivTopMiddle)
                ivTopMiddle.setOnClickListener(HpModuleParserActivityStHTopMiddleClick(data))

                val ivTopRight = view.findViewById<ImageView>(R.id.iv_top_right)

                Glide.with(parent.context).asBitmap().load(data.content[2]?.banner).into(ivTopRight)
                ivTopRight.setOnClickListener(HpModuleParserActivityStHTopRightClick(data))

                val ivBottomLeft = view.findViewById<ImageView>(R.id.iv_bottom_left)

                Glide.with(parent.context).asBitmap().load(data.content[3]?.banner).into(ivBottomLeft)
                ivBottomLeft.setOnClickListener(HpModuleParserActivityStHBottomLeftClick(data))

                val ivBottomMiddle = view.findViewById<ImageView>(R.id.iv_bottom_middle)

                Glide.with(parent.context).asBitmap().load(data.content[4]?.banner).into(ivBottomMiddle)
                ivBottomMiddle.setOnClickListener(HpModuleParserActivityStHBottomMiddleClick(data))

                val ivBottomRight = view.findViewById<ImageView>(R.id.iv_bottom_right)

                Glide.with(parent.context).asBitmap().load(data.content[5]?.banner).into(ivBottomRight)
                ivBottomRight.setOnClickListener(HpModuleParserActivityStHBottomRightClick(data))
            }
            "stI" -> {
                view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.mall_hpm_act_style_9, parent, false)

                // "stI" sets its background here from background_color with a '#' prefix. The
                // shared step after the when sets it again when background_color is non-empty, so
                // that later call decides the final colour.
                view.setBackgroundColor(parseColor("#${data.background_color}"))
                val ivTitle = view.findViewById<ImageView>(R.id.iv_title)


                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap()
                            .load(data.title.banner).into(ivTitle)

                    ivTitle.setOnClickListener(HpModuleParserActivityStITitleClick(data))

                } else {
                    ivTitle.visibility = View.GONE
                }

                val ivTopLeft = view.findViewById<ImageView>(R.id.iv_top_left)

                // "stI" needs at least four entries: 0 fills top-left, 1 top-right, 2 bottom-left
                // and 3 bottom-right.
                Glide.with(parent.context).asBitmap().load(data.content[0]?.banner).into(ivTopLeft)
                ivTopLeft.setOnClickListener(HpModuleParserActivityStITopLeftClick(data))

                val ivTopRight = view.findViewById<ImageView>(R.id.iv_top_right)

                Glide.with(parent.context).asBitmap().load(data.content[1]?.banner).into(ivTopRight)
                ivTopRight.setOnClickListener(HpModuleParserActivityStITopRightClick(data))

                val ivBottomLeft = view.findViewById<ImageView>(R.id.iv_bottom_left)

                Glide.with(parent.context).asBitmap().load(data.content[2]?.banner).into(ivBottomLeft)
                ivBottomLeft.setOnClickListener(HpModuleParserActivityStIBottomLeftClick(data))

                val ivBottomRight = view.findViewById<ImageView>(R.id.iv_bottom_right)
                Glide.with(parent.context).asBitmap().load(data.content[3]?.banner).into(ivBottomRight)

                ivBottomRight.setOnClickListener(HpModuleParserActivityStIBottomRightClick(data))
            }

        }

        // Fallback for unmatched styles: an empty View, so callers always receive a non-null view.
        if (view == null) {
            view = View(parent.context)
        }

        // This runs for every style, including the empty fallback.
        if (!TextUtils.isEmpty(data.background_color)) {
            view.setBackgroundColor(Utils.parseColor(data.background_color))
        }
        return view

    }

    /**
     * 处理首页公告
     */
    fun parserGonggao(parent: ViewGroup, data: HomeGonggaoBean): View {
        // Builds the notice bar as a single TextView showing the notice title.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.home_gonggao_layout, parent, false)
        val tv_gonggao = view.findViewById<TextView>(R.id.tv_gonggao)




        // The notice shows only when open equals "1"; any other value hides the view. The title is
        // read with a safe call, so a null gonggao sets null text, which the TextView shows as
        // empty.
        if (!data.open.equals("1")) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            tv_gonggao.text = data.gonggao?.title
        }

        // The listener is attached in both cases; a hidden view receives no taps.
        tv_gonggao.setOnClickListener(HpModuleParserGonggaoClick(data))
        return view
    }

    /**
     * 处理商品推荐
     */

    fun parseRecommendProduct(parent: ViewGroup, data: HpRecommendProduct): View {
        // This module is a bare RecyclerView created in code, matching the parent's width and
        // wrapping its content height.
        val view = RecyclerView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        view.layoutManager = LinearLayoutManager(parent.context)

        // data.defaultX is passed on to the adapter unchanged, and the list always scrolls
        // vertically.
        val adapter = HpRecommendProductAdapter(parent.context, data.defaultX)
        adapter.addData(data.items)
        view.adapter = adapter

        return view
    }

    /**
     * 处理商品
     */

    fun parseDisCountGoods(parent: ViewGroup, data: MyDisCountGoodsBean): View {
        // Horizontal discount-goods strip with an optional title banner.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.waimai_discountgoods_view, parent, false)
        val rvDisCountGoods = view.findViewById<RecyclerView>(R.id.rvDisCountGoods)
        val ivTitle = view.findViewById<ImageView>(R.id.iv_title)


        if (!TextUtils.isEmpty(data.title.banner)) {
            Glide.with(parent.context).asBitmap()
                    .load(data.title.banner).into(ivTitle)
            // The title banner's listener carries the bean; item taps, set below, go to a listener
            // built with parent.
            ivTitle.setOnClickListener(HpModuleParserDisCountGoodsTitleClick(data))
        } else {
            ivTitle.visibility = View.GONE
        }


        // The strip scrolls horizontally and is not reversed.
        rvDisCountGoods.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
        val adapter = HomeDiscountGoodsAdapter(parent.context)
        adapter.addData(data.items)
        adapter.setOnItemClickListener(HpModuleParserDisCountGoodsItemClick(parent))
        rvDisCountGoods.adapter = adapter

        return view
    }

    /**
     * 处理首页精品推荐
     */

    fun parseRecommendShop(parent: ViewGroup, data: HpRecommendShop): View {

        // The "two" style is a horizontal carousel that snaps one item at a time, with one dot per
        // item and a timed task. Any other style is a vertical nearby list that also receives
        // data.youhui.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.waimai_shop_tuijian_view, parent, false)
        val rvWaimaiShop = view.findViewById<RecyclerView>(R.id.rvWaimaiShop)
        val llDots = view.findViewById<LinearLayout>(R.id.llDots)
        if ("two" == data.defaultX) {
            // Dots are added only for two or more items, so a single-item carousel shows no
            // indicator. The first dot starts dark and the others light, as in parseCategory.
            if (data.items != null && data.items.size > 1) {

                for (i in 0..data.items.size - 1) {
                    val dot = View(parent.context)
                    if (i == 0) {
                        dot.setBackgroundColor(Color.parseColor("#999999"))
                    } else {
                        dot.setBackgroundColor(Color.parseColor("#eeeeee"))
                    }
                    val layoutParams = LinearLayout.LayoutParams(DensityUtil.dip2px(parent.context, 12F), DensityUtil.dip2px(parent.context, 1F))
                    layoutParams.marginStart = DensityUtil.dip2px(parent.context, 8f)
                    llDots.addView(dot, layoutParams)
                }
            }

            rvWaimaiShop.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
            val adapter = HomeRecommendShopAdapter(parent.context)
            adapter.addData(data.items)
            adapter.setOnItemClickListener(HpModuleParserRecommendShopItemClick(parent))
            rvWaimaiShop.adapter = adapter
            // Handler() binds to the calling thread's Looper, so this method must run on a thread
            // that has one, such as the main thread. BannerTask first runs 4000ms later and
            // receives the list, the same handler and the dot row.
            val mHandler = Handler()
            mHandler.postDelayed(BannerTask(rvWaimaiShop, mHandler, llDots), 4000L)
            // PagerSnapHelper makes each fling stop with one item aligned in the list.
            PagerSnapHelper().attachToRecyclerView(rvWaimaiShop)
        } else {

            // Non-"two" styles get no dots, no timed task and no snapping.
            rvWaimaiShop.layoutManager = LinearLayoutManager(parent.context);
            val adapter = RvNearbyAdapter(parent.context, data.youhui)
            adapter.addItemDataList(data.items)
            rvWaimaiShop.adapter = adapter
        }




        return view
    }


    /**
     * @deprecated 同城信息
     */
    @Deprecated(message = "同城信息5.2弃用", level = DeprecationLevel.ERROR)
    fun parserSameCityTuijian(parent: ViewGroup, sameCityTuijianBean: HomeSameCityInfoRecommend): View {
        // DeprecationLevel.ERROR turns any call to this method into a compile error. The body
        // builds a list with a separate header image and hands the whole bean to
        // SameCityTuijianAdapter.
        val context = parent.context;
        val mInflater = LayoutInflater.from(context)

        val view = mInflater.inflate(R.layout.samecity_tuijian_layout, parent, false)
        // The header is inflated on its own and later added through the
        // RecommendWrapRecyclerView's addHeaderView, after the adapter is set.
        val mHeaderLayout = mInflater.inflate(R.layout.samecity_tuijian_head_layout, parent, false);

        val recyclerView = view.findViewById<RecommendWrapRecyclerView>(R.id.rv_samecity_tuijian)
        val tuijianHeadImg = mHeaderLayout.findViewById<ImageView>(R.id.tuijian_head_img)

        sameCityTuijianBean.title?.let {
            // The header image shows only when title.style is "show" and photo is non-empty. With
            // a null title the image keeps the visibility given by its layout.
            if (sameCityTuijianBean.title.style.equals("show") && !TextUtils.isEmpty(sameCityTuijianBean.title.photo)) {

                tuijianHeadImg.visibility = View.VISIBLE
                val photo = sameCityTuijianBean.title.photo;
                Glide.with(context).load(photo).into(tuijianHeadImg)

            } else {
                tuijianHeadImg.visibility = View.GONE
            }


        }

        // The click listener is set whether or not the image is visible.
        tuijianHeadImg.setOnClickListener(HpModuleParserSameCityTuijianTitleClick(sameCityTuijianBean))


        recyclerView.layoutManager = LinearLayoutManager(context)
        var sameCityTuijianAdapter = SameCityTuijianAdapter(context)
        recyclerView.adapter = sameCityTuijianAdapter;
        recyclerView.addHeaderView(mHeaderLayout)

        sameCityTuijianAdapter.setSameCityInfoRecommendBean(sameCityTuijianBean)


        return view;
    }


    /**
     * 处理资讯
     */
    fun parseNewsComponent(parent: ViewGroup, data: NewsComponent, actionBarHeight: Int, statusBarHeight: Int): View {
        // News module: this method only looks up the refresh layout, the indicator and the list,
        // then defers all setup to a global-layout listener. It takes actionBarHeight before
        // statusBarHeight, the reverse of the order in parseShop and parseGoods.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_news, parent, false)
        val srlMain = view.findViewById<SmartRefreshLayout>(com.wohou.waimai.R.id.srlMain)
        srlMain.setEnableRefresh(false)
        val miIndicator = view.findViewById<MagicIndicator>(R.id.mi_indicator)
        val rvList = view.findViewById<RecyclerView>(com.wohou.waimai.R.id.rvList)
        // The listener receives the bean together with every view it needs to fill.
        view.viewTreeObserver.addOnGlobalLayoutListener(HpModuleParserNewsComponentLayoutListener(view, parent, miIndicator, rvList, srlMain, data))



        return view
    }

    /**
     * 处理生活栏目
     */
    fun parseLifeComponent(parent: ViewGroup, data: LifeComponent, nestedScrollView: SuperNestedScrollView): View {
        // Life module: apart from looking up the refresh layout, all setup is done by the
        // global-layout listener. That listener also receives the outer SuperNestedScrollView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_life, parent, false)
        val smartRefreshLayout = view.findViewById<SmartRefreshLayout>(com.wohou.waimai.R.id.srlMain)

        view.viewTreeObserver.addOnGlobalLayoutListener(HpModuleParserLifeComponentLayoutListener(view, nestedScrollView, smartRefreshLayout, parent, data))

        return view
    }

    /**
     * 处理生活推荐

     */
    fun parseLifeRecommend(parent: ViewGroup, data: HpLifeRecommendBean): View {
        val mContext = parent.context;

        // Builds a recommendation block of life listings: an optional ad image on top, then a list
        // whose adapter and layout depend on lifefrom and defaultX.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_life_recommend_layout, parent, false)
        val title = data.title;
        // The ad image is loaded and given its click listener only when title is non-null.
        if (title != null) {
            val iv_ad = view.findViewById<ImageView>(R.id.iv_ad)
            Utils.LoadStrPicture(mContext, title.photo, iv_ad);
            iv_ad.setOnClickListener(HpModuleParserLifeRecommendAdClick(title))
        }

        val lifefrom = data.lifefrom
        var adapter: BaseRvAdapter<com.dorronor.common.model.LifeInfoBean>? = null;
        var manager: androidx.recyclerview.widget.RecyclerView.LayoutManager? = null;

        // lifefrom chooses both the adapter and the layout manager. A null or unmatched value
        // leaves both null, so the list gets no items, no layout manager and no adapter.
        if (lifefrom != null) {
            when (lifefrom) {
                "community" -> {
//                    社区
                    adapter = CommunityListAdapter(mContext, data.defaultX);
                    // For "community", defaultX "1" gives a single-column list and anything else a
                    // 2-column grid. "second" below uses the opposite mapping.
                    manager = if ("1" == data.defaultX) LinearLayoutManager(mContext) else GridLayoutManager(mContext, 2)
                }
                "second" -> {
//                    二手
                    adapter = SecondHandListAdapter(mContext, data.defaultX);
                    // For "second", defaultX "1" gives a 2-column grid and anything else a
                    // single-column list.
                    manager = if ("1" == data.defaultX) GridLayoutManager(mContext, 2) else LinearLayoutManager(mContext)
                }

                "job" -> {
//                    兼职
                    adapter = JobListAdapter(mContext, data.defaultX);
                    // "job" and "life" always use a vertical list, whatever defaultX is.
                    manager = LinearLayoutManager(mContext)

                }
                "life" -> {
//                    话题
                    adapter = TopicListAdapter(mContext, data.defaultX, "");
                    manager = LinearLayoutManager(mContext)
                }
                "house" -> {
//                    房屋
                    adapter = HouseListAdapter(mContext, data.defaultX);
                    // "house" scrolls vertically when defaultX is "1" and horizontally otherwise.
                    manager = LinearLayoutManager(mContext, if ("1" == data.defaultX) LinearLayoutManager.VERTICAL else LinearLayoutManager.HORIZONTAL, false)
                }

            }
        }
        // Items are added only when an adapter was chosen.
        adapter?.addData(data.items)
        val rvList = view.findViewById<RecyclerView>(R.id.rv_list)
        rvList.setLayoutManager(manager)
        rvList.adapter = adapter;

        return view;
    }

    /**
     * 处理首页新闻推荐
     */
    fun parseNewsRecommend(parent: ViewGroup, newsRecommend: HpNewsRecommend): View {
        val mContext = parent.context;

        val view = LayoutInflater.from(mContext).inflate(R.layout.home_news_recommend_layout, parent, false);

        val ivArrow = view.findViewById<View>(com.wohou.waimai.R.id.iv_arrow);
        // The arrow's listener carries parent and the whole bean.
        ivArrow.setOnClickListener(HpModuleParserNewsRecommendArrowClick(parent, newsRecommend))

        val iv_image = view.findViewById<ImageView>(R.id.iv_image)
        // The title photo is loaded into iv_image; unlike parseLifeRecommend, title is used here
        // without a null check.
        Utils.LoadStrPicture(mContext, newsRecommend.title.photo, iv_image)
        val up_mview = view.findViewById<UPMarqueeView>(R.id.up_mview);

        // The items are handed to the marquee before setViews is called, and the method keeps that
        // order. The item click handler is passed as a value rather than constructed, so one
        // instance serves every call.
        up_mview.setData(newsRecommend.items);
        up_mview.setViews();
        up_mview.setOnItemClickListener(HpModuleParserNewsRecommendItemClick)
        return view;
    }

}
