/*
 * Context helpers that look up colors, convert between dp and px by scaling against the 160 dpi
 * baseline, build strings from resources with an empty result when the id is 0, and show or hide
 * the soft keyboard through InputMethodManager.
 */
package fr.drarefen.extensions.context

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

fun Context.color(@ColorRes resId: Int) = ContextCompat.getColor(this, resId)

/**
 * The factor is densityDpi divided by 160, so at 480 dpi 10dp gives 30px; px2dp divides by the
 * same factor.
 */
fun Context.dp2px(dp: Float) = dp * (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)

fun Context.px2dp(px: Float) = px / (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)

fun Context.formatString(@StringRes resId: Int, name: String, value: String): String =
    if (resId != 0) getString(resId).replace(name, value) else ""

fun Context.formatString(@StringRes resId: Int, name: String, @StringRes value: Int): String =
    if (resId != 0) getString(resId).replace(name, getString(value)) else ""

fun Context.formatString(@StringRes resId: Int, vararg value: Any): String =
    if (resId != 0) getString(resId, *value) else ""

/**
 * Pairs are replaced in array order, so a later pair also rewrites text inserted by an earlier
 * one.
 */
fun Context.formatString(@StringRes resId: Int, value: Array<kotlin.Pair<String, String>>): String {
    if (resId == 0) return ""

    var temp = getString(resId)
    value.forEach {
        temp = temp.replace(it.first, it.second)
    }
    return temp
}

fun Context.showKeyboard(view: View) {
    val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Focus is requested first so the input method targets this view.
    view.requestFocus()
    manager.showSoftInput(view, 0)
}

/**
 * Yields the hide call's Boolean result, or false if any RuntimeException is thrown.
 */
fun Context.hideKeyboard(view: View) =
    try {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    } catch (e: RuntimeException) {
        false
    }
