/*
 * Adapts a three-way window handle device for the installer app by supplying its label, layout,
 * background colour and icons. The state icon is picked from the handle's current position.
 * Commands and the device view come from the InstallerDevice versions, which are named with
 * super<InstallerDevice> because the class has both ThreeWayWindowHandle and that interface as
 * supertypes.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup

import com.drarefen.app.R
import com.drarefen.app.devices.view.KizyDeviceView
import com.drarefen.app.models.INCommand
import com.drarefen.app.views.CircleDrawable
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.overkiz.ThreeWayWindowHandle
import com.drarefen.epos.models.Action

import org.json.JSONObject

open class INThreeWayWindowHandle(json: JSONObject) : ThreeWayWindowHandle(json), InstallerDevice {

    override fun getInstallerLabel(): String {
        return label
    }

    override fun getCommands(): List<INCommand>? {
        return super<InstallerDevice>.getCommands()
    }

    /**
     * The list icon is always the opened handle, whatever hasUnknownState says.
     */
    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_handle_opened
    }

    /**
     * An opened handle shows the opened icon and a tilted handle the tilted icon. Any other state
     * falls back to the closed icon. All three icons read the wantSensorTint boolean resource to
     * decide on tinting.
     */
    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        return if (this.currentHandleState() == EPOSDevicesStates.WindowHandleState.OPENED)
            CircleDrawable(context = context, iconRes = R.drawable.ic_handle_opened, wantTint = context.resources.getBoolean(R.bool.wantSensorTint))
        else
            if (this.currentHandleState() == EPOSDevicesStates.WindowHandleState.TILTED)
                CircleDrawable(context = context, iconRes = R.drawable.ic_handle_tilted, wantTint = context.resources.getBoolean(R.bool.wantSensorTint))
            else CircleDrawable(context = context, iconRes = R.drawable.ic_handle_closed, wantTint = context.resources.getBoolean(R.bool.wantSensorTint))
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_inthree_way_window_handle
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_blue
    }

    /**
     * The view built by the InstallerDevice default is refreshed once before it reaches the
     * caller.
     */
    override fun getDeviceView(context: Context, parent: ViewGroup, type: KizyDeviceView.ViewType): KizyDeviceView<out InstallerDevice> {
        return super<InstallerDevice>.getDeviceView(context, parent, type).apply {
            this.refresh()
        }
    }

    override fun hasBorderOnLists(): Boolean {
        return false
    }
}
