package com.drarefen.epos.listeners

/**
 * wentOk is false when retrieval failed; deviceUrl is given either way.
 */
interface CameraManagerListener : EPListener {

    /**
     * This method is called when pictures are received from the camera.
     *
     * @param deviceUrl The URL of the camera device.
     * @param wentOk Indicates whether the pictures were successfully received.
     */
    fun onPicturesReceived(deviceUrl: String, wentOk: Boolean)
}
