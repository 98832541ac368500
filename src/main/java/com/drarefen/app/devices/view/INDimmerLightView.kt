/*
 * Binds a dimmable light to a data-bound layout whose arc seek bar and on/off control are driven
 * by an inner view model. Setting the device or the view type builds a fresh view model from the
 * device's current state and makes it the seek bar's listener. The view model keeps an Action that
 * mirrors the chosen state and converts between percent and the seek bar's negative progress
 * scale, 0 to -270. In steer mode it also sends changes to the device and disables the controls
 * while the device is executing.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableFloat
import androidx.databinding.ObservableInt

import com.drarefen.app.BR
import com.drarefen.app.R
import com.drarefen.app.databinding.DeviceViewIndimmerlightBinding
import com.drarefen.app.devices.INDimmerLight
import com.drarefen.arcseekbar.EPArcSeekBar
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.EPOSDevicesStates.OnOffState
import com.drarefen.epos.extension.device.isYokisProduct
import com.drarefen.epos.extension.device.isZWaveProduct
import com.drarefen.epos.listeners.DeviceManagerListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import com.drarefen.epos.models.Protocol

import kotlin.math.abs
import kotlin.math.roundToInt

class INDimmerLightView : KizyDeviceView<INDimmerLight> {
    constructor(context: Context, attrs: AttributeSet) : super(
        context, attrs
    )
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr)

    override var device: INDimmerLight?
        get() = super.device
        set(value) {
            super.device = value
            value?.apply dimmer@{
                DataBindingUtil.getBinding<DeviceViewIndimmerlightBinding>(this@INDimmerLightView)?.apply {
                    viewModel = ViewModel(this@dimmer, viewType)
                    asbDimmer.setOnProgressChangedListener(viewModel)
                }
            }
        }

    /**
     * Changing the type rebuilds the view model because steer behaviour, such as enabling and the
     * Z-Wave refresh, is fixed when the view model is constructed.
     */
    override var viewType: ViewType
        get() = super.viewType
        set(type) {
            super.viewType = type
            device?.apply dimmer@{
                DataBindingUtil.getBinding<DeviceViewIndimmerlightBinding>(this@INDimmerLightView)?.apply {
                    viewModel = ViewModel(this@dimmer, viewType)
                    asbDimmer.setOnProgressChangedListener(viewModel)
                }
            }
        }

    /**
     * The view model hears the device manager while the view is attached, so its enabled flag
     * follows the device's execution. The view model the device and type setters built last is
     * the one registered.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DataBindingUtil.getBinding<DeviceViewIndimmerlightBinding>(this)?.viewModel?.let { DeviceManager.getInstance().registerListener(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DataBindingUtil.getBinding<DeviceViewIndimmerlightBinding>(this)?.viewModel?.let { DeviceManager.getInstance().unregisterListener(it) }
    }

    override fun refresh() {

    }

    override fun sendCommands(vararg params: Any) {

    }

    /**
     * A null action is ignored, and nothing happens before the layout binding and its view model
     * exist.
     */
    override fun setAction(action: Action?) {
        if (action != null) {
            DataBindingUtil.getBinding<DeviceViewIndimmerlightBinding>(this)?.apply {
                viewModel?.setAction(action)
            }
        }
    }

    override fun getAction(): Action? {
        return DataBindingUtil.getBinding<DeviceViewIndimmerlightBinding>(this)?.viewModel?.getAction()
    }

    /**
     * An Int first argument yields one intensity command, with an optional Int second argument as
     * the next percent (0 if absent) and the device's Z-Wave and Yokis flags. An OnOffState yields
     * its state command if one exists. Anything else, or no device, gives an empty list.
     */
    override fun getCommands(vararg params: Any): List<Command> {
        val commands = mutableListOf<Command>()
        device?.apply {
            if (params[0] is Int) {
                val percent = params[0] as Int
                val nextPercent = if (params.size > 1 && params[1] is Int) params[1] as Int else 0
                commands.add(DeviceCommandUtils.getCommandForDimmerLightIntensity(percent, nextPercent, isZWaveProduct(), isYokisProduct()))
            } else if (params[0] is OnOffState) {
                DeviceCommandUtils.getCommandForState(params[0] as OnOffState)?.let { commands.add(it) }
            }
        }

        return commands
    }

    /**
     * Holds the values the layout observes plus the Action that describes them; progress is
     * written as the negative of percent scaled to 270, so 40 percent gives -(0.4 * 270) = -108f.
     */
    inner class ViewModel(val device: INDimmerLight, val type: ViewType): BaseObservable(), DeviceManagerListener, EPArcSeekBar.OnEPArcSeekBarChangedListener {
        val isEnabled = ObservableBoolean(true)
        val isOn = ObservableBoolean(false)
        val percent = ObservableInt(0)
        val progress = ObservableFloat(0f)
        private var action: Action? = null

        init {
            isOn.set(device.currentOnOffState == OnOffState.ON)
            progress.set(-(device.currentIntensity/100f * 270f))
            percent.set(device.currentIntensity)

            // Only steer mode reflects execution and asks Z-Wave devices to refresh their
            // intensity; other modes keep the controls enabled.
            if (type == ViewType.steer) {
                isEnabled.set(!device.isExecuting)
                if (device.isProtocol(Protocol.ZWAVE)) {
                    device.refreshIntensity("refresh")
                }
            }

            // The empty action is installed first, so refreshWithAction finds no commands and
            // keeps the values above; the command added next goes straight into that same action
            // object.
            setAction(Action(device.deviceUrl))

            // An ON-like state with intensity in 0..100 adds an intensity command, and UNKNOWN or
            // OFF adds an OFF command. An ON-like state with intensity outside that range adds
            // none.
            if (device.currentOnOffState != OnOffState.UNKNOWN && device.currentOnOffState != OnOffState.OFF) {
                if (device.currentIntensity >= 0 && 100 >= device.currentIntensity && null != action)
                    action?.addCommand(DeviceCommandUtils.getCommandForI2GLightIntensity(device.currentIntensity))
            } else {
                action?.addCommand(DeviceCommandUtils.getCommandForState(OnOffState.OFF))
            }
        }

        @Bindable
        fun getAction(): Action? {
            return action
        }
        /**
         * Null is ignored; otherwise the action replaces the current one, the observables are
         * reset from its commands and every bound property is notified.
         */
        fun setAction(value: Action?) {
            if (value != null) {
                action = value
                refreshWithAction(value)
                notifyChange()
            }
        }

        /**
         * Toggles from the displayed isOn value: a new action holding the opposite state replaces
         * the current one, which updates the switch and slider at once, and only steer mode sends
         * it to the device.
         */
        fun onClick() {
            val action = Action(device.deviceUrl)
            if (!isOn.get()) {
                action.addCommand(DeviceCommandUtils.getCommandForState(OnOffState.ON))
                if (type == ViewType.steer) {
                    device.setOnOff(OnOffState.ON, resources.getString(R.string.cmd_light_on_action))
                }
            } else {
                action.addCommand(DeviceCommandUtils.getCommandForState(OnOffState.OFF))
                if (type == ViewType.steer) {
                    device.setOnOff(OnOffState.OFF, resources.getString(R.string.cmd_light_off_action))
                }
            }
            setAction(action)
            notifyPropertyChanged(BR.action)
        }

        /**
         * Commands apply in order, so a later one overrides an earlier one, and a command with no
         * name is skipped; setIntensity changes percent and progress but not isOn, e.g. 75 gives
         * -202.5f.
         */
        private fun refreshWithAction(action: Action) {
            action.commands?.forEach { command ->
                when (command.commandName ?: return@forEach) {
                    "off" -> {
                        isOn.set(false)
                        percent.set(0)
                        progress.set(0f)
                    }
                    "on" -> {
                        isOn.set(true)
                        percent.set(100)
                        progress.set(-270f)
                    }
                    "setIntensity" -> {
                        command.parameters?.apply {
                            if (isNotEmpty()) {
                                val pValue = get(0).value.toInt()
                                percent.set(pValue)
                                progress.set(-(pValue/100f * 270f))
                            }
                        }
                    }
                }
            }
        }

        /**
         * Device events and state changes both go through checkDevice; creation and removal are
         * ignored.
         */
        override fun onDeviceEvent(deviceUrls: List<String>) {
            deviceUrls.forEach {
                checkDevice(it)
            }
        }

        override fun onDeviceCreated(deviceUrl: String) {}

        override fun onDeviceRemoved(deviceUrl: String) {}

        override fun onDeviceStateChanged(deviceUrl: String, deviceStates: List<DeviceState>) {
            checkDevice(deviceUrl)
        }

        /*****************
         * LISTENERS
         ***************/

        override fun onProgressChanged(view: EPArcSeekBar?, progress: Float) {
            // The displayed percent truncates, while the command rounds the seek bar's own
            // progress: -134 shows 49 but builds a 50 percent command. Nothing is sent to the
            // device while dragging.
            percent.set((abs(progress)/270f * 100).toInt())
            view?.apply seekBar@{
                Action(device.deviceUrl).apply {
                    addCommand(DeviceCommandUtils.getCommandForI2GLightIntensity((abs(this@seekBar.progress)/270f * 100).roundToInt()))
                    setAction(this)
                }
            }
        }

        /**
         * The device receives the intensity only when the touch ends and only in steer mode, with
         * the same rounding as the action.
         */
        override fun onStopTrackingTouch(seekBar: EPArcSeekBar?) {
            seekBar?.apply {
                (abs(progress)/270f * 100).roundToInt().also {
                    if (type == ViewType.steer) {
                        device.setIntensity(it, "set intensity $it")
                    }
                }
            }
        }

        /***********************
         * UTILS
         **********************/
        private fun checkDevice(deviceUrl: String) {
            // Events for other devices are ignored; the enabled flag comes from the manager's
            // current copy of the device, not the one held here.
            if (deviceUrl == device.deviceUrl) {
                if (type == ViewType.steer) {
                    DeviceManager.getInstance().getDeviceByUrl(deviceUrl)?.let {
                        isEnabled.set(!it.isExecuting)
                    }
                }
            }
        }
    }
}
