/*
 * Single callback that receives a non-null device URL when onDeleteRenameFail is raised.
 */
package com.drarefen.epos.listeners

interface RenameDeviceFailListener : EPListener {
    fun onDeleteRenameFail(deviceUrl: String)
}
