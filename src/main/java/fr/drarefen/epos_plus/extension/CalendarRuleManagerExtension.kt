/*
 * Wraps callback-based calendar rule operations from CalendarRuleManager as RxJava Completables.
 * Most wrappers call one manager method and map its SingleAsyncOperationRunnable result to
 * onComplete or onError. The batch weekly update works differently: it starts a request through
 * the request manager factory, reports that request's errors through a shared EPRequestManager
 * listener, and counts PollManager events to decide when it is done. updateRuleWeeklyLabelRx edits
 * a looked-up rule and then passes it to the single weekly update wrapper.
 */
package fr.drarefen.epos_plus.extension

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.listeners.EventListener
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable
import com.drarefen.epos.manager.CalendarRuleManager
import com.drarefen.epos.manager.PollManager
import com.drarefen.epos.models.CalendarRuleSpecificDay
import com.drarefen.epos.models.CalendarRuleWeekly
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.EventPoll
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestManager
import io.reactivex.Completable
import java.util.Calendar

/**
 * Completable.create is lazy, so nothing is sent until subscription, and each new subscription
 * calls updateCalendarRuleWeekly again; the objectOID passed to the callback is ignored.
 */
fun CalendarRuleManager.updateCalendarRuleWeeklyRx(rule: CalendarRuleWeekly): Completable {
    return Completable.create { emitter ->
        this.updateCalendarRuleWeekly(rule, object : SingleAsyncOperationRunnable {

            override fun run(
                success: Boolean,
                objectOID: String?,
                error: EPError?
            ) {
                if (success) {
                    emitter.onComplete()
                } else {
                    // The error message is the string form of the EPError, not its errorString as
                    // in the wrappers below.
                    emitter.onError(Throwable(error.toString()))
                }
            }

        });

    }
}


/**
 * Sends the whole list as one set request. Completion does not come from the request callback but
 * from counting CalendarRuleUpdatedEvent polls for the list's rules until their number equals
 * list.size; an empty list sends nothing and completes at once.
 */
fun CalendarRuleManager.updateCalendarRulesWeeklyRx(list: List<CalendarRuleWeekly>): Completable {
    return Completable.create { emitter ->
        if (list.isEmpty()) {
            emitter.onComplete()
            return@create
        }
        for (calendarRuleWeekly in list) {
            calendarRuleWeekly.sendOID(true)
        }

        // The returned request id is kept because the listener registered below gets callbacks for
        // every request; the id tells this request's errors apart from the rest.
        val requestID = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
            .startUpdateWeeklyCalendarRuleSet(list)

        val requestListener = object :
            EPRequestManager.EPRequestManagerListener {
            override fun onRequestError(
                request_id: Int,
                error_code: EPRequest.Error,
                code: Int,
                detail: String?,
                content: ByteArray,
                headers: Map<String, String>?
            ) {
                println(content)
                // The isDisposed check stops an error from reaching a subscriber that has already
                // disposed.
                if (request_id == requestID) {
                    if (!emitter.isDisposed) {
                        emitter.onError(Throwable(detail))
                    }
                }
            }

            override fun onRequestStarted(request_id: Int, path: String) {

            }

            override fun onRequestComplete(
                request_id: Int,
                content: ByteArray,
                path: String?,
                headers: Map<String, String>?
            ) {

            }

        }
        EPRequestManager.getInstance().registerListener(requestListener)


        // Completes once an update event has been received for every rule of the list
        var nbEvent = 0
        val pollListener = object : EventListener {
            override fun onFetchError(error: EPRequest.Error, code: Int, details: String) {
                super.onFetchError(error, code, details)
            }

            override fun onEventReceived(eventPoll: EventPoll) {
                // An event counts only when its name matches and its rule OID belongs to the list.
                // With three rules, the third matching event makes nbEvent 3, which equals
                // list.size, and the Completable completes.
                if (eventPoll.eventName == "CalendarRuleUpdatedEvent" && list.any { it.oid == eventPoll.calendarRuleOid }) {
                    nbEvent++;
                    if (nbEvent == list.size) {
                        // The listener is removed before completing, so events that arrive later
                        // never increment the counter again.
                        PollManager.getInstance().unregisterEventListener(this);
                        emitter.onComplete()
                    }
                }
            }

        }
        PollManager.getInstance().registerEventListener(pollListener)
        // In RxJava 2 the cancellable runs on dispose and also once the emitter terminates, so
        // both listeners are removed on completion, error or disposal.
        emitter.setCancellable {
            PollManager.getInstance().unregisterEventListener(pollListener)
            EPRequestManager.getInstance().unregisterListener(requestListener)
        }
    }
}

fun CalendarRuleManager.createCalendarRuleWeeklyRx(rule : CalendarRuleWeekly) : Completable {
    return Completable.create {
        this.createCalendarRuleWeekly(rule, object : SingleAsyncOperationRunnable{
            override fun run(success: Boolean, objectOID: String?, error: EPError?) {
                if (success){
                    it.onComplete()
                }else{
                    // If error is null, the Throwable has a null message.
                    it.onError(Throwable(error?.errorString))
                }
            }

        })
    }
}


fun CalendarRuleManager.createCalendarRuleSpecificRx(rule: CalendarRuleSpecificDay): Completable {
    return Completable.create {
        this.createCalendarRuleSpecific(rule, object : SingleAsyncOperationRunnable{
            override fun run(success: Boolean, objectOID: String?, error: EPError?) {
                if (success){
                    it.onComplete()
                }else{
                    it.onError(Throwable(error?.errorString))
                }
            }

        })
    }
}

/**
 * This uses the same deleteCalendarRule call as deleteCalendarRuleWeeklyRx; the OID alone picks
 * the rule.
 */
fun CalendarRuleManager.deleteCalendarRuleSpecificRx(oid: String): Completable {
    return Completable.create {
        this.deleteCalendarRule(oid, object : SingleAsyncOperationRunnable {
            override fun run(success: Boolean, objectOID: String?, error: EPError?) {
                if (success){
                    it.onComplete()
                }else{
                    it.onError(Throwable(error?.errorString))
                }
            }

        })
    }
}


fun CalendarRuleManager.deleteCalendarRuleWeeklyRx(oid: String): Completable {
    return Completable.create {
        this.deleteCalendarRule(oid, object : SingleAsyncOperationRunnable{
            override fun run(success: Boolean, objectOID: String?, error: EPError?) {
                if (success){
                    it.onComplete()
                }else{
                    it.onError(Throwable(error?.errorString))
                }
            }

        })
    }
}

/**
 * The lookup and the edits happen at call time, not at subscription. An unknown OID gives a
 * Completable that fails as soon as it is subscribed.
 */
@Throws(CloneNotSupportedException::class)
fun CalendarRuleManager.updateRuleWeeklyLabelRx(oid: String, label: String): Completable {
    val rule = this.getCalendarRuleWeeklyByOID(oid)
    return if (rule != null) {
        // The calendar holds the current date in the default time zone and locale, and that date
        // becomes the rule's start date.
        val calendar = (Calendar.getInstance().clone() as Calendar)
        // The rule object returned by the lookup is changed directly. If localCalendarDay is null,
        // no label is set, but the update is still sent.
        rule.localCalendarDay?.label = label
        rule.clone()
        // Start date becomes today. Rules store months 1 to 12, so March stores 3.
        rule.startDay = calendar.get(Calendar.DAY_OF_MONTH)
        rule.startMonth = calendar.get(Calendar.MONTH) + 1
        rule.startYear = calendar.get(Calendar.YEAR)
        this.updateCalendarRuleWeeklyRx(rule)
    } else {
        Completable.error(Throwable("cannot find rule"))
    }

}
