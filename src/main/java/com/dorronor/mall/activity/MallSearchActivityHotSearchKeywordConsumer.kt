/*
 * Fills the hot-search TagFlowLayout from a response and makes each tag start a search. accept
 * builds a TagAdapter over t.data.items. It then sets a click listener that copies the tapped
 * tag's text into activity.mKeyword and the etSearch box before calling requestSearchList.
 */
package com.dorronor.mall.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.dorronor.common.utils.BaseResponse
import com.dorronor.mall.model.MallHotSearchBean
import com.dorronor.waimai.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import com.zhy.view.flowlayout.TagView

import io.reactivex.functions.Consumer

/*
* 热词列表
* */
class MallSearchActivityHotSearchKeywordConsumer internal constructor(private val activity: MallSearchActivity) : Consumer<BaseResponse<MallHotSearchBean>> {

    override fun accept(t: BaseResponse<MallHotSearchBean>) {
        val tflHotSearch = activity.findViewById<TagFlowLayout>(R.id.tflHotSearch)
        // t.data.items goes straight to a new adapter, so each response replaces the tags shown
        // before.
        tflHotSearch.adapter = object : TagAdapter<String>(t.data.items) {
            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                val textView = LayoutInflater.from(parent.context).inflate(R.layout.item_search_tag_layout, parent, false) as TextView
                textView.text = s
                return textView
            }
        }
        activity.findViewById<TagFlowLayout>(R.id.tflHotSearch).setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // Only TagView clicks are handled, and the code relies on the TagView's first
                // child being the TextView that getView inflated.
                if (view is TagView) {
                    val childAt = view.getChildAt(0) as TextView
                    // mKeyword is set before requestSearchList runs, so that call can read the
                    // tapped keyword.
                    activity.mKeyword = childAt.text.toString()
                    activity.findViewById<EditText>(R.id.etSearch).setText(activity.mKeyword)
                    activity.requestSearchList()
                }
                // Returning true marks every click as handled, even when view is not a TagView.
                return true
            }

        })
    }

}
