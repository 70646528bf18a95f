/*
 * Shows job entries in one of two layouts, chosen by the style given at construction. "1" uses the
 * full row filled by bindJobItemData, and any other value uses the compact row bound here. Every
 * row routes a non-empty link through JHRoute.route when tapped. Tag taps in the full layout go to
 * onTagClickListener, which does nothing until it is replaced.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.model.TagInfoBean
import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.R

/**
 * 首页同城推荐里的兼职信息：样式 "1" 为带头像和标签的完整条目，其他为只有职位、薪资和公司的简洁条目
 */
class JobListAdapter(context: Context, val style: String) : BaseRvAdapter<LifeInfoBean>(context) {
    companion object {
        private const val VIEW_TYPE_STYLE_1 = 18
        private const val VIEW_TYPE_STYLE_2 = 19
    }

    var onTagClickListener: (LifeInfoBean, TagInfoBean) -> Unit = { _, _ -> }

    override fun getLayoutResourceId(viewType: Int): Int {
        return if (VIEW_TYPE_STYLE_1 == viewType) R.layout.list_item_job_layout else R.layout.item_job_simple
    }

    override fun getItemViewType(position: Int): Int {
        return if ("1" == style) VIEW_TYPE_STYLE_1 else VIEW_TYPE_STYLE_2
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = data[position]
        if (getItemViewType(position) == VIEW_TYPE_STYLE_1) {
            bindJobItemData(context, bean, holder, onTagClickListener)
        } else {
            bindSimpleJobData(bean, holder)
        }
        holder.itemView.setOnClickListener {
            if (!TextUtils.isEmpty(bean.link)) {
                JHRoute.route(bean.link)
            }
        }
    }

    private fun bindSimpleJobData(item: LifeInfoBean, holder: BaseViewHolder) {
        holder.getView<TextView>(R.id.tv_title).text = item.title
        holder.getView<TextView>(R.id.tv_job).text = item.cate_title
        val salary = item.inherent_attr?.salary
        // An empty or null salary clears the view. A value equal to the R.string.面议 string is
        // shown unchanged. Any other value is wrapped by R.string.salary_format.
        holder.getView<TextView>(R.id.tv_price).text = when {
            TextUtils.isEmpty(salary) -> null
            context.getString(R.string.面议) == salary -> salary
            else -> context.getString(R.string.salary_format, salary)
        }
        holder.getView<TextView>(R.id.tv_company_name).text = item.inherent_attr?.company
    }
}
