/*
 * Shows an image captcha dialog that fetches a picture from the server into ivImage when it is
 * created, and fetches a new one on each tap on the picture. Confirm passes the typed text to
 * onConfirmClickListener and closes only when the field is non-empty; otherwise a toast asks for
 * input.
 */
package com.dorronor.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dorronor.common.utils.Api
import com.dorronor.waimai.R
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.BitmapCallback
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.dialog_image_code_layout.*

class ImageCodeDialog(context: Context) : Dialog(context, R.style.Dialog) {

    // Receives the entered text; if unset, confirm only closes the dialog.
    var onConfirmClickListener: ((code: String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_image_code_layout)
        val imageView: ImageView = findViewById<View>(R.id.ivImage) as ImageView
        requestImageCode(imageView)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // Only null or zero length counts as empty, so input made only of spaces is accepted.
            if (TextUtils.isEmpty(etCode.text.toString())) {
                Toast.makeText(context, R.string.please_input_validate_code, Toast.LENGTH_SHORT)
                        .show()
            } else {
                onConfirmClickListener?.invoke(etCode.text.toString())
                dismiss()
            }
        }
        findViewById<ImageView>(R.id.ivImage).setOnClickListener {
            requestImageCode(it as ImageView)
        }
    }

    private fun requestImageCode(image: ImageView) {
        // Posts to the base URL with API=magic/verify and decodes the body as a bitmap, tagged
        // with the context. Only success updates the view, so a failed load leaves the previous
        // image in place.
        OkGo.post<Bitmap>(Api.BASE_URL)
                .tag(context)
                .params("API", "magic/verify")
                .execute(object : BitmapCallback() {
                    override fun onSuccess(response: Response<Bitmap>) {
                        image.setImageBitmap(response.body())
                    }
                })
    }
}
