/*
 * Exposes a horizontal awning as a positionable installer device whose position is its deployment.
 * The state icon rounds the deployment up to the next multiple of 20 and loads the matching
 * drawable by name. Position changes and icon-state commands both go through deployment calls.
 */
package com.drarefen.app.devices

import android.content.Context
import android.graphics.drawable.Drawable

import com.drarefen.app.R
import com.drarefen.app.helpers.CommandsHelper
import com.drarefen.app.helpers.IconHelper
import com.drarefen.app.models.INCommand
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.overkiz.PositionableHorizontalAwning
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command

import org.json.JSONObject

class INPositionableHorizontalAwning(json: JSONObject) : PositionableHorizontalAwning(json), PositionableInstallerDevice {

    override fun getCurrentPosition(): Int = currentDeploymentPosition

    override fun getInstallerLabel(): String {
        return label
    }

    override fun getIcon(hasUnknownState: Boolean): Int {
        return R.drawable.ic_awning_white
    }

    override fun getIconAtState(context: Context, action: Action?): Drawable? {
        val deployement: Int =
            if (action == null) currentDeploymentPosition else getDeployementPositionFromAction(
                action
            )
        // first icon grade that is at or above the deployment
        val grades: IntArray = intArrayOf(0, 20, 40, 60, 80, 100)
        // Grades are checked in ascending order, so a deployment of 45 passes 0, 20 and 40 and
        // yields ic_awning_60; anything at or below 0 yields ic_awning_0.
        for (gr in grades) {
            if (deployement <= gr) {
                return IconHelper.getIconFromResource(context, "ic_awning_$gr")
            }
        }
        // Reached only when the deployment exceeds 100; the qualified super selects the
        // PositionableInstallerDevice default.
        return super<PositionableInstallerDevice>.getIconAtState(context, action)
    }

    override fun getCommands(): List<INCommand> {
        return CommandsHelper.getOpenCloseCommands(deviceUrl)
    }

    override fun setCurrentPosition(position: Int, label: String): String {
        // A null result from setDeploymentPosition becomes an empty string.
        return setDeploymentPosition(position, label) ?: ""
    }

    override fun getIconStateCommand(progress: Int): Command {
        // Progress is inverted into deployment, so a progress of 30 requests deployment 70.
        return DeviceCommandUtils.getCommandForDeployement(100 - progress)
    }

    override fun getLayoutId(): Int {
        return R.layout.device_view_inpositionable
    }

    override fun getBackgroundColor(): Int {
        return R.color.device_screen
    }

}
