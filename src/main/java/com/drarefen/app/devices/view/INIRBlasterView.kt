/*
 * Binds INIRBlaster devices to a KizyDeviceView whose overrides all do nothing: no commands are
 * built, actions are ignored, and nothing is sent or refreshed.
 */
package com.drarefen.app.devices.view

import android.content.Context
import android.util.AttributeSet
import com.drarefen.app.devices.INIRBlaster
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command

class INIRBlasterView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0)
    : KizyDeviceView<INIRBlaster>(context, attrs, defStyle) {

    override fun getCommands(vararg params: Any): List<Command> {
        return emptyList()
    }

    override fun setAction(action: Action?) {

    }

    override fun sendCommands(vararg params: Any) {

    }

    override fun refresh() {}
}
