/*
 * Binds a Boolean to android:visibility, mapping false to GONE rather than INVISIBLE.
 */
package com.drarefen.kizyplay.binding

import android.view.View
import androidx.databinding.BindingAdapter

@BindingAdapter("android:visibility")
fun setVisibility(view: View, show: Boolean) {
    view.visibility = if (show) View.VISIBLE else View.GONE
}
