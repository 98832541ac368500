package com.drarefen.epos.listeners

/**
 * Success callbacks and update failures identify the place by OID, but creation and deletion
 * failures report its label instead; every failure carries a non-null error text. onPlaceAreaEvent
 * and onDeviceAreaEvent carry no arguments and do not say what changed.
 */
interface DeviceAreaManagerListener : EPListener {
    /**
     * This method is called when a [Place] is created.
     *
     * @param placeOID OID of the created [Place].
     */
    fun onPlaceCreatedEvent(placeOID: String)

    /**
     * This method is called when a [Place] is deleted.
     *
     * @param placeOID OID of the deleted [Place].
     */
    fun onPlaceDeletedEvent(placeOID: String)

    /**
     * This method is called when a [Place] is updated.
     *
     * @param placeOID OID of the updated [Place].
     */
    fun onPlaceUpdatedEvent(placeOID: String)

    /**
     * This method is called when the update of a [Place] fails
     *
     * @param placeOID The OID of the [Place] having an error.
     * @param error The description of the error.
     */
    fun onPlaceUpdateFailed(placeOID: String, error: String)

    /**
     * This method is called when a creation of a [Place] fails
     *
     * @param label The description of the [Place].
     * @param error The description of the error.
     */
    fun onPlaceCreationFailed(label: String, error: String)

    /**
     * This method is called when the deletion of a [Place] fails
     *
     * @param label The description of the [Place].
     * @param error The description of the error.
     */
    fun onPlaceDeleteFailed(label: String, error: String)

    /**
     * This method is called when an event occurs on a place area.
     */
    fun onPlaceAreaEvent()

    /**
     * This method is called when an event occurs on a device area.
     */
    fun onDeviceAreaEvent()
}
