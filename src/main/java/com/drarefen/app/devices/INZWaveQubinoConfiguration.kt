/*
 * Wraps a Qubino Z-Wave configuration device for the installer screens. After pairing, it applies
 * a fixed switch type to the flush relay. Only the roller-shutter component asks for the
 * configuration screen. Its view model sends the chosen operating mode and shows loading. It then
 * listens to DeviceManager for 20 seconds, collects the URLs of every device created in that
 * window, and hands them to the navigation.
 */
package com.drarefen.app.devices

import androidx.databinding.BaseObservable
import com.drarefen.app.R
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.overkiz.ZWaveQubinoConfiguration
import com.drarefen.epos.listeners.DeviceManagerListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.models.DeviceState
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class INZWaveQubinoConfiguration(json: JSONObject) : ZWaveQubinoConfiguration(json), InstallerDevice, Configuration{
    override val viewId = R.layout.configuration_zwave_qubino_configuration

    /**
     * Only the Flush 1D relay component gets a command after pairing. Any other controllable value
     * falls through the when and nothing is sent.
     */
    override fun postPairingExecution()  {
        when(controllable) {
            "zwave:QubinoFlush1DRelayConfigurationZWaveComponent" -> applySetInput1SwitchTypeConfiguration(EPOSDevicesStates.SwitchModeState.BISTABLE, "")
        }
    }

    /**
     * Only the roller-shutter component returns true. Every other controllable returns false,
     * including the flush relay that postPairingExecution handles.
     */
    override fun needConfiguration(): Boolean = when(controllable){
        "zwave:QubinoRollerShutterConfigurationZWaveComponent" -> true
        else -> {
            false
        }
    }

    /**
     * Zero is returned alike for the icon, the background colour and the layout id.
     */
    override fun getIcon(hasUnknownState: Boolean): Int {
        return 0
    }

    override fun getBackgroundColor(): Int {
        return 0
    }

    override fun getLayoutId(): Int {
        return 0
    }

    override fun createViewModel(navigation: Configuration.ConfigurationNavigation): ViewModel {
        return ViewModel(navigation)
    }

    /**
     * An inner class, so it can call applySetQubinoRollerShutterOperatingModeState on the
     * enclosing device.
     */
    inner class ViewModel(val navigation:Configuration.ConfigurationNavigation) : BaseObservable(),
        DeviceManagerListener {

        /**
         * URLs are appended in callback order and never cleared or deduplicated. A second click on
         * the same view model therefore keeps the URLs gathered before it.
         */
        val deviceUrls:MutableList<String> = mutableListOf()

        /**
         * Holds the pending countdown so that a repeated click can cancel it.
         */
        private var timerDisposable: Disposable? = null

        init {
            // Registered as soon as the view model exists, so devices created after the operating
            // mode change are collected. The listener is removed when the timer in onClickItem
            // fires, or when the configuration screen is destroyed.
            DeviceManager.getInstance().registerListener(this)
        }

        fun onClickItem(mode: EPOSDevicesStates.QubinoRollerShutterOperatingModeState){
            navigation.setLoading(true)
            // The execution label is built from the enum constant name, so a constant named ABC
            // would give "become abc".
            applySetQubinoRollerShutterOperatingModeState(mode, "become ${mode.name.lowercase()}")
            // Cancelling the earlier timer means only the most recent click triggers navigation.
            timerDisposable?.dispose()
            // Declared before assignment so the timer callback can dispose of its own
            // subscription.
            var disposable:Disposable? = null
            // Emits once after 20 seconds. No scheduler is given, so RxJava's default computation
            // scheduler runs the callback.
            disposable = Observable.timer(20, TimeUnit.SECONDS).subscribe {
                navigation.setLoading(false)
                // Passes an array copy of whatever URLs were collected up to this moment.
                navigation.next(deviceUrls.toTypedArray())
                DeviceManager.getInstance().unregisterListener(this)
                disposable?.dispose()
            }
            timerDisposable = disposable
        }

        /**
         * Every created device is recorded while the listener is registered, with no filtering by
         * URL.
         */
        override fun onDeviceCreated(deviceUrl: String) {
            deviceUrls.add(deviceUrl)
        }

        override fun onDeviceEvent(deviceUrls: List<String>) {
        }

        override fun onDeviceRemoved(deviceUrl: String) {

        }

        override fun onDeviceStateChanged(deviceUrl: String, deviceStates: List<DeviceState>) {
        }
    }

    /**
     * Overrides the InstallerDevice default of true.
     */
    override fun displayOnHome(): Boolean =false
}
