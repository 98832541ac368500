package com.drarefen.epos.listeners

/**
 * Created, updated and deleted events give the calendar rule OID; onCalendarRuleEvent has no
 * argument and does not say which rule changed.
 */
interface CalendarRuleManagerListener : EPListener {

    /**
     * This method is called when an event occurs with a [CalendarRule].
     */
    fun onCalendarRuleEvent()

    /**
     * This method is called when a [CalendarRule] is created.
     *
     * @param calendarRuleOID The OID of the created [CalendarRule].
     */
    fun onCalendarRuleCreatedEvent(calendarRuleOID: String)

    /**
     * This method is called when a [CalendarRule] is updated.
     *
     * @param calendarRuleOID The OID of the updated [CalendarRule].
     */
    fun onCalendarRuleUpdatedEvent(calendarRuleOID: String)

    /**
     * This method is called when a [CalendarRule] is deleted.
     *
     * @param calendarRuleOID The OID of the deleted [CalendarRule].
     */
    fun onCalendarRuleDeletedEvent(calendarRuleOID: String)
}
