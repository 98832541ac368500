/*
 * Binding adapter writes a device's label for an action into a TextView; a null action leaves the
 * existing text unchanged.
 */
package com.drarefen.app.binding

import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.drarefen.app.devices.InstallerDevice
import com.drarefen.epos.models.Action

@BindingAdapter("android:device", "android:textAction")
fun setTextAction(view : TextView, device: InstallerDevice, action: Action?) {
    action?.let {
        view.text = device.getLabelForAction(view.context, action)
    }
}
