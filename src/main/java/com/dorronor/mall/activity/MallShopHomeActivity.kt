/*
 * Shows one shop's home screen. On creation it posts the shop id from the launching intent to
 * "mall/shop/detail" on an IO thread, then on the main thread fills the header and builds one
 * ShopHomeItemsFragment per category for a tabbed pager. The share data from that response is kept
 * in a field, and the share button reads it later. Clicks on back, search, yellow page and share
 * all go through the single onClick, and the search and yellow page screens get the same shop id.
 * shareContentView and getTagView build a share card from a YpShareInfoBean, with shop tags drawn
 * as small blue labels.
 */
package com.dorronor.mall.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.Utils
import com.dorronor.mall.adapter.ShopHomePagerAdapter
import com.dorronor.mall.fragment.ShopHomeItemsFragment
import com.dorronor.mall.model.ShopDetailBean
import com.dorronor.mall.model.YpShareInfoBean
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.dialog.ShareDialog
import com.dorronor.waimai.model.ShareItem
import com.dorronor.waimai.utils.GsonConvertForRx
import com.zhy.view.flowlayout.FlowLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_mall_shop_home.*
import org.json.JSONObject

class MallShopHomeActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Stays null until the detail request succeeds, and stays null if it fails. While it is null,
     * the share button does nothing.
     */
    private var shareInfo: ShopDetailBean.ShareInfo? = null

    /**
     * Kept so that onDestroy can cancel the request. Otherwise the success callback could write to
     * views of an activity that is already gone.
     */
    private var detailDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_shop_home)

        val json = JSONObject()
        json.put("shop_id", getShopId())

        detailDisposable = HttpUtils.postWithObserver("mall/shop/detail", json.toString())
                .map(object : GsonConvertForRx<BaseResponse<ShopDetailBean>>() {

                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val data = it.data
                    val shopDetail = data.detail

                    shareInfo = shopDetail.share

                    tvShopLabel.text = shopDetail.title
                    // Each count gets a fixed suffix. For example, views = 120 shows "120人气", and
                    // collects = 8 shows "8关注".
                    tvHots.text = "${shopDetail.views}人气"
                    tvViews.text = "${shopDetail.collects}关注"

                    llHeader.setBackgroundResource(R.mipmap.ic_shop_background)
                    Glide.with(this)
                            .asBitmap()
                            .load(shopDetail.logo)
                            .into(ivShopLogo)

                    val titles = ArrayList<String>()
                    val fragments = ArrayList<androidx.fragment.app.Fragment>()


                    // Titles and fragments are added in the same order, so tab i shows fragment i.
                    // For example, cates [A, B] gives two tabs, A then B. Each fragment gets its
                    // cateId and the shop_id from the response, not the one from the intent.
                    shopDetail.cates.forEach { c ->
                        titles.add(c.title)
                        val f = ShopHomeItemsFragment()
                        val bundle = Bundle()
                        bundle.putString("cateId", c.cate_id)
                        bundle.putString("shopId", shopDetail.shop_id)

                        f.arguments = bundle

                        fragments.add(f)
                    }

                    // The adapter is only set once data has arrived. tabLayout is bound after the
                    // adapter so that it can read the titles.
                    viewPager.adapter = ShopHomePagerAdapter(supportFragmentManager, titles, fragments)
                    tabLayout.setViewPager(viewPager)

                }, {
                    // Failure is only logged. The screen keeps its empty pager, and sharing stays
                    // disabled.
                    Log.e("error", it.message ?: "")
                })

        ivBack.setOnClickListener(this)
        rlSearchBar.setOnClickListener(this)
        tvYellowPage.setOnClickListener(this)
        ivShare.setOnClickListener(this)
    }

    /**
     * Returns an empty string when the extra is missing, and that empty id is still sent and
     * forwarded.
     */
    private fun getShopId(): String {
        return intent.getStringExtra("shopId") ?: ""
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy, so no further emission reaches the subscriber.
        detailDisposable?.dispose()
        super.onDestroy()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> finish()
            R.id.rlSearchBar -> {
                val intent = Intent(this, MallShopInsideSearchActivity::class.java)
                intent.putExtra("shopId", getShopId())
                startActivity(intent)
            }
            R.id.tvYellowPage -> {
                val intent = Intent(this, YellowPageActivity::class.java)
                intent.putExtra("shopId", getShopId())
                startActivity(intent)
            }
            R.id.ivShare -> {
                showShareDialog()
            }
        }
    }

    private fun showShareDialog() {
        // Guards against a tap on share before the detail response has arrived.
        if (null == shareInfo) return
        val item = ShareItem()
        // Only null triggers a fallback: the launcher icon for the image and the app name for the
        // title. A non-null empty string is passed through as is.
        if (null != shareInfo?.photo) {
            item.logo = shareInfo?.photo
        } else {
            item.reImageRocs = R.mipmap.ic_launcher
        }
        if (null != shareInfo?.title) {
            item.title = shareInfo?.title
        } else {
            item.title = getString(R.string.app_name)
        }
        item.description = shareInfo?.intro
        item.url = shareInfo?.link
        item.wx_app_id = shareInfo?.wx_app_id
        item.wx_app_url = shareInfo?.wx_app_url
        item.have_wx_app = shareInfo?.have_wx_app
        // The item is set before show(), so the dialog has its content when it appears.
        ShareDialog(this).apply {
            setItem(item)
        }.show()
    }

    /**
     * Returns a function rather than a view, so the caller decides the parent. The view is
     * inflated with attachToRoot false, so the caller must add it to that parent itself.
     */
    private fun shareContentView(ypShareInfoBean: YpShareInfoBean): (parentView: ViewGroup) -> View {
        return {
            LayoutInflater.from(this@MallShopHomeActivity).inflate(R.layout.mall_yp_share_layout, it, false)
                    .apply {
                        Utils.LoadStrPicture(this@MallShopHomeActivity, ypShareInfoBean.banner,
                                findViewById(R.id.ivGoodsPic))
                        Utils.LoadStrPicture(this@MallShopHomeActivity, ypShareInfoBean.qrcode,
                                findViewById(R.id.ivQrCode))
                        Utils.LoadCircslPicture(this@MallShopHomeActivity, ypShareInfoBean.shop_logo,
                                findViewById(R.id.iv_shop_logo))
                        findViewById<TextView>(R.id.tv_shop_name).text = ypShareInfoBean.shop_title
                        findViewById<TextView>(R.id.tv_business_time).text = ypShareInfoBean.shop_yy_time
                        findViewById<FlowLayout>(R.id.fl_tag).apply {
                            // If tags are null or empty, no tag views are added.
                            ypShareInfoBean.shop_tags?.let {
                                if (!it.isEmpty()) {
                                    it.forEach { tag ->
                                        addView(getTagView(tag))
                                    }
                                }
                            }
                        }

                        // Customer info is only shown for a logged-in user
                        if (!TextUtils.isEmpty(Api.TOKEN)) {
                            // When the token is empty, these views keep whatever the layout
                            // defines.
                            Utils.LoadCircslPicture(this@MallShopHomeActivity, ypShareInfoBean.userinfo.face,
                                    findViewById(R.id.ivCustomerPic))
                            findViewById<TextView>(R.id.tv_customer_name).text = ypShareInfoBean.userinfo.nickname
                        }

                        findViewById<TextView>(R.id.tv_address).text = ypShareInfoBean.shop_addr
                    }
        }
    }

    /**
     * Builds one tag label with white 10sp text on a blue rectangle with 2dp rounded corners.
     */
    private fun getTagView(tag: String): TextView {
        return TextView(this).apply {
            text = tag
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            val gradientDrawable = GradientDrawable().apply {
                setColor(Color.parseColor("#189EF0"))
                cornerRadius = dp2px(2, this@MallShopHomeActivity)
            }
            // The dp values are converted to pixels for the current screen. There is 5dp padding
            // on every side, and 8dp bottom and end margins space the tags apart in the flow
            // layout.
            val p = dp2px(5, context).toInt()
            setPadding(p, p, p, p)
            background = gradientDrawable
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.bottomMargin = dp2px(8, context).toInt()
            params.marginEnd = dp2px(8, context).toInt()
            layoutParams = params
        }

    }
}
