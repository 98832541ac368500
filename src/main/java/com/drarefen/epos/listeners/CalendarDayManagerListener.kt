/*
 * Callbacks for calendar day creation, update, deletion and general calendar events.
 */
package com.drarefen.epos.listeners

interface CalendarDayManagerListener : EPListener {
    fun onCalendarCreatedEvent()
    fun onCalendarUpdatedEvent()
    fun onCalendarDeletedEvent()
    fun onCalendarEvent()
}
