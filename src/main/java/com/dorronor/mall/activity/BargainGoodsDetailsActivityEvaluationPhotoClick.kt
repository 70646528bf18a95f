/*
 * Photo click listener that turns each photo string into a Uri, keeping list order, and asks the
 * activity to show them starting at the clicked position.
 */
package com.dorronor.mall.activity

import android.net.Uri
import com.dorronor.common.listener.BaseListener

internal class BargainGoodsDetailsActivityEvaluationPhotoClick(
    private val photos: List<String>,
    private val activity: BargainGoodsDetailsActivity
) : BaseListener<String> {
    override fun onItemClick(position: Int, entity: String?) {
        // The entity argument is ignored; position indexes the built Uri list, which keeps the
        // same order as photos.
        val uris = ArrayList<Uri>(photos.size)
        for (photo in photos) {
            uris.add(Uri.parse(photo))
        }
        activity.showImage(position, uris)
    }
}
