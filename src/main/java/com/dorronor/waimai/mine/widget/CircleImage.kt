package com.dorronor.waimai.mine.widget

import android.content.Context
import android.util.AttributeSet
import com.dorronor.waimai.widget.CircleImageView

/**
 * "我的"页头像：即 [CircleImageView]（圆形裁剪加描边），布局与绑定沿用 CircleImage 这个名字
 */
class CircleImage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CircleImageView(context, attrs)
