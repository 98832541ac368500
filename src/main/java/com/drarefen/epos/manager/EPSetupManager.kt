/*
 * Holds setup state (user location, dawn and dusk times, the current setup and a delegation type)
 * in a lazily created shared instance and refreshes it through the agent's request manager. After
 * initialize registers it for poll events and request callbacks, a location-updated event starts
 * fresh dawn, dusk and location requests. Each response is matched against the stored request id,
 * parsed, stored and then broadcast to the registered SetupManagerListeners. External CMS service
 * lookups queue one-shot listeners that a poll event answers or a request error fails, after which
 * the queue is emptied. clear resets ids and cached values and unregisters from both sources.
 */
package com.drarefen.epos.manager

import androidx.annotation.CheckResult
import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.listeners.EventListener
import com.drarefen.epos.listeners.ExternalCMSServiceListener
import com.drarefen.epos.listeners.SetupManagerListener
import com.drarefen.epos.listeners.SetupManagerMetadataUpdateListener
import com.drarefen.epos.models.DawnDuskTime
import com.drarefen.epos.models.EventPoll
import com.drarefen.epos.models.Setup
import com.drarefen.epos.models.UserLocation
import com.drarefen.epos.parsers.JSONDawnDuskTimeParser
import com.drarefen.epos.parsers.JSONUserLocationParser
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestManager
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.Calendar

open class EPSetupManager : EPOSManager, EventListener, EPRequestManager.EPRequestManagerListener {

    /**
     * Replaced by each parsed location response, even one whose parser reports an error; listeners
     * only hear of it when parsing had no error.
     */
    var currentUserLocation: UserLocation? = null

    // When offline and nothing was fetched yet, a fixed fallback time is stored and returned
    var dawnTime: DawnDuskTime? = null
        get() {
            if (field == null && EPOSAgent.isOffLine()) {
                // Only hour and minute are set, so the date, seconds and milliseconds of now
                // remain: at 14:05:33 today the stored millis is today 07:00:33.
                val calendar = Calendar.getInstance().clone() as Calendar
                calendar.set(Calendar.HOUR_OF_DAY, 7)
                calendar.set(Calendar.MINUTE, 0)
                field = DawnDuskTime(7, 0, calendar.timeInMillis)
            }
            return field
        }

    var duskTime: DawnDuskTime? = null
        get() {
            // Same fallback as dawnTime but at 20:30; because it is stored, it stays until a
            // fetched value or clear replaces it, even after going back online.
            if (field == null && EPOSAgent.isOffLine()) {
                val calendar = Calendar.getInstance().clone() as Calendar
                calendar.set(Calendar.HOUR_OF_DAY, 20)
                calendar.set(Calendar.MINUTE, 30)
                field = DawnDuskTime(20, 30, calendar.timeInMillis)
            }
            return field
        }

    /**
     * Only its metadata is changed here, and only after a successful metadata update request.
     */
    var currentSetup: Setup? = null
    /**
     * Each id is -1 when nothing is pending; starting a new request overwrites it, so a late
     * response to an older request no longer matches and is ignored.
     */
    private var mRequestUserLocation = -1
    private var mRequestDawnTime = -1
    private var mRequestDuskTime = -1
    private var mRequestCMSService = -1
    /**
     * Listeners waiting for one external CMS answer; every one is called once with the same result
     * and then dropped.
     */
    private val mExternalCMSListeners = mutableListOf<ExternalCMSServiceListener>()
    private val mListeners = mutableListOf<SetupManagerListener>()
    var delegationType = DelegationType.UNKNOWN

    enum class DelegationType(val value: String) {
        NEVER("NEVER"),
        ALWAYS("ALWAYS"),
        DATE("DATE"),
        UNKNOWN("");

        companion object {
            @JvmStatic
            @CheckResult
            fun fromString(value: String?): DelegationType {
                val fallback = UNKNOWN
                // Compares against the constant names, not value, ignoring case: "date" gives
                // DATE, while null, "" or an unmatched string falls back to UNKNOWN.
                return values().firstOrNull { value.equals(it.toString(), ignoreCase = true) }
                    ?: fallback
            }
        }
    }

    companion object {
        const val NEVER_VALUE = "NEVER"
        const val ALWAYS_VALUE = "ALWAYS"
        const val DATE_VALUE = "DATE"

        @JvmStatic
        val instance by lazy {
            EPSetupManager()
        }
    }

    /**
     * Must run before any event or response can reach this instance.
     */
    override fun initialize() {
        PollManager.getInstance().registerEventListener(this)
        EPRequestManager.getInstance().registerListener(this)
    }

    /**
     * Pending CMS listeners are not dropped here, only the SetupManagerListeners.
     */
    override fun clear() {
        mRequestUserLocation = -1
        mRequestDawnTime = -1
        mRequestDuskTime = -1
        mRequestCMSService = -1
        currentUserLocation = null
        duskTime = null
        dawnTime = null
        mListeners.clear()

        PollManager.getInstance().unregisterEventListener(this)
        EPRequestManager.getInstance().unregisterListener(this)
    }

    override fun onEventReceived(eventPoll: EventPoll) {
        if (eventPoll.eventName != null) {
            // Events with other names, or with no name, are ignored.
            when (eventPoll.eventName) {
                "ExternalServiceURLEvent" ->
                    notifyAndClearExternalCMSListeners(eventPoll.serviceId, eventPoll.url)
                "LocationUpdatedEvent" -> {
                    // Each start call overwrites its pending id, so repeated location events leave
                    // only the newest requests tracked.
                    startGetDawnTime()
                    startGetDuskTime()
                    startGetUserLocation()
                }
                else -> {
                }
            }
        }
    }

    override fun onRequestStarted(request_id: Int, path: String?) {}

    override fun onRequestComplete(
        requestId: Int,
        data: ByteArray,
        path: String,
        headers: MutableMap<String, String>?
    ) {
        // A response whose id matches none of the pending requests, including the CMS request,
        // falls through with no effect.
        when {
            requestId == mRequestDawnTime -> {
                mRequestDawnTime = -1
                // The parsed time is stored even when the parser reports an error, but listeners
                // are notified only on an error-free parse.
                if (parseDawnDuskTime(ByteArrayInputStream(data), true)) {
                    notifyDawnDuskChanged(dawnTime, true)
                }
            }
            requestId == mRequestDuskTime -> {
                mRequestDuskTime = -1
                if (parseDawnDuskTime(ByteArrayInputStream(data), false)) {
                    notifyDawnDuskChanged(duskTime, false)
                }
            }
            requestId == mRequestUserLocation -> {
                mRequestUserLocation = -1
                if (parseUserLocation(ByteArrayInputStream(data))) {
                    notifyUserLocationChanged(currentUserLocation)
                }
            }
        }
    }

    override fun onRequestError(request_id: Int, error_code: EPRequest.Error?, code: Int, detail: String?, content: ByteArray?, headers: MutableMap<String, String>?) {
        // A failed CMS request answers every waiting CMS listener with null service id and url;
        // errors on the other requests are not reported.
        if (request_id == mRequestCMSService) {
            mRequestCMSService = -1
            notifyAndClearExternalCMSListeners(null, null)
        }
    }

    override fun onFetchError(error: EPRequest.Error, code: Int, urlString: String) {
        // Delegates to EventListener's default handling.
        super<EventListener>.onFetchError(error, code, urlString)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun startGetUserLocation(): Int {
        EPOSAgent.getEPOSRequestManagerFactory().let {
            // The returned id is the one later matched in onRequestComplete.
            mRequestUserLocation = it.requestManager.startGetUserLocation()
            return mRequestUserLocation
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun startGetDawnTime(): Int {
        EPOSAgent.getEPOSRequestManagerFactory().let {
            mRequestDawnTime = it.requestManager.startGetDawnTime()
            return mRequestDawnTime
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun startGetDuskTime(): Int {
        EPOSAgent.getEPOSRequestManagerFactory().let {
            mRequestDuskTime = it.requestManager.startGetDuskTime()
            return mRequestDuskTime
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun startUpdateSetupLocation(userLocation: UserLocation) {
        EPOSAgent.getEPOSRequestManagerFactory().let {
            it.requestManager.startUpdateSetupLocation(userLocation)
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun startGetExternalCMSServiceAPI(listener: ExternalCMSServiceListener) {
        // Calling this twice keeps both listeners but tracks only the second request's id; a
        // single event or matching error then answers both.
        mExternalCMSListeners.add(listener)
        EPOSAgent.getEPOSRequestManagerFactory().let {
            mRequestCMSService = it.requestManager.startGetExternalCMSService("myTahomaAccountURL")
        }
    }

    @Suppress("unused")
    fun startUpdateMetadata(metadata: String, setupMetadataUpdateListener: SetupManagerMetadataUpdateListener?) {
        // Tracked by its own one-off listener rather than by this instance's callbacks.
        val updateSetupMetadataId = EPOSAgent.getEPOSRequestManagerFactory().requestManager.startUpdateSetupMetadata(metadata)

        EPRequestManager.getInstance().registerListener(object : EPRequestManager.EPRequestManagerListener {
            override fun onRequestStarted(request_id: Int, path: String?) {
                // not used
            }

            override fun onRequestComplete(request_id: Int, content: ByteArray?, path: String?, headers: MutableMap<String, String>?) {
                if (updateSetupMetadataId == request_id) {
                    // The listener unregisters itself on its first matching completion or error,
                    // so it handles exactly one result for this id.
                    EPRequestManager.getInstance().unregisterListener(this)
                    currentSetup?.metadata = metadata
                    setupMetadataUpdateListener?.onMetadataUpdated()
                }
            }

            override fun onRequestError(request_id: Int, error_code: EPRequest.Error?, code: Int, detail: String?, content: ByteArray?, headers: MutableMap<String, String>?) {
                if (updateSetupMetadataId == request_id) {
                    EPRequestManager.getInstance().unregisterListener(this)
                    setupMetadataUpdateListener?.onMetadataUpdateFail()
                }
            }
        })
    }

    /**
     * Returns false without touching the stored time when parsing fails outright; otherwise stores
     * the parsed time and returns whether the parser found no error.
     */
    private fun parseDawnDuskTime(inputStream: InputStream, isDawn: Boolean): Boolean {
        val parser = JSONDawnDuskTimeParser()

        if (!parser.parse(inputStream)) {
            return false
        }
        if (isDawn) dawnTime = parser.time else duskTime = parser.time

        return !parser.hasError()
    }

    private fun parseUserLocation(inputStream: InputStream): Boolean {
        val parser = JSONUserLocationParser()

        if (!parser.parse(inputStream)) {
            return false
        }
        currentUserLocation = parser.userLocation

        return !parser.hasError()
    }

    fun registerListener(listener: SetupManagerListener) {
        // Duplicates are ignored, so each listener is notified once per change.
        if (!mListeners.contains(listener)) mListeners.add(listener)
    }

    fun unregisterListener(listener: SetupManagerListener) {
        if (mListeners.contains(listener)) mListeners.remove(listener)
    }

    private fun notifyAndClearExternalCMSListeners(serviceId: String?, url: String?) {
        // Iterates over a copy so a listener may register or unregister during its callback.
        val listeners = mExternalCMSListeners.toList()
        for (listener in listeners) {
            listener.onServiceReceived(serviceId, url)
        }
        mExternalCMSListeners.clear()
    }

    private fun notifyUserLocationChanged(userLocation: UserLocation?) {
        val listeners = mListeners.toList()
        for (listener in listeners) {
            listener.onUserLocationUpdated(userLocation)
        }
    }

    private fun notifyDawnDuskChanged(dawnDuskTime: DawnDuskTime?, isDawn: Boolean) {
        val listeners = mListeners.toList()
        for (listener in listeners) {
            listener.onDawnDuskTimeUpdated(dawnDuskTime, isDawn)
        }
    }

    fun setDelegationType(delegationType: String?) {
        // Parsed with fromString, so unknown or null input becomes UNKNOWN.
        this.delegationType = DelegationType.fromString(delegationType)
    }
}
