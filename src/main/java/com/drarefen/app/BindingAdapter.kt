/*
 * Data binding adapters let layouts show or hide a view from a boolean and draw an installer
 * device's icon and circle background for an action or its current state.
 */
package com.drarefen.app

import android.view.View

import androidx.databinding.BindingAdapter

import com.drarefen.app.devices.InstallerDevice
import com.drarefen.app.views.DefaultCircleView
import com.drarefen.epos.models.Action

@BindingAdapter("android:visibility")
fun setVisibility(view : View, visible : Boolean) {
    // False gives GONE rather than INVISIBLE, so the hidden view also frees its layout space.
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

@BindingAdapter("app:currentDevice","app:action")
fun setDeviceIcon(view: DefaultCircleView, device : InstallerDevice, action : Action?) {
    view.context?.apply {
        view.setImageDrawable(device.getIconAtState(this, action))
        view.setBackgroundCircleDrawable(device.getBackgroundAtState(this, action))
    }
}
