/*
 * Discovery callbacks that deliver OpenDoorsDeviceCandidate objects, a list of non-null device
 * strings when discovery finishes, or a failure described by a nullable name and a nullable type.
 */
package com.drarefen.epos.listeners

import com.drarefen.epos.models.OpenDoorsDeviceCandidate

interface OpenDoorsConfiguratorListener : EPListener {
    fun deviceDiscoverSuccess(candidates: List<OpenDoorsDeviceCandidate>)

    fun deviceDiscoverFinish(devices: List<String>)

    fun deviceDiscoverFailed(failureName: String?, failureType: String?)
}
