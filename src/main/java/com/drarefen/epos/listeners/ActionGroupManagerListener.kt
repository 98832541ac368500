package com.drarefen.epos.listeners

/**
 * Created, updated and deleted callbacks give the action group OID; onActionGroupEvent has no
 * argument and does not say which group changed.
 */
interface ActionGroupManagerListener : EPListener {
    /**
     * This method is called when an [ActionGroup] is created.
     *
     * @param oid OID of the created [ActionGroup].
     */
    fun onActionGroupCreated(oid: String)

    /**
     * This method is called when an [ActionGroup] is updated.
     *
     * @param oid OID of the updated [ActionGroup].
     */
    fun onActionGroupUpdated(oid: String)

    /**
     * This method is called when an [ActionGroup] event occurs.
     */
    fun onActionGroupEvent()

    /**
     * This method is called when an [ActionGroup] is deleted.
     *
     * @param oid OID of the deleted [ActionGroup].
     */
    fun onActionGroupDeleted(oid: String)
}
