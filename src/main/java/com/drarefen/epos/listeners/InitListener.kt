/*
 * Initialization callbacks that report success, a nullable InitError, readiness to launch, and
 * progress as an InitManager.AppInitMask.
 */
package com.drarefen.epos.listeners

import com.drarefen.epos.manager.InitManager

interface InitListener : EPListener {
    fun onInitSuccess()
    fun onInitError(error: InitManager.InitError?)
    fun onReadyToLaunch()
    fun onProgress(initMask: InitManager.AppInitMask)
}
