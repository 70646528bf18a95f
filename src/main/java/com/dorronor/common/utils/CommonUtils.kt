/*
 * Top-level Android helpers that parse strings into numbers or colours and return a fixed default
 * instead of throwing. They also format prices and numbers through NumberFormatUtils, build a
 * confirm dialog that opens the dialer, load images with Glide, convert dp and sp to pixels, and
 * fetch scoped ViewModels. The functions share no state. The @JvmName overloads at the end offer
 * plain-function forms that turn null into an empty string or zero and then delegate to the
 * extensions.
 */
package com.dorronor.common.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.util.TypedValue
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorronor.mall.viewmodel.BaseViewModel
import com.dorronor.waimai.R
import io.reactivex.disposables.Disposable

fun String.moneyFormat(): String {
    return NumberFormatUtils.getPriceFormat().format(Utils.parseDouble(this))
}

fun String?.numberFormat(): String? {
    return if (this == null) {
        null
    } else {
        // Unparseable text is formatted as 0.0 instead of returning null; only a null receiver
        // yields null.
        NumberFormatUtils.getNumberFormat().format(this.toDoubleValue())
    }
}

fun Double.moneyFormat(): String {
    return NumberFormatUtils.getPriceFormat().format(this)
}

fun String.toLongValue(): Long {
    return try {
        toLong()
    } catch (e: Exception) {
        0L
    }
}

fun String?.toIntValue(): Int {
    return try {
        // A null receiver gives 0 through the elvis, and text that is not numeric or is out of Int
        // range, such as "3000000000", also gives 0.
        this?.toInt() ?: 0
    } catch (e: Exception) {
        0
    }
}

fun String.toDoubleValue(): Double {
    return try {
        toDouble()
    } catch (e: Exception) {
        0.0
    }
}

fun String.toFloatValue(): Float {
    return try {
        toFloat()
    } catch (e: Exception) {
        0f
    }
}
/*
* 把颜色字符串转化为color值
* */
fun String.toColor(): Int {
    return try {
        Color.parseColor(this)
    } catch (e: Exception) {
        // Invalid input falls back to #333333, unlike parseColor further down, which falls back to
        // white.
        Color.parseColor("#333333")
    }
}

// 电话拨打提示弹窗
fun getCallPhoneDialog(context: Context, phoneNum: String): Dialog {
    val dialog = AlertDialog.Builder(context)
        .setMessage(context.getString(R.string.mall_拨打电话fm, phoneNum))
        .setNegativeButton(R.string.mall_cancel) { dialog, _ ->
            dialog.dismiss()
        }
        .setPositiveButton(R.string.确定) { dialog, _ ->
            callPhone(context, phoneNum)
            // The dialer is started before the dialog is dismissed.
            dialog.dismiss()
        }
        .create()
    // getButton returns the buttons only once the dialog's content exists at show time, so the
    // buttons are coloured in this listener.
    dialog.setOnShowListener {
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            .setTextColor(ContextCompat.getColor(context, R.color.mall_color_00A6F0))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(ContextCompat.getColor(context, R.color.mall_color_00A6F0))
    }
    return dialog
}

fun callPhone(context: Context, phoneNum: String) {
    // ACTION_DIAL only pre-fills the number in the dialer, so the user still places the call and
    // no call permission is needed.
    val intent = Intent(android.content.Intent.ACTION_DIAL)
    intent.data = Uri.parse("tel:$phoneNum")
    // NEW_TASK lets startActivity succeed when the context is not an Activity, such as an
    // application context.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    context.startActivity(intent)
}

fun getStatusBarHeight(activity: Activity): Int {
    val outRect1 = Rect()
    activity.window.decorView
        .getWindowVisibleDisplayFrame(outRect1)
    // The top of the visible frame is the height covered by the status bar, and it can be 0 before
    // the window is laid out.
    return outRect1.top
}

fun <T : BaseViewModel> register(disposable: Disposable, baseViewModel: T) {
    baseViewModel.addDisposable(disposable)
}

fun <T : BaseViewModel> FragmentActivity.obtainViewModel(clazz: Class<T>): T {
    // The instance is scoped to the activity, so repeated calls with the same class return the
    // same ViewModel.
    return ViewModelProviders.of(this).get(clazz)
}

fun <T : BaseViewModel> Fragment.obtainViewModel(clazz: Class<T>): T {
    // The instance is scoped to this fragment, separate from any instance held by its host
    // activity.
    return ViewModelProviders.of(this).get(clazz)
}

fun String.parseColor(): Int {
    return try {
        Color.parseColor(this)
    } catch (e: Exception) {
        Color.WHITE
    }
}
/*
* 网络加载图片
* */
fun ImageView.loadImage(url: String?) {
    // A null or empty URL leaves the view's current image untouched.
    if (url.isNullOrEmpty()) return
    Glide.with(this).asBitmap().load(url).into(this)
}
/*
* 网络加载圆角图片
* */
fun ImageView.loadRoundImage(url: String?, radius: Int = 2) {
    if (url.isNullOrEmpty()) return
    val options = RequestOptions().transform(GlideRoundTransform(context, radius))
    Glide.with(this).asBitmap().load(url).apply(options).into(this)
}

/**
 * dp转Px
 */
fun Int.dp2px(context: Context): Float {
    val metrics = context.resources.displayMetrics
    // applyDimension multiplies by the screen density, for example 12 dp at density 3.0 gives 36f.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), metrics)
}

/**
 * sp转Px
 */
fun Int.sp2px(context: Context): Float {
    val metrics = context.resources.displayMetrics
    // The sp unit also follows the user's font scale setting, not just the density.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.toFloat(), metrics)
}

// 调用处用了另一种形式（函数或扩展）的版本，例如 moneyFormat(price)、dp2px(12, context)、activity.getStatusBarHeight()
@JvmName("moneyFormatOf") fun moneyFormat(value: String?): String = (value ?: "").moneyFormat()
@JvmName("moneyFormatOf") fun moneyFormat(value: Double): String = value.moneyFormat()
/**
 * A null value gives 0L without any parsing.
 */
@JvmName("toLongValueOf") fun toLongValue(value: String?): Long = value?.toLongValue() ?: 0L
@JvmName("toIntValueOf") fun toIntValue(value: String?): Int = value.toIntValue()
@JvmName("toDoubleValueOf") fun toDoubleValue(value: String?): Double = value?.toDoubleValue() ?: 0.0
@JvmName("toFloatValueOf") fun toFloatValue(value: String?): Float = value?.toFloatValue() ?: 0f
/**
 * A null value goes through the extension's fallback and yields #333333.
 */
@JvmName("toColorOf") fun toColor(value: String?): Int = (value ?: "").toColor()
@JvmName("parseColorOf") fun parseColor(value: String?): Int = (value ?: "").parseColor()
/**
 * A null context falls back to the system Resources, whose metrics describe the device screen.
 */
@JvmName("dp2pxOf") fun dp2px(dp: Int, context: Context?): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), (context?.resources ?: Resources.getSystem()).displayMetrics)
/**
 * The extension form compiles to the same JVM signature as the Activity-parameter function it
 * calls, so it needs its own JvmName.
 */
@JvmName("getStatusBarHeightOf") fun Activity.getStatusBarHeight(): Int = getStatusBarHeight(this)
@JvmName("sp2pxOf") fun sp2px(sp: Int, context: Context?): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), (context?.resources ?: Resources.getSystem()).displayMetrics)
