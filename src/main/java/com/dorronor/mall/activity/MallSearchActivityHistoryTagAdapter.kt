/*
 * Renders SearchHistory records as tags in a FlowLayout. The TagAdapter base takes the list, which
 * may be null, and calls getView for each item. getView inflates item_search_tag_layout as a
 * TextView showing searchContent.
 */
package com.dorronor.mall.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.dorronor.waimai.R
import com.dorronor.waimai.litepal.SearchHistory
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * 搜索历史
 **/

class MallSearchActivityHistoryTagAdapter(private val activity: MallSearchActivity,
                        private val layoutInflater: LayoutInflater,
                        list: List<SearchHistory>?):TagAdapter<SearchHistory>(list) {

    override fun getView(parent: FlowLayout, position: Int, t: SearchHistory): View {
        // Passing parent with attachToRoot false applies its layout params without adding the
        // view, which is left to the caller; the cast requires the layout's root to be a TextView.
        val textView = layoutInflater.inflate(R.layout.item_search_tag_layout, parent, false) as TextView
        textView.text = t.searchContent
        return textView
    }


}
