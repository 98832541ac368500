/*
 * Runs a step-by-step device configuration flow. The given URLs are looked up in the DeviceManager
 * singleton, and the resulting Configuration devices become the adapter's pages. Each page reports
 * completion through next(), which collects the URLs it returns and either advances currentItem or
 * closes the screen with every gathered URL.
 */
package com.drarefen.kizyplay.activities.configuration

import androidx.databinding.ObservableInt
import com.drarefen.app.devices.Configuration
import com.drarefen.epos.device.overkiz.ZWaveQubinoConfiguration
import com.drarefen.epos.listeners.DeviceManagerListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.models.DeviceState
import com.drarefen.kizyplay.base.BaseViewModel

class ConfigurationViewModel(contract: ConfigurationContract, urls: List<String>) : BaseViewModel<ConfigurationContract>(contract), Configuration.ConfigurationNavigation, DeviceManagerListener {

    val adapter: ConfigurationAdapter = ConfigurationAdapter(this)
    val currentItem = ObservableInt(0)
    private val devices: MutableList<String> = mutableListOf()

    init {
        DeviceManager.getInstance().registerListener(this)
        // Unknown URLs and devices that are not Configurations are dropped, so there can be fewer
        // pages than URLs.
        adapter.list.addAll(urls.mapNotNull { DeviceManager.getInstance().getDeviceByUrl(it) }.filterIsInstance<Configuration>())
    }

    override fun setLoading(loading: Boolean) {
        isLoading.set(loading)
    }

    override fun error(message: String) {
        contract.showError(message)
    }

    override fun next(tmp: Array<String>) {
        devices.addAll(tmp)
        // With three pages, calling next() on index 2 gives 3, which is not below 3, so close()
        // ends the screen with RESULT_OK.
        if (currentItem.get() + 1 < adapter.list.size) {
            currentItem.set(currentItem.get() + 1)
        } else {
            contract.close(urls = devices.toTypedArray())
        }
    }

    override fun onDeviceStateChanged(deviceUrl: String, deviceStates: List<DeviceState>) { }
    override fun onDeviceEvent(deviceUrls: List<String>) { }
    override fun onDeviceCreated(deviceUrl: String) {
        val device = DeviceManager.getInstance().getDeviceByUrl(deviceUrl)
        // Of the DeviceManager events, only device creation is acted on, and only for this device
        // type.
        if (device is ZWaveQubinoConfiguration) {
            device.applyRefreshQubinoRollerShutterOperatingMode("refresh operating mode")
        }
    }
    override fun onDeviceRemoved(deviceUrl: String) { }

}
