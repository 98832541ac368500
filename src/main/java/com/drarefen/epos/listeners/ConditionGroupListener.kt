package com.drarefen.epos.listeners

import com.drarefen.epos.models.ConditionGroupEvaluationStatus

/**
 * An evaluation report may carry a null status, so implementers must handle a missing result,
 * while oid always names the condition group. Create, update and delete events carry only the OID.
 */
interface ConditionGroupListener : EPListener {
    /**
     * This method is called to notify that the events are evaluated
     *
     * @param evaluationStatus [ConditionGroupEvaluationStatus] of the evaluation.
     * @param oid The OID of the [ConditionGroup]
     *
     * @see [ConditionGroupEvaluationStatus]
     */
    fun onConditionGroupEvaluatedEvent(
        evaluationStatus: ConditionGroupEvaluationStatus?,
        oid: String
    )

    /**
     * This method is called when a [ConditionGroup] is created.
     * @param oid The OID of the created [ConditionGroup]
     */
    fun onConditionGroupCreatedEvent(oid: String)
    /**
     * This method is called when a [ConditionGroup] is updated.
     *
     * @param oid The OID of the updated [ConditionGroup]
     */
    fun onConditionGroupUpdatedEvent(oid: String)
    /**
     * This method is called when a [ConditionGroup] is deleted.
     *
     * @param oid The OID of the deleted [ConditionGroup]
     */
    fun onConditionGroupDeletedEvent(oid: String)
}
