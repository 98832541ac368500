/*
 * Sets a circle view's image from a drawable whose name is given as a string in layout XML.
 */
package com.drarefen.app.binding

import androidx.databinding.BindingAdapter

import com.drarefen.app.views.DefaultCircleView

@BindingAdapter("android:srcString")
fun setImage(view: DefaultCircleView, src : String) {
    val context = view.context
    val drawableId = context.resources.getIdentifier(
        src, "drawable",
        view.context.packageName
    )
    // Zero means no drawable has that name, and then the image is left as it was.
    if (drawableId != 0) {
        view.setImageResource(drawableId)
    }
}
