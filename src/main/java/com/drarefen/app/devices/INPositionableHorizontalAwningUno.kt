/*
 * Adapts a positionable horizontal awning to the installer-device interface. It picks an awning
 * icon bucketed by deployment position, offers open/close commands, and maps slider progress and
 * position changes onto deployment commands.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.helpers.IconHelper
import com.drarefen.app.models.INCommand
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.overkiz.PositionableHorizontalAwningUno
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import org.json.JSONObject

open class INPositionableHorizontalAwningUno(json: JSONObject) : PositionableHorizontalAwningUno(json), PositionableInstallerDevice {
    override fun getInstallerLabel(): String = label

    override fun getIcon(hasUnknownState: Boolean): Int = R.drawable.ic_awning_white

    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        // A given action overrides the live state, so the icon previews the position that action
        // would produce.
        val position = if (action == null) currentDeploymentPosition else getDeployementPositionFromAction(action)

        // The first threshold not below the position wins. For example, 35 fails at 0 and 20, then
        // matches 40, giving "ic_awning_40".
        listOf(0, 20, 40, 60, 80, 100).forEach {
            if (position <= it) {
                return IconHelper.getIconFromResource(context, "ic_awning_$it")
            }
        }

        // Reached only when the position exceeds 100, so no bucket matched.
        return super<PositionableInstallerDevice>.getIconAtState(context, action)
    }

    override fun getLayoutId(): Int = R.layout.device_view_inpositionable

    override fun getBackgroundColor(): Int = R.color.device_screen

    override fun getCommands(): List<INCommand> = CommandsHelper.getOpenCloseCommands(deviceUrl)

    override fun getCurrentPosition(): Int = currentDeploymentPosition

    override fun getIconStateCommand(progress: Int): Command {
        // Slider progress runs opposite to deployment: progress 30 sends deployment 70.
        return DeviceCommandUtils.getCommandForDeployement(100 - progress)
    }

    override fun setCurrentPosition(position: Int, label: String): String {
        // A null result from the deployment setter is returned as an empty string.
        return setDeploymentPosition(position, label) ?: ""
    }
}
