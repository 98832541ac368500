/*
 * Describes devices as the installer UI sees them. Implementers supply layout, colour and icon
 * resource ids, and the default methods turn those into inflated views and drawables. testDevice
 * sends an identify-style command chosen by device type and reports the outcome only for IO
 * devices. checkState waits on DeviceManager for a named state to change. Several defaults cast
 * this to Device, so implementers are expected to be Device subclasses.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.drarefen.app.devices.condition.ConditionSteeringView
import com.drarefen.app.devices.view.KizyDeviceView
import com.drarefen.app.models.INCommand
import com.drarefen.app.views.DeviceSteeringView
import com.drarefen.epos.device.Device
import com.drarefen.epos.device.overkiz.RTSDevice
import com.drarefen.epos.device.overkiz.RTSGeneric
import com.drarefen.epos.enums.EPExecutionState
import com.drarefen.epos.listeners.DeviceManagerListener
import com.drarefen.epos.listeners.ExecutionManagerListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.manager.ExecutionManager
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.DeviceState
import com.drarefen.epos.models.FailedCommand
import com.drarefen.epos.models.Protocol

interface InstallerDevice      {

    @LayoutRes
    fun getLayoutId():Int

    @ColorRes
    fun getBackgroundColor():Int

    @DrawableRes
    fun getIcon(hasUnknownState:Boolean = false):Int

    @Deprecated("")
    fun getInstallerLabel():String = (this as Device).label

    @Deprecated("")
    fun getCommands(): List<INCommand>? = null

    fun hasValidate(): Boolean = false

    /**
     * Inflates without attaching to parent, leaving the caller to add the view. The layout root
     * must be a KizyDeviceView, or the cast below throws.
     */
    fun getDeviceView(context: Context, parent: ViewGroup, type:KizyDeviceView.ViewType): KizyDeviceView<out InstallerDevice>  {
        val itemView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false)
        val view = itemView as KizyDeviceView<InstallerDevice>
        view.viewType = type
        view.device = this
        return view
    }

    @Deprecated("")
    fun getSteeringView(context: Context, parent:ViewGroup): DeviceSteeringView? = null

    fun hasDataBinding(): Boolean =  false
    fun hasBorderOnLists(): Boolean = true
    /**
     * Default no-op; INZWaveQubinoConfiguration overrides it.
     */
    fun postPairingExecution(){

    }
    fun displayOnHome():Boolean = true

    /**
     * This function test device actions/commands
     *  please call super method on subclass
     */
    @CallSuper
    fun testDevice(listener: OnTestResultListener):Boolean{
        // The branches are checked in order and the first match wins. The result is true when a
        // command was sent, or otherwise whether the device is already executing.
        var exec = false
        if(this is RTSGeneric) {
            exec = true
            // Neither RTS branch calls the listener; only the return value signals that a command
            // went out.
            startIdentify()
        }else if(this is RTSDevice){
            exec = true
            startMy("my")
        }else if ((this as Device).isProtocol(Protocol.IO)) {
            exec = true
            // The listener is tied to the execution id returned by startIdentify(5). It forwards
            // only failure and completion, ignoring intermediate state changes.
            ExecutionManager.getInstance().registerListener(object : ExecutionManagerListener {
                override fun onExecutionChangeState(executionUUID: String, eposId: String, state: EPExecutionState) {
                }

                override fun onExecutionFailed(executionUUID: String, eposId: String, failure: String?, failedCommands: List<FailedCommand>?) {
                    listener.onTestFailed()
                }

                override fun onExecutionCompleted(executionUUID: String, eposId: String) {
                    listener.onTestSuccess()
                }

            }, (this as Device).startIdentify(5))
        } else {
            // No command is sent here, so the result depends only on the device's current
            // execution flag.
            exec = (this as Device).isExecuting()
        }
        return exec
    }

    /**
     * To Override if you want to have some custom behaviour
     */
    fun getBackgroundAtState(context: Context, action: Action? = null, hasUnknownState:Boolean = false): Drawable? =  ColorDrawable(ContextCompat.getColor(context,getBackgroundColor()))

    /**
     * -1 marks "no icon". Both getIcon calls use hasUnknownState = false.
     */
    fun getIconAtState(context: Context, action: Action? = null): Drawable? = if(getIcon() == -1) null else ContextCompat.getDrawable(context,getIcon())

    fun getConditionView(context: Context, parent:ViewGroup): ConditionSteeringView<*>? = null
    fun getLabelForAction(ctx: Context, act: Action): Spannable? = null

    /**
     * The test passes once the named state changes to a value different from currentState. It
     * fails if an update still carries currentState. The listener is unregistered once it has
     * reported.
     */
    fun checkState(stateName: String, currentState: String, case: Case, listener: OnTestResultListener){
        DeviceManager.getInstance().registerListener(object : DeviceManagerListener {
            override fun onDeviceCreated(deviceUrl: String) {

            }

            override fun onDeviceStateChanged(deviceUrl: String, deviceStates: List<DeviceState>) {
                // Updates for other devices are ignored, and the listener stays registered
                // meanwhile.
                if(deviceUrl == (this@InstallerDevice as Device).deviceUrl){
                    val deviceFetched = DeviceManager.getInstance().getDeviceByUrl(deviceUrl)

                    // If DeviceManager can no longer find the device, the update is skipped even
                    // when it carries the state.
                    if(deviceFetched != null){
                        // Kept in a variable because inside run, this refers to the DeviceState.
                        val stateListener = this
                        // Updates without the named state leave the listener waiting. With
                        // currentState "closed", a value of "open" reports success and "closed"
                        // reports failure.
                        deviceStates.find { deviceState -> deviceState.name == stateName }?.run {
                            DeviceManager.getInstance().unregisterListener(stateListener)
                            if(value.equals(currentState)) listener.onTestFailed()
                            else listener.onTestSuccess()
                        }
                    }
                }
            }

            override fun onDeviceEvent(deviceUrls: List<String>) {

            }

            override fun onDeviceRemoved(deviceUrl: String) {
            }

        })
    }

    enum class Case{
        NONE,
        AND,
        OR
    }

    /**
     * Callback for testDevice's IO path and for checkState.
     */
    interface OnTestResultListener{
        fun onTestSuccess()
        fun onTestFailed()
    }
}
