/*
 * Lists local image files up to totalPhotoCount (default 6) and adds a trailing add tile while
 * fewer files are present. getItemCount adds the extra slot and getItemViewType marks that last
 * slot as the add type. onBindViewHolder shows the add image in that slot and loads each file path
 * with Glide in the other slots. Both view types use the same layout.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.waimai.R
import java.io.File

class AddPhotoAdapter(context: Context, private val totalPhotoCount: Int = 6) : BaseRvAdapter<String>(context) {

    companion object {
        const val VIEW_TYPE_NORMAL = 0x12
        const val VIEW_TYPE_ADD = 0x13
    }

    override fun getItemViewType(position: Int): Int {
        // Example with max 6 and 2 paths: the count is 3, so position 2 is the add slot. With 6
        // paths the count is 6 and no slot is the add type.
        return if (position >= itemCount - 1 && (data.size < totalPhotoCount)) {
            VIEW_TYPE_ADD
        } else {
            VIEW_TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val imageView = holder.getView<ImageView>(R.id.ivPhoto)
        if (getItemViewType(position) == VIEW_TYPE_ADD) {
            imageView.setImageResource(R.mipmap.mall_tianjiazhaop)
        } else {
            Glide.with(context)
                    .asBitmap()
                    .load(File(data[position]))
                    .into(imageView)
        }
    }

    override fun getItemCount(): Int {
        return if (super.getItemCount() < totalPhotoCount) {
            super.getItemCount() + 1
        } else {
            super.getItemCount()
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.mall_list_item_add_photo_layout
    }
}
