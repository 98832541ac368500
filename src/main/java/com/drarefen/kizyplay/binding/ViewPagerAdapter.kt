/*
 * Data-binding adapters that push a layout's android:adapter and android:currentItem values
 * straight onto a ViewPager, so bound expressions drive its pages.
 */
package com.drarefen.kizyplay.binding

import androidx.databinding.BindingAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

@BindingAdapter("android:adapter")
fun setAdapter(view: ViewPager, adapter: PagerAdapter) {
    view.adapter = adapter
}

@BindingAdapter("android:currentItem")
fun setCurrentItem(view: ViewPager, item: Int) {
    view.currentItem = item
}
