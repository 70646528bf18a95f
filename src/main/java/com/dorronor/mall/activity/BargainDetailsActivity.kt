/*
 * Shows one bargain's details: onCreate reads the logId extra, binds views and starts observing
 * BargainDetailsViewModel. The state LiveData drives the MultipleStatusView, while the details
 * LiveData feeds initData. initData fills the product block, the cut tip with its avatar slots and
 * the participant list, and each fill clears its container first so a new value redraws rather
 * than appends.
 */
package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import butterknife.BindView
import butterknife.ButterKnife

import com.classic.common.MultipleStatusView
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.model.BargainDetailBean
import com.dorronor.mall.model.BargainUserInfoBean
import com.dorronor.mall.viewmodel.BargainDetailsViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.activity_bargain_details.*

@Deprecated("这个界面用网页")
class BargainDetailsActivity : AppCompatActivity(){

    // Set from the INTENT_PARAM_LOGID extra in onCreate; it stays null when the intent has no such
    // extra.
    var logId: String? = null

    @BindView(com.wohou.waimai.R.id.msvMultiple)
    lateinit var msvMultiple: MultipleStatusView

    lateinit var detailsViewModel: BargainDetailsViewModel

    val TAG = BargainDetailsActivity::class.java.simpleName

    companion object {

        const val INTENT_PARAM_LOGID = "logId"

        fun buildIntent(context: Context, logId: String):Intent{
            val intent = Intent(context, BargainDetailsActivity::class.java)
            intent.putExtra(INTENT_PARAM_LOGID, logId)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bargain_details)
        logId = intent.getStringExtra(INTENT_PARAM_LOGID)
        Log.e(TAG,logId)
        // ViewModelProviders scopes the view model to this activity, so the same instance and its
        // LiveData survive configuration changes.
        detailsViewModel = ViewModelProviders.of(this).get(BargainDetailsViewModel::class.java)
        // Binding runs after setContentView so msvMultiple can be found, and before initObserver
        // so it is set before any state callback uses it.
        ButterKnife.bind(this)
        initObserver()
    }

    private fun initObserver() {
        // Maps each state to a status view; any value other than the three listed, null included,
        // falls through to the error view.
        detailsViewModel.state.observe(this, Observer { value ->
            if (value == ViewState.STATE_EMPTY) {
                msvMultiple.showEmpty()

            } else if (value == ViewState.STATE_ERROR) {
                msvMultiple.showError()

            } else if (value == ViewState.STATE_CONTENT) {
                msvMultiple.showContent()

            } else {
                msvMultiple.showError()
            }
        })

        // Null detail values are ignored, so the last drawn content stays in place.
        detailsViewModel.bargainDetailsData.observe(this, Observer { value-> if (value != null) initData(value) })
    }

    private fun initData(bargainDetailBean:BargainDetailBean) {
        val productInfo = bargainDetailBean.product_info
        //商品信息
        setGoodsInfo(productInfo)
        //砍价参与的用户信息
        setCutInfo(bargainDetailBean)
        //砍价用户的信息
        val userinfo = bargainDetailBean.userinfo
        setUserInfo(userinfo)
    }

    // Rebuilds llUser from scratch with one inflated row per user, in list order, holding a
    // circular avatar and the nickname; an empty list leaves it empty.
    private fun setUserInfo(userinfo: List<BargainUserInfoBean>) {
        llUser.removeAllViews()
        val layoutInflater = LayoutInflater.from(this)
        for (i in userinfo.indices) {
            val bargainUserInfoBean = userinfo[i]
            val view = layoutInflater.inflate(R.layout.mall_item_cut_info_layout, llUser, false)
            Utils.LoadCircslPicture(this,bargainUserInfoBean.photo,view.findViewById(R.id.ciHeadIcon))
            val name_tv = view.findViewById<TextView>(R.id.tv_name)
            name_tv.text = bargainUserInfoBean.nickname
            llUser.addView(view)
        }
    }

    private fun setCutInfo(bargainDetailBean:BargainDetailBean) {
        //砍价说明
        val cutInfoTV = findViewById<TextView>(R.id.tvBargainTip)
        val cutInfoText = SpannableStringBuilder()
        //还能砍
        val number = bargainDetailBean.cut_number
        val price = bargainDetailBean.cut_price
        val cut_price_str = getString(R.string.mall_cut_tip, number, price)
        cutInfoText.append(cut_price_str)
        // Despite the names, price_start is the first index of number and number_start the first
        // index of price; each is colored red over its own length. A match at index 0 or a miss
        // (-1) is skipped, and only first occurrences count, so if both are "3" the same
        // characters are colored twice.
        val price_start = cut_price_str.indexOf(number)
        val number_start = cut_price_str.indexOf(price)
        val numberColorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.mall_color_F54343))
        if (price_start > 0) {
            cutInfoText.setSpan(numberColorSpan, price_start, price_start + number.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (number_start > 0) {
            cutInfoText.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.mall_color_F54343)), number_start, number_start + price.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        cutInfoTV.text = cutInfoText
        //砍成价
        val priceAfterBargainTV = findViewById<TextView>(R.id.tvPriceAfterBargain)
        val priceAfterBargainText = SpannableStringBuilder()
        priceAfterBargainText.append(getString(R.string.mall_砍成价))
        //砍价后的价格
        val yuPriceColorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.mall_color_F54343))
        //砍价后的价格
        val yu_price = bargainDetailBean.product_info.yu_price
        // This append overload puts the red span only on the formatted after-bargain price, not on
        // the label before it.
        priceAfterBargainText.append(moneyFormat(yu_price), yuPriceColorSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        //砍价后的价格
        priceAfterBargainTV.text = priceAfterBargainText
        val maxUserCount = bargainDetailBean.number.toIntValue()
        val images = getImages(bargainDetailBean)

        //砍价的用户的头像
        llImages.removeAllViews()
        // Up to 10 slots go in one row of llImages; above that they split into two new rows, the
        // first taking maxUserCount / 2 + 1 images and the second the rest. For 11 slots that is 6
        // and 5, and for 12 it is 7 and 5.
        if (maxUserCount <= 10) {
            addImageToContainer(images, llImages)
        } else {
            val rowCount = maxUserCount / 2
            // A LinearLayout made in code is horizontal by default, so each row lays its avatars
            // side by side.
            val firstRowContainer = LinearLayout(this)
            addImageToContainer(images.subList(0, rowCount + 1), firstRowContainer)
            val secondRowContainer = LinearLayout(this)
            addImageToContainer(images.subList(rowCount + 1, images.size), secondRowContainer)
            llImages.addView(firstRowContainer)
            llImages.addView(secondRowContainer)
        }
    }

    // A view must not already have a parent; getImages inflates fresh, unattached views, so each
    // is added only once.
    private fun addImageToContainer(images: List<ImageView>, container: ViewGroup) {

        for (imageView in images) {
            container.addView(imageView)
        }
    }

    // Makes one avatar per slot, as many as number gives. The first userinfo.size slots load that
    // user's photo, the rest show the default head, and users beyond the slot count are not shown.
    // Passing llImages as parent without attaching lets the inflater build matching layout params.
    private fun getImages(bargainDetailBean: BargainDetailBean): List<ImageView> {
        val images = ArrayList<ImageView>()
        val userInfo = bargainDetailBean.userinfo
        val layoutInflater = LayoutInflater.from(this)
        val maxUserCount = bargainDetailBean.number.toIntValue()
        for (i in 0 until maxUserCount) {
            val view = layoutInflater.inflate(R.layout.mall_item_pintuan_image_layout, llImages, false) as ImageView
            if (i < userInfo.size) {
                Utils.LoadCircslPicture(this,userInfo[i].photo, view)
            } else {
                view.setImageResource(R.mipmap.mall_icon_default_head)
            }
            images.add(view)
        }
        return images
    }

    // Fills the product block: picture, title, the after-bargain price with its first character
    // set to 14dp, and the original price struck through over its whole length.
    private fun setGoodsInfo(productInfo: BargainDetailBean.ProductInfoBean) {
        //商品info
        Utils.LoadStrPicture(this,productInfo.photo, findViewById(R.id.ivGoodsPic))
        val goodsNameTV = findViewById<TextView>(R.id.tvGoodsName)
        goodsNameTV.text = productInfo.title
        val goodsPriceTV = findViewById<TextView>(R.id.tvGoodsPrice)
        val yu_price = productInfo.yu_price
        val moneyFormat = moneyFormat(yu_price)
        val goodsPriceText = SpannableString(moneyFormat)
        goodsPriceText.setSpan(AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        goodsPriceTV.text = goodsPriceText
        val oldPriceTV = findViewById<TextView>(R.id.tvGoodsOldPrice)
        val price = productInfo.price
        val priceNormal = moneyFormat(price)
        val oldPriceText = SpannableString(priceNormal)
        oldPriceText.setSpan(StrikethroughSpan(), 0, oldPriceText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        oldPriceTV.text = oldPriceText
    }
}
