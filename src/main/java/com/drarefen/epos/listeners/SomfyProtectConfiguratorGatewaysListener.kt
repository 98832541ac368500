/*
 * Reports site discovery in one callback, with a success flag, a non-null EPSomfyProtectSite list
 * and a nullable error.
 */
package com.drarefen.epos.listeners

import com.drarefen.epos.models.EPSomfyProtectSite

interface SomfyProtectConfiguratorGatewaysListener : EPListener {
    fun onSomfyProtectSitesDiscovered(success: Boolean, sites: List<EPSomfyProtectSite>, error: String?)
}
