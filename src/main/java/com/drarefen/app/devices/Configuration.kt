/*
 * Contract for devices that need a setup step: each supplies a layout id and a view model
 * reporting errors, loading and paired device URLs through the navigation callbacks.
 */
package com.drarefen.app.devices

import androidx.databinding.BaseObservable

interface Configuration {

    fun needConfiguration(): Boolean = false

    val viewId: Int

    fun createViewModel(navigation: ConfigurationNavigation): BaseObservable

    interface ConfigurationNavigation {
        fun error(errorMessage: String)
        fun setLoading(loading: Boolean)
        fun next(listDeviceUrlPaired: Array<String>)
    }
}
