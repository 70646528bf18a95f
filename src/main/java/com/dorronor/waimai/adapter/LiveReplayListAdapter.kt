/*
 * Binds live items into replay rows, each showing the start date and time, title, cover, a status
 * tag and a three-column grid of the item's products. On every bind, bandData creates a new
 * MyLiveReplayGoodsAdapter for the nested RecyclerView, fills it with the products, and shows or
 * hides the goods title and the expand button according to the product count. The expand button
 * flips one flag shared by the whole adapter, updates its own label, and calls showAll on that
 * row's goods adapter.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.model.LiveListDataBean
import com.dorronor.waimai.widget.MyLiveListTagView
import java.text.SimpleDateFormat

class LiveReplayListAdapter(context: Context) : MyBaseRvAdapter<LiveListDataBean.DataBean.LiveItemBean>(context) {
    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.live_replay_itemview
    }

    /**
     * Both formatters read startTime as epoch milliseconds and use the default locale and time
     * zone.
     */
    private var simpleDate = SimpleDateFormat("MM/dd");
    private var simpleTime = SimpleDateFormat("HH:mm");
    /**
     * A single flag shared by every row's expand button, not one per row.
     */
    private var isShowAll = false
    override fun bandData(holder: BaseViewHolder, itemData: LiveListDataBean.DataBean.LiveItemBean, position: Int) {
        val tvDay = holder.getView(R.id.tv_day) as TextView
        val tvTime = holder.getView(R.id.tv_time) as TextView
        val tvLiveTitle = holder.getView(R.id.tv_liveTitle) as TextView
        val tvShowAllGoods = holder.getView(R.id.tv_showGoods) as TextView
        val ivLiveMainImage = holder.getView(R.id.iv_liveMainImage) as ImageView
        val tagView = holder.getView(R.id.mLiveTagView) as MyLiveListTagView
        val rlGoodsTitle = holder.getView(R.id.rl_goodsTitle) as RelativeLayout
        val rvGoods = holder.getView(com.wohou.waimai.R.id.rv_goods) as RecyclerView

        // A non-numeric startTime makes toLong throw NumberFormatException.
        tvDay.text = simpleDate.format(itemData.startTime.toLong())
        tvTime.text=simpleTime.format(itemData.startTime.toLong())

        tvLiveTitle.text = itemData.name

        Glide.with(mContext).load(itemData.photo).into(ivLiveMainImage)

        ivLiveMainImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Utils.goWechatLittleProgram(itemData.live_link)
            }
        })

        // Same status codes as the live list: "0" live, "1" not started, anything else replay.
        if ("0".equals(itemData.status)) { // 直播中
            tagView.setCurrentStatus(MyLiveListTagView.TagStatus.LIVING)
            tagView.setDescTextVisibility(View.GONE)
            tagView.setDescText(String.format(mContext.getString(R.string.n人围观), itemData.endTime))
        } else if ("1".equals(itemData.status)) { // 未开始
            tagView.setCurrentStatus(MyLiveListTagView.TagStatus.NOSTART)
            tagView.setDescText(String.format(mContext.getString(R.string.n开始), SimpleDateFormat("MM.dd HH:mm").format(itemData.startTime
                    .toLong())))
        } else { // 回看
            tagView.setCurrentStatus(MyLiveListTagView.TagStatus.REPLAY)
            tagView.setDescTextVisibility(View.GONE)
            tagView.setDescText(String.format(mContext.getString(R.string.n观看), itemData.endTime))
        }
        // 设置商品列表适配器
        val products = itemData.products
        rvGoods.layoutManager = GridLayoutManager(mContext, 3)
        // A fresh goods adapter is built on each bind, so the expand listener below always targets
        // the adapter created in this bind.
        val goodAdapter = MyLiveReplayGoodsAdapter(mContext, rvGoods)
        rvGoods.adapter = goodAdapter
        if (products != null) {
            goodAdapter.setData(products)
        }
        // The threshold matches the three grid columns. Example: 5 products shows the expand
        // button, 2 shows only the title, and null or 0 hides both.
        if (products != null && products.size > 3) {
            tvShowAllGoods.visibility = View.VISIBLE
        } else if (products != null && products.size > 0) {  // 商品不超过3个时只显示标题，不显示展开按钮
            rlGoodsTitle.visibility = View.VISIBLE
            tvShowAllGoods.visibility = View.GONE
        } else {
            rlGoodsTitle.visibility = View.GONE
            tvShowAllGoods.visibility = View.GONE
        }

        // Each tap flips the shared flag and picks the label from its new value: true gives 收起,
        // false gives 展开.
        tvShowAllGoods.setOnClickListener {
            isShowAll = !isShowAll
            if (isShowAll) {
                tvShowAllGoods.text = mContext.getString(R.string.收起)
            } else {
                tvShowAllGoods.text = mContext.getString(R.string.展开)
            }
            // showAll is called on every tap, whatever value the flag now has.
            goodAdapter?.showAll()
        }
        // Each bind resets the label to 展开, even while isShowAll is true.
        tvShowAllGoods.text = mContext.getString(R.string.展开)
    }
}
