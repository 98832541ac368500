/*
 * Fetches history values for a device over a time range, answering from an in-memory cache keyed
 * by HistoryRequest or by starting a request through the request manager that EPOSAgent supplies.
 * Each start method builds a Request through initRequest. On a cache hit it calls the listener at
 * once; otherwise it stores the id the request manager returns and keeps the Request pending. When
 * the request manager reports completion to this listener, the matching Request is parsed on a new
 * thread, removed, optionally cached and posted to a main-thread Handler that calls onSuccess.
 * initialize registers the listener, and clear unregisters it and drops pending requests, the
 * cache and queued messages.
 */
package com.drarefen.epos.manager

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.NonNull
import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.models.EPBaseHistoryValue
import com.drarefen.epos.models.EPHistoryValues
import com.drarefen.epos.models.EPMultipleHistoryValues
import com.drarefen.epos.models.EPMultipleStackedHistoryValues
import com.drarefen.epos.models.EPStackedHistoryValues
import com.drarefen.epos.parsers.JSONHistoryValueParser
import com.drarefen.epos.requests.EPOSRequestManagerFactory
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestManager
import java.io.ByteArrayInputStream
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class EPHistoryValuesManager : EPOSManager, EPRequestManager.EPRequestManagerListener {
    /**
     * Period granularity; formatDate uses it to pick which calendar fields to zero and how far to
     * advance the end of the range.
     */
    enum class Type {
        HOURLY, DAILY, MONTHLY, ANNUALLY
    }

    /**
     * Selects the parser in onRequestComplete, and the stacked kinds set HistoryRequest.stack.
     */
    enum class ResponseType {
        ALL_STATE, ALL_STATE_STACKED, NORMAL, NORMAL_STACKED
    }

    /**
     * One pending query: its cache key, the response kind, the request-manager id it is matched
     * on, the listener, and whether its result may be cached.
     */
    class Request<T : EPBaseHistoryValue> {
        lateinit var history: HistoryRequest
        lateinit var type: ResponseType
        var id: Int = 0
        var listener: SensorHistoryListener<T>? = null
        var cache: Boolean = false
    }

    /**
     * Serves as the cache key, so two queries share an entry only when equals finds all six fields
     * the same.
     */
    class HistoryRequest {
        var deviceURL: String? = null
        var state: String? = null
        var type: Type? = null
        var from: Long = 0
        var to: Long = 0
        var stack: Boolean = false
        /**
         * A request for the same device, state and period that differs only in stack is not equal,
         * so stacked and plain results are cached separately.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is HistoryRequest) {
                return false
            }
            val oh: HistoryRequest = other
            if (oh.deviceURL != deviceURL)
                return false
            if (oh.state != state)
                return false
            if (oh.type != type)
                return false
            if (oh.from != from)
                return false
            if (oh.to != to)
                return false
            if (oh.stack != stack)
                return false
            return true
        }

        // Must agree with equals so that equal requests hit the same cache entry
        override fun hashCode(): Int {
            var result = deviceURL?.hashCode() ?: 0
            result = 31 * result + (state?.hashCode() ?: 0)
            result = 31 * result + (type?.hashCode() ?: 0)
            result = 31 * result + from.hashCode()
            result = 31 * result + to.hashCode()
            result = 31 * result + stack.hashCode()
            return result
        }
    }

    interface SensorHistoryListener<T : EPBaseHistoryValue> {
        fun onSuccess(history: T, request: HistoryRequest)
        fun onError(error: EPRequest.Error?)
    }

    companion object {
        /**
         * Message.what tag shared by the sender in onRequestComplete and the handler's check; both
         * read it when they run.
         */
        var RESPONSE: Int = 100
        /**
         * Created lazily on first access and shared from then on.
         */
        @JvmStatic
        val instance by lazy { EPHistoryValuesManager() }
    }

    /**
     * Requests waiting for a completion or error callback; the copy-on-write list lets parsing
     * threads remove entries while callbacks iterate over a snapshot.
     */
    private val requests: MutableList<Request<*>> = CopyOnWriteArrayList()
    /**
     * Written from parsing threads and read by the start methods on the caller's thread.
     */
    private val cache: MutableMap<HistoryRequest, EPBaseHistoryValue> = ConcurrentHashMap()

    // Delivers parsed results to the listeners on the main thread
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null) {
                if (msg.what == RESPONSE) {
                    // The cast relies on obj having been set in onRequestComplete to the pending
                    // Request and its parsed value.
                    val pair: android.util.Pair<Request<EPBaseHistoryValue>, EPBaseHistoryValue> = msg.obj as android.util.Pair<Request<EPBaseHistoryValue>, EPBaseHistoryValue>
                    pair.first.listener?.onSuccess(pair.second, pair.first.history)
                }
            }
        }
    }


    override fun initialize() {
        EPRequestManager.getInstance()?.registerListener(this)
    }

    override fun clear() {
        requests.clear()
        cache.clear()
        // Drops responses already queued for delivery to listeners.
        handler.removeCallbacksAndMessages(null)
        EPRequestManager.getInstance().unregisterListener(this)
    }

    /**
     * Returns inclusive epoch-millisecond bounds of the period containing day; for DAILY with 15
     * March 10:42:07.123, from is 15 March 00:00:00.000 and to is 15 March 23:59:59.999, and for
     * MONTHLY from is 1 March 00:00 and to is 31 March 23:59:59.999.
     */
    fun formatDate(type: Type, day: Calendar): Pair<Long, Long> {
        // Cloning leaves the caller's calendar unchanged.
        val from: Calendar = day.clone() as Calendar
        from.set(Calendar.MILLISECOND, 0)
        from.set(Calendar.SECOND, 0)
        from.set(Calendar.MINUTE, 0)
        when (type) {
            Type.HOURLY -> {
            }
            Type.DAILY -> {
                from[Calendar.HOUR_OF_DAY] = 0
            }
            Type.MONTHLY -> {
                from[Calendar.HOUR_OF_DAY] = 0
                from[Calendar.DAY_OF_MONTH] = 1
            }
            Type.ANNUALLY -> {
                from[Calendar.HOUR_OF_DAY] = 0
                from[Calendar.DAY_OF_MONTH] = 1
                from[Calendar.MONTH] = 0
            }
        }
        val to: Calendar = from.clone() as Calendar
        when (type) {
            Type.HOURLY -> {
                to.add(Calendar.HOUR_OF_DAY, 1)
            }
            Type.DAILY -> {
                to.add(Calendar.DAY_OF_MONTH, 1)
            }
            Type.MONTHLY -> {
                to.add(Calendar.MONTH, 1)
            }
            Type.ANNUALLY -> {
                to.add(Calendar.YEAR, 1)
            }
        }
        // Stepping back one millisecond keeps the end inside the period, so it does not touch the
        // start of the next one.
        to.add(Calendar.MILLISECOND, -1)
        return Pair(from.timeInMillis, to.timeInMillis)
    }

    fun startGetHistoryAllStates(deviceURL: String, type: Type, from: Long, to: Long, cache: Boolean, listener: SensorHistoryListener<EPMultipleHistoryValues>) {
        // All-states queries use the fixed state "core:ConsumptionAllStates", and that value
        // becomes part of the cache key.
        val request = initRequest<EPMultipleHistoryValues>(deviceURL, type, ResponseType.ALL_STATE, from, to, "core:ConsumptionAllStates", cache, listener)
        // A hit calls onSuccess synchronously on the calling thread and never queues the request.
        if (this.cache.containsKey(request.history)) {
            val history: EPMultipleHistoryValues = this.cache[request.history] as EPMultipleHistoryValues
            listener.onSuccess(history, request.history)
            return
        } else {
            // The returned id is what onRequestComplete and onRequestError match on; the !! throws
            // if EPOSAgent has no factory.
            request.id = EPOSAgent.getEPOSRequestManagerFactory()!!.requestManager.startGetAllStateHistoryValuesForPeriod(deviceURL, type, from, to)
        }
        requests.add(request)
    }

    fun startGetStackedHistoryAllStates(deviceURL: String, type: Type, from: Long, to: Long, cache: Boolean, listener: SensorHistoryListener<EPMultipleStackedHistoryValues>) {
        // Same state as the plain all-states call, but stack is true, so the cache entry is
        // distinct.
        val request = initRequest<EPMultipleStackedHistoryValues>(deviceURL, type, ResponseType.ALL_STATE_STACKED, from, to, "core:ConsumptionAllStates", cache, listener)
        if (this.cache.containsKey(request.history)) {
            val history: EPMultipleStackedHistoryValues = this.cache[request.history] as EPMultipleStackedHistoryValues
            listener.onSuccess(history, request.history)
            return
        } else {
            request.id = EPOSAgent.getEPOSRequestManagerFactory()!!.requestManager.startGetAllStateStackedHistoryValuesForPeriod(deviceURL, type, from, to)
        }
        requests.add(request)
    }

    fun startGetHistory(deviceURL: String, type: Type, from: Long, to: Long, state: String, cache: Boolean, listener: SensorHistoryListener<EPHistoryValues>) {
        val request = initRequest<EPHistoryValues>(deviceURL, type, ResponseType.NORMAL, from, to, state, cache, listener)
        if (this.cache.containsKey(request.history)) {
            val history: EPHistoryValues = this.cache[request.history] as EPHistoryValues
            listener.onSuccess(history, request.history)
            return
        } else {
            request.id = EPOSAgent.getEPOSRequestManagerFactory()!!.requestManager.startGetHistoryValuesForPeriod(deviceURL, type, from, to, state)
        }
        requests.add(request)
    }

    fun startGetStackedHistory(deviceURL: String, type: Type, from: Long, to: Long, state: String, cache: Boolean, listener: SensorHistoryListener<EPStackedHistoryValues>) {
        val request = initRequest<EPStackedHistoryValues>(deviceURL, type, ResponseType.NORMAL_STACKED, from, to, state, cache, listener)
        if (this.cache.containsKey(request.history)) {
            val history: EPStackedHistoryValues = this.cache[request.history] as EPStackedHistoryValues
            listener.onSuccess(history, request.history)
            return
        } else {
            val factory: EPOSRequestManagerFactory = EPOSAgent.getEPOSRequestManagerFactory()
            request.id = factory.requestManager.startGetStackHistoryValuesForPeriod(deviceURL, type, from, to, state)
        }
        requests.add(request)
    }

    fun clearCache() {
        cache.clear()
    }

    fun clearCacheForDevice(@NonNull deviceUrl: String) {
        // Removes every cached entry for the device; pending requests are left running and may
        // cache again when they complete.
        for (request in HashMap(cache).keys) {
            if (request.deviceURL == deviceUrl) {
                cache.remove(request)
            }
        }
    }

    /**
     * Builds the cache key and wraps it with the listener, response kind and cache flag; id stays
     * 0 until the caller stores the request manager's id.
     */
    private fun <T : EPBaseHistoryValue> initRequest(deviceURL: String, type: Type, responseType: ResponseType, from: Long, to: Long, state: String, cache: Boolean, listener: SensorHistoryListener<T>): Request<T> {
        val request: HistoryRequest = HistoryRequest()
        request.deviceURL = deviceURL
        request.state = state
        request.type = type
        request.from = from
        request.to = to
        request.stack = responseType == ResponseType.ALL_STATE_STACKED || responseType == ResponseType.NORMAL_STACKED

        val r: Request<T> = Request<T>()
        r.history = request
        r.listener = listener
        r.cache = cache
        r.type = responseType
        return r
    }

    /**
     * Start notifications need no action here.
     */
    override fun onRequestStarted(request_id: Int, path: String) {

    }

    override fun onRequestComplete(request_id: Int, content: ByteArray, path: String, headers: Map<String, String>?) {
        // Only the first pending request with a matching id is handled, because the loop breaks
        // after starting its parser thread.
        for (request in requests) {
            if (request.id == request_id) {
                // Parse off the main thread, then hand the result to the handler
                object : Thread() {
                    override fun run() {
                        val parser: JSONHistoryValueParser = JSONHistoryValueParser()
                        // The parser is chosen by the stored ResponseType, and its result is later
                        // cast back to that type by the handler's listener call.
                        val response: EPBaseHistoryValue = when (request.type) {
                            ResponseType.ALL_STATE -> parser.parseMultipleHistoryValues(ByteArrayInputStream(content))
                            ResponseType.ALL_STATE_STACKED -> parser.parseMultipleStackedHistoryValues(ByteArrayInputStream(content))
                            ResponseType.NORMAL -> parser.parseHistoryValues(ByteArrayInputStream(content))
                            ResponseType.NORMAL_STACKED -> parser.parseStackedHistoryValues(ByteArrayInputStream(content))
                        }
                        // The request is removed only after parsing, so it stays pending while the
                        // parser thread runs.
                        if (requests.contains(request))
                            requests.remove(request)
                        // The first cached result for a key is kept; later results for an equal
                        // key are delivered but do not replace it, and requests made with cache
                        // false are never stored.
                        if (!cache.containsKey(request.history) && request.cache)
                            cache.put(request.history, response)

                        // The message carries both the request and the parsed value, because the
                        // handler needs the listener and the history key.
                        val message: Message = Message()
                        message.what = RESPONSE
                        message.obj = android.util.Pair(request, response)
                        handler.sendMessage(message)
                    }
                }.start()
                break
            }
        }
    }

    override fun onRequestError(request_id: Int, error_code: EPRequest.Error?, code: Int, detail: String?, content: ByteArray?, headers: Map<String, String>?) {
        // Errors are reported directly on the thread that calls onRequestError, without the
        // handler, and nothing is cached.
        for (request in requests) {
            if (request.id == request_id) {
                request.listener?.onError(error_code)
                requests.remove(request)
                break
            }
        }
    }
}
