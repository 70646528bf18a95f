/*
 * Dialog with a text box, a live character counter and cancel and add buttons. Add trims the
 * input, rejects blank text with a toast, hides the keyboard and passes the text to the listener
 * set through setOnAddQuickTextListener. The dialog is not dismissed on add. onStart sizes the
 * window to 85% of the screen width, centered, over a transparent background.
 */
package com.dorronor.waimai.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dorronor.common.utils.ToastUtil
import com.dorronor.waimai.R

/**
 * 联系对话页“添加快捷语”：输入一条快捷语，点“添加”交给 [setOnAddQuickTextListener] 设置的回调上传。
 */
class AddQuickTextDialog : DialogFragment() {

    /**
     * Null until set. An add with no listener only hides the keyboard.
     */
    private var onAddQuickTextListener: ((String?) -> Unit)? = null

    fun setOnAddQuickTextListener(listener: (String?) -> Unit) {
        onAddQuickTextListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Requested before the content is inflated, which window features require.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.dialog_add_quick_text, container, false)
        val etText: EditText = view.findViewById(R.id.et_quick_text)
        val tvCount: TextView = view.findViewById(R.id.tv_quick_text_count)
        etText.setText("")
        tvCount.text = getString(R.string.quick_text_count, 0)
        etText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Counts raw characters, spaces included. For "  hi" the counter shows 4, while
                // the text passed on add is "hi".
                tvCount.text = getString(R.string.quick_text_count, s?.length ?: 0)
            }
        })
        view.findViewById<TextView>(R.id.tv_quick_text_cancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_quick_text_add).setOnClickListener {
            val text = etText.text.toString().trim()
            if (TextUtils.isEmpty(text)) {
                ToastUtil.show("请输入快捷语")
                return@setOnClickListener
            }
            hideKeyboard(etText)
            onAddQuickTextListener?.invoke(text)
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        val lp = window.attributes
        // The window attributes are applied in onStart, once the dialog window exists. On a 1080
        // px wide screen the dialog is 918 px wide.
        lp.width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window.attributes = lp
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }

    private fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(InputMethodManager::class.java)
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

}
