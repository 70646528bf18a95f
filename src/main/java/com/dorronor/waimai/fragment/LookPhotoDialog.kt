/*
 * Full-screen dialog that shows one image, loaded from the URL passed as the first argument.
 * newInstance stores the arguments in a Bundle, onCreate reads them back, and onCreateView loads
 * the image into the inflated layout. The window is made edge to edge with a custom animation.
 * Tapping the image or the back icon closes it.
 */
package com.dorronor.waimai.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R

/**
 * Bundle keys for newInstance; param1 is the image URL handed to Utils.LoadUrlImage.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [LookPhotoDialog.newInstance] factory method to
 * create an instance of this fragment.
 */
class LookPhotoDialog : DialogFragment() {
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here because DialogFragment applies its style when the dialog is created, which
        // happens after onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen)
        // Arguments are null when the dialog is built without newInstance, leaving both params
        // null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
        fun logd(msg: String) {
            Log.d("jyw", msg)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assumes the fragment is shown as a dialog; otherwise dialog is null and !! throws.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog!!.window
        // Removing the decor padding lets the MATCH_PARENT size reach the screen edges.
        window!!.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        lp.windowAnimations = R.style.BottomSheetDialog
        // The attributes must be assigned back for the size and animation changes to take effect.
        window.attributes = lp
        //绘制视图
        val view = inflater.inflate(R.layout.look_photo_dialogview, container, false)

        val iv_backImage: ImageView = view.findViewById(com.wohou.waimai.R.id.back_iv)
        val iv_showPhoto: ImageView = view.findViewById(R.id.iv_photo)

        Utils.LoadUrlImage(context, param1, iv_showPhoto)

        // Tapping the image itself also closes the dialog.
        iv_showPhoto.setOnClickListener { dismiss() }

        iv_backImage.setOnClickListener { dismiss() }
        return view
    }

    /** 快速输入文字
     */
    lateinit var onAddQuickTextListener: (String) -> Unit

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment LookPhotoDialog.
         */
        @JvmStatic fun newInstance(param1: String? = null, param2: String? = null) =
                LookPhotoDialog().apply {
                    // Kept in the arguments Bundle so onCreate can read them again after the
                    // fragment is recreated.
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }
}
