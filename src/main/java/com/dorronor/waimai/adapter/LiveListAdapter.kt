/*
 * Binds live-stream items into rows of a RecyclerView adapter and shows one placeholder row when
 * the list is empty: getItemCount reports 1, getItemViewType returns EMPTY_TYPE, and
 * getLayoutResourceId maps that type to the empty layout. For each item, bandData fills the title,
 * cover, shop name and logo, a status tag and a follow button. It records each position's follow
 * state in subscribeStatus, and the callback handed to onClickListener later reads and flips that
 * state. Tapping the cover passes live_link to Utils.goWechatLittleProgram, and tapping the shop
 * name or logo starts LiveReplayActivity.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.common.widget.RoundImageView
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.LiveReplayActivity
import com.dorronor.waimai.model.LiveListDataBean
import com.dorronor.waimai.widget.MyLiveListTagView
import com.dorronor.waimai.widget.TimeUtils
import java.text.SimpleDateFormat

class LiveListAdapter(context: Context) :
    MyBaseRvAdapter<LiveListDataBean.DataBean.LiveItemBean>(context) {

    /**
     * View type returned only while data is empty, so getLayoutResourceId can pick the placeholder
     * layout for it.
     */
    private val EMPTY_TYPE = 0X100
    /**
     * Keyed by adapter position and set to true when that row's shop is followed; rewritten on
     * every bind and flipped by a successful follow callback.
     */
    val subscribeStatus = SparseArray<Boolean>() //是否关注该商铺
    /**
     * Must be assigned before any follow tap, or the access throws
     * UninitializedPropertyAccessException. Its arguments are the tag "tv_attention", the shop id,
     * the current is_subscribe value, and a callback that the caller invokes with whether the
     * request succeeded.
     */
    lateinit var onClickListener: ((String, String, String, (Boolean) -> Unit) -> Unit)


    /**
     * With empty data, every position, including the single placeholder at 0, gets EMPTY_TYPE.
     */
    override fun getItemViewType(position: Int): Int {
        if(data.size == 0) {
            return EMPTY_TYPE
        }
        return super.getItemViewType(position)
    }

    /**
     * Works with getItemViewType: an empty list still yields one row, and that row takes the
     * placeholder type.
     */
    override fun getItemCount(): Int {
        val count = super.getItemCount()
        if(count > 0) {
            return count
        }
        return 1 // 为了显示空数据时的占位视图
    }

    override fun getLayoutResourceId(viewType: Int): Int {

        return if (viewType == EMPTY_TYPE)
            R.layout.live_empty_view
        else R.layout.live_page_itemview
    }

    override fun bandData(holder: BaseViewHolder, itemData: LiveListDataBean.DataBean.LiveItemBean, position: Int) {
        val tvLiveTitle = holder.getView(R.id.tv_liveTitle) as TextView
        val tvAttention = holder.getView(R.id.mTvAttention) as TextView
        val tvShopName = holder.getView(R.id.mTvShopName) as TextView
        val ivLiveMainImage = holder.getView(R.id.iv_liveMainImage) as ImageView
        val ivShopLogo = holder.getView(R.id.mIvShoplogo) as RoundImageView
        val tagView = holder.getView(R.id.mLiveTagView) as MyLiveListTagView

        tvLiveTitle.text = itemData.name

        Glide.with(mContext).load(itemData.photo).into(ivLiveMainImage)

        ivLiveMainImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Utils.goWechatLittleProgram(itemData.live_link)
            }
        })
        val shop = itemData.shop
        tvShopName.text = shop.title
        Glide.with(mContext)
                .load(itemData.shop.logo).into(ivShopLogo)

        ivShopLogo.setOnClickListener {
            goShopLivePage(itemData.shop_id)
        }
        tvShopName.setOnClickListener {
            goShopLivePage(itemData.shop_id)
        }

        // Status "0" means live and "1" means not started; any other value falls through to the
        // replay branch.
        if ("0".equals(itemData.status)) { // 直播中
            tagView.setCurrentStatus(MyLiveListTagView.TagStatus.LIVING)
            tagView.setDescText(String.format(mContext.getString(R.string.n人围观), itemData.endTime))
            tagView.setDescTextVisibility(View.GONE)
        } else if ("1".equals(itemData.status)) { // 未开始
            tagView.setCurrentStatus(MyLiveListTagView.TagStatus.NOSTART)
            // startTime is a string of epoch milliseconds, formatted in the default time zone; a
            // non-numeric value makes toLong throw NumberFormatException.
            tagView.setDescText(String.format(mContext.getString(R.string.n开始), SimpleDateFormat("MM.dd HH:mm").format(itemData.startTime
                    .toLong())))
        } else { // 回看
            tagView.setCurrentStatus(MyLiveListTagView.TagStatus.REPLAY)
            tagView.setDescText(TimeUtils.formatForDayAndTime(itemData.startTime.toLong()))
            tagView.setDescTextVisibility(View.VISIBLE)
        }

        // Only "0" counts as not followed; any other value, including an empty string, is treated
        // as followed.
        if ("0".equals(itemData.shop.is_subscribe)) { // 没有关注该店铺
            subscribeStatus.put(position, false)
            tvAttention.text = mContext.getString(R.string.关注)
            tvAttention.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF725C))
        } else {
            subscribeStatus.put(position, true)
            tvAttention.text = mContext.getString(R.string.已关注)
            tvAttention.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
        }

        tvAttention.setOnClickListener {
            // The callback captures this bind's position, itemData and tvAttention. On success it
            // flips both subscribeStatus and itemData.shop.is_subscribe, so a later rebind shows
            // the new state; on failure nothing changes.
            onClickListener.invoke("tv_attention", itemData.shop_id, itemData.shop.is_subscribe, object : (Boolean) -> Unit {
                override fun invoke(isSuccess: Boolean) {
                    Log.d("jyw", "isSuccess == " + isSuccess)
                    // Example: the row is not followed (false) and the call succeeds, so the entry
                    // becomes true, is_subscribe becomes "1", and the button shows 已关注 in grey.
                    if (!subscribeStatus[position] && isSuccess) {
                        subscribeStatus.put(position, true)
                        itemData.shop.is_subscribe = "1"
                        tvAttention.text = mContext.getString(R.string.已关注)
                        tvAttention.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))

                    } else if (subscribeStatus[position] && isSuccess) {
                        subscribeStatus.put(position, false)
                        itemData.shop.is_subscribe = "0"
                        tvAttention.text = mContext.getString(R.string.关注)
                        tvAttention.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF725C))
                    }
                }
            })
        }
    }

    /**
     * Shared by the logo and shop-name taps; it always sends the 直播主页 title and status "0" along
     * with the given shop id.
     */
    private fun goShopLivePage(shop_id: String) {
        val intent = Intent(mContext, LiveReplayActivity::class.java).apply {
            putExtra("title", mContext.getString(R.string.直播主页))
            putExtra("status", "0")
            putExtra("shop_id", shop_id)
        }
        mContext.startActivity(intent)
    }

}
