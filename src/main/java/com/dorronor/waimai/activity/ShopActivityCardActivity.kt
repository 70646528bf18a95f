/*
 * Shows a shop's promotion card at three quarters of the screen height, filled from a ShopDetail
 * passed as the shop_detail extra. initData reads that extra and fills four sections in order:
 * coupons and the member red packet, activity tags, delivery terms and times, and the
 * announcement. Each section is hidden when its data is missing. Claiming the red packet first
 * posts the shop id to fetch packet info, whose response goes to
 * ShopActivityCardActivityVipRedPacketInfoCallback, and a click in its dialog later reaches
 * requestGetShopRedPacket. Closing returns RESULT_OK with whether a coupon was claimed.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.dorronor.common.model.ShopDetail
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Auth
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.MyShopCardRvQuanAdapter
import com.dorronor.waimai.dialog.VipRedPacketDialog
import com.dorronor.waimai.model.VipRedPacketBean

import java.text.NumberFormat

import kotlinx.android.synthetic.main.activity_shop_card.*

import org.json.JSONException
import org.json.JSONObject

class ShopActivityCardActivity : Activity() {
    internal lateinit var context: Context
    private var shop_id: String? = null
    internal val gson = Gson()
    var hasActivities = false
    internal var mRedPacketInfo: VipRedPacketBean? = null
    private var startY: Int = 0
    private var endY: Int = 0
    private lateinit var nf: NumberFormat

    /**
     * Set only by the coupon adapter's status listener, and sent back as isGetCouponSuccess when
     * the close button finishes the activity.
     */
    private var mCouponStatus = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_card)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val params = ll_out.layoutParams as ConstraintLayout.LayoutParams
        // The card height is derived from the display, for example a 2000 px tall screen gives
        // 1500 px.
        params.height = (resources.displayMetrics.heightPixels * 0.75).toInt()
        ll_out.layoutParams = params

        nf = NumberFormatUtils.getInstance()
        // The result is set before finish so the caller receives the coupon outcome with
        // RESULT_OK.
        mIvclose.setOnClickListener {
            val intent = Intent()
            intent.putExtra("isGetCouponSuccess", mCouponStatus)
            setResult(RESULT_OK, intent)
            finish()
        }
        initData()
    }

    private fun initData() {
        // Assigned first because the section builders and HTTP calls below all read context.
        context = this
        // as? yields null both for a missing extra and for one of another type, so either case
        // closes the page.
        val shopDetail = intent.getSerializableExtra("shop_detail") as? ShopDetail
        if (shopDetail == null) {  // 若数据为空就直接关闭该页面
            finish()
            return
        }
        // Kept for the shop_id field of both red packet request bodies.
        shop_id = shopDetail.shop_id
        mTvshopName.text = shopDetail.title
        showHongbaoAndCoupon(shopDetail)
        setActivityInfo(shopDetail.huodong)
        setDeliveryInfo(shopDetail)
        setGonggao(shopDetail)
    }

    private fun showHongbaoAndCoupon(shopDetail: ShopDetail) {
        /* 优惠券 */
        if (shopDetail.shop_coupon != null && !TextUtils.isEmpty(shopDetail.shop_coupon.title)) {
            mllQuan.visibility = View.VISIBLE
            rv_quan.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val adapter = MyShopCardRvQuanAdapter(context, shopDetail)
            // Each claim result from the adapter overwrites mCouponStatus, so the close button
            // reports the latest one.
            adapter.setGetStatusChangedListener(object : MyShopCardRvQuanAdapter.GetStatusChangedListener {
                override fun onStatusChanged(isGetSuccess: Boolean) {
                    mCouponStatus = isGetSuccess
                }
            })
            adapter.addData(shopDetail.shop_coupon.items)
            rv_quan.adapter = adapter
        } else {
            mllQuan.visibility = View.GONE
        }

        /* 红包 */
        if (shopDetail.member_hongbao != null && !TextUtils.isEmpty(shopDetail.member_hongbao.title)) {
            mllRedpackage.visibility = View.VISIBLE
            //设置红包窗数据
            mTvRedPackTitle.text = shopDetail.member_hongbao.title
            tv_redpack_content.text = shopDetail.member_hongbao.desc
            mTvRedPackPrice.text = "" + Utils.parseDouble(shopDetail.member_hongbao.hongbao_amount)
            // Without a token the tap opens the login screen; with one it starts the packet info
            // request through showRedPacketDialog.
            mTvRedPackGet.setOnClickListener {
                // 判断是否登录
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    startActivity(Utils.getLoginIntent(this))
                } else {
                    showRedPacketDialog()
                }
            }
        } else {
            mllRedpackage.visibility = View.GONE
        }

        /* 判断是否已领红包 */
        if ("1" == shopDetail.member_hongbao?.status) {
            // A status of "1" marks the packet as claimed, so the button shows the claimed text,
            // is selected and is disabled; a null member_hongbao takes the other branch.
            mTvRedPackGet.text = getString(R.string.已领)
            mTvRedPackGet.isSelected = true
            mTvRedPackGet.isEnabled = false
        } else {
            mTvRedPackGet.text = getString(R.string.领取)
            mTvRedPackGet.isSelected = false
        }
    }

    private fun showRedPacketDialog() {
        // 请求红包信息
        requestVipRedPacketInfo()
    }

    private fun requestVipRedPacketInfo() {
        // Returns silently when Auth reports no login, so the tap does nothing in that case.
        if (!Auth.hasLogin()) return
        val body = JSONObject()
        try {
            body.put("shop_id", shop_id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The response is handled by a callback object that holds this activity.
        HttpUtils.postUrl(context, "client/member/hongbaopackage/getShopHongbao", body.toString(), false,
                ShopActivityCardActivityVipRedPacketInfoCallback(this))
    }

    /**
     * Reached from the packet dialog's click handler with the chosen packet; posts shop_id and
     * hongbao_id and reports the outcome with a toast.
     */
    internal fun requestGetShopRedPacket(hongbaoBean: VipRedPacketBean.RedPacketBean, dialog: VipRedPacketDialog) {
        if (!Auth.hasLogin()) return
        val body = JSONObject()
        try {
            body.put("shop_id", shop_id)
            body.put("hongbao_id", hongbaoBean.hongbao_id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpUtils.postUrl(context, "client/member/hongbaopackage/upgradeHb", body.toString(), false,
                object : OnRequestSuccessCallback {
                    override fun onSuccess(url: String?, data: String?) {
                        Log.d("jyw", "提取红包成功 == $data")
                        // An empty response counts as a failure: an error toast is shown and the
                        // dialog stays open.
                        if (TextUtils.isEmpty(data)) {
                            ToastUtil.show(getString(R.string.程序异常))
                            return
                        }
                        ToastUtil.show(getString(R.string.领取成功))
                        dialog.dismiss()
                    }

                    override fun onBeforeAnimate() {

                    }

                    // A request failure shows the failure toast and also closes the dialog.
                    override fun onErrorAnimate() {
                        Log.d("jyw", "提取红包失败1")
                        ToastUtil.show(getString(R.string.领取失败))
                        dialog.dismiss()
                    }
                })
    }

    private fun setActivityInfo(huodong: List<ShopDetail.HuodongEntity>?) {
        // A null or empty list hides the section and clears hasActivities.
        if (huodong == null || huodong.isEmpty()) {
            hasActivities = false
            cl_youhui.visibility = View.GONE
            return
        }
        hasActivities = true
        cl_youhui.visibility = View.VISIBLE
        tv_activity_count2.text = String.format(getString(R.string.活动个数), huodong.size)
        // Cleared before inflating so the rows do not stack up if the method runs again.
        ll_activity_tag_container.removeAllViews()
        for (activity in huodong) {
            // Inflated with the container as parent only for layout params; addView attaches the
            // row.
            val view = LayoutInflater.from(this)
                    .inflate(R.layout.item_activity_layout, ll_activity_tag_container, false)
            val tv_tag = view.findViewById<TextView>(R.id.tv_activity_tag)
            tv_tag.text = activity.word
            tv_tag.background = getActivityTagDrawable(activity.color)
            val tv_info = view.findViewById<TextView>(R.id.tv_activity_info)
            tv_info.text = activity.title
            ll_activity_tag_container.addView(view)
        }
    }

    private fun getActivityTagDrawable(color: String): Drawable {
        val gradientDrawable = GradientDrawable()
        // The fill comes from Utils.parseColor on the entry's colour string; the 4 dp corner
        // radius is converted to pixels, for example 12 px at density 3.
        gradientDrawable.setColor(Utils.parseColor(color))
        gradientDrawable.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4f, resources.displayMetrics)
        return gradientDrawable
    }

    private fun setDeliveryInfo(shopDetail: ShopDetail) {
        // 判断是否免费配送
        if (!TextUtils.isEmpty(shopDetail.freight) && shopDetail.freight != "0") {
            // 是否满减配送
            val isReducePei = "1" == shopDetail.is_reduce_pei
            // A non-empty freight other than "0" means paid delivery; is_reduce_pei "1" picks the
            // reduced format with reduceEd_freight, and any other value picks the plain format
            // with freight.
            val deliveryInfo: String
            if (isReducePei) {
                deliveryInfo = getString(R.string.起送_送达_配送,
                        nf.format(Utils.parseDouble(shopDetail.min_amount)),
                        shopDetail.pei_time,
                        nf.format(Utils.parseDouble(shopDetail.reduceEd_freight)))
            } else {
                deliveryInfo = getString(R.string.起送_送达_配送2,
                        nf.format(Utils.parseDouble(shopDetail.min_amount)),
                        shopDetail.pei_time,
                        nf.format(Utils.parseDouble(shopDetail.freight)))

            }
            val spannable = SpannableStringBuilder(deliveryInfo)
            // This is the copy that is displayed: each "/" becomes two spaces, so the text grows
            // by one character per slash.
            val span = SpannableStringBuilder(deliveryInfo.replace("/", "  "))
            if (isReducePei) {
                spannable.append(" ")
                spannable.append(nf.format(Utils.parseDouble(shopDetail.freight)))
                val greyStart = deliveryInfo.length + 1
                val greyEnd = spannable.length
                spannable.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), greyStart, greyEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(StrikethroughSpan(), greyStart, greyEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(AbsoluteSizeSpan(10, true), greyStart, greyEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // With reduced freight, the original freight is appended after a space and styled
                // with #999999 colour, a strikethrough and a 10 dp size.
                span.append(" ")
                span.append(nf.format(Utils.parseDouble(shopDetail.freight)))
                // The start skips the replaced text and the added space, for example a
                // 20-character string with two slashes becomes 22 characters, so the start is 23.
                val start = deliveryInfo.replace("/", "  ").length + 1
                val end = span.length
                span.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                span.setSpan(StrikethroughSpan(), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                span.setSpan(AbsoluteSizeSpan(10, true), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            tv_delivery_price.text = span
        } else {
            // Free delivery shows only the minimum amount and the delivery time, with slashes
            // widened the same way.
            tv_delivery_price.text = String.format(getString(R.string.起送_送达_免配送),
                    nf.format(Utils.parseDouble(shopDetail.min_amount)), shopDetail.pei_time)
                    .replace("/", "  ")
        }
        // 配送时间
        val timeSb = StringBuilder()

        // Each ps_time entry becomes stime-ltime followed by a tab, so two entries give
        // "a-b\tc-d\t" with the trailing tab kept; an empty list formats an empty string.
        for (i in 0 until shopDetail.ps_time.size) {
            val timeInterval = shopDetail.ps_time[i].stime + "-" + shopDetail.ps_time[i].ltime
            timeSb.append("$timeInterval\t")
        }
        tv_delivery_time.text = getString(R.string.delivery_time_format_m, timeSb.toString())

    }

    private fun setGonggao(shopDetail: ShopDetail) {
        // The announcement section shows only when delcare is non-empty.
        if (!TextUtils.isEmpty(shopDetail.delcare)) {
            tv_announcement_detail.text = shopDetail.delcare
            cl_announcement.visibility = View.VISIBLE
        } else {
            cl_announcement.visibility = View.GONE
        }
    }
}
