/*
 * Lets the configuration view model finish the screen, by default with RESULT_OK and no URLs.
 */
package com.drarefen.kizyplay.activities.configuration

import android.app.Activity.RESULT_OK
import com.drarefen.kizyplay.base.BaseContract

interface ConfigurationContract : BaseContract {
    fun close(result: Int = RESULT_OK, urls: Array<String> = arrayOf())
}
