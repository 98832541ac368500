/*
 * Gives the two-rocker remote controller its installer presentation: a fixed remote icon whatever
 * the state, its own device layout, the remote-controller background color, and the inherited
 * label as installer label.
 */
package com.drarefen.app.devices

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import com.drarefen.app.R
import com.drarefen.epos.device.overkiz.RockerSwitchx2Controller
import org.json.JSONObject

open class INRockerSwitchx2Controller(json: JSONObject) : RockerSwitchx2Controller(json), InstallerDevice {

    @DrawableRes
    override fun getIcon(hasUnknownState: Boolean): Int = R.drawable.ic_four_remote_white

    override fun getInstallerLabel(): String = label

    @LayoutRes
    override fun getLayoutId() = R.layout.device_view_inrockerswitchx2controller

    @ColorRes
    override fun getBackgroundColor() = R.color.device_remote_controller
}
