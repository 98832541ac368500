package com.drarefen.epos.requests.init

import android.util.Log
import com.drarefen.epos.manager.EPOSManager
import com.drarefen.epos.manager.GatewayManager
import com.drarefen.epos.manager.InitManager
import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestManager
import com.drarefen.epos.requests.init.monitor.EPInitMonitorListener
import com.drarefen.epos.requests.init.monitor.EPInitMonitorRunnable
import com.drarefen.epos.requests.init.runnable.InitParseRunnable
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable
import com.drarefen.epos.requests.init.utils.InitCacheLogManager
import java.util.Calendar
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.reflect.full.createInstance

/**
 * Singleton that runs the init. It parses any valid cache, sends one request per mask on a pool,
 * maps each request id to its mask, and starts the monitor thread once every tracked request has
 * answered.
 */
class EPInitCacheRequester : EPOSManager, EPRequestManager.EPRequestManagerListener, EPInitRequestRunnerListener {

    var isInitSuccess: Boolean = false
        private set
    private val waitingToComplete: ConcurrentHashMap<Int, EPInitMask> = ConcurrentHashMap()
    private val masks: ArrayList<EPInitMask> = ArrayList()
    private val cacheMask: ArrayList<EPInitMask> = ArrayList()
    private var mExecutor: EPInitThreadPoolExecutor? = null
    private var mMonitorThread: Thread? = null
    private var notifiedReadyToLaunch = false
    private var pendingSends = 0

    companion object {

        @JvmStatic
        val instance: EPInitCacheRequester by lazy { EPInitCacheRequester() }

        // The max duration of the cache in days.
        @JvmStatic
        var MAX_CACHE_DAYS = 7
            private set
    }

    override fun initialize() {}

    /**
     * Provide a custom ThreadPoolExecutor
     * @return A new EPInitThreadPoolExecutor
     */
    private val executor: EPInitThreadPoolExecutor
        get() = EPInitThreadPoolExecutor(Runtime.getRuntime().availableProcessors(),
                Runtime.getRuntime().availableProcessors(), 1,
                TimeUnit.SECONDS, ArrayBlockingQueue<Runnable>(14),
                EPInitThreadFactory(), EPInitRejectionHandling())

    @Synchronized
    override fun clear() {
        waitingToComplete.clear()
        pendingSends = 0
        mExecutor?.shutdownNow()
        notifiedReadyToLaunch = false
        isInitSuccess = false
        masks.clear()
        cacheMask.clear()

        // Unregistering stops later responses from being tracked.
        EPRequestManager.getInstance()?.unregisterListener(this)
    }

    /**
     * Set the init mask based on the AppInitMask. AppInitMask different from Gateways
     * will be save in the masks ArrayList
     *
     * @param list the mask that you'll want to execute at init.
     */
    fun setInitMask(list: List<InitManager.AppInitMask>) {
        masks.clear()

        for (appInitMask in list) {
            val mask = EPInitMask.getMaskFrom(appInitMask)
            // Gateways is excluded from both mask lists.
            if (mask != null && mask != EPInitMask.Gateways) {
                masks.add(mask)
            }
        }
    }

    /**
     * Set the init cache mask based on the AppInitMask. AppInitMask different from Gateways
     * will be save in the cacheMask ArrayList
     *
     * @param list the mask that you'll want to cache at init.
     */
    fun setInitMaskForCache(list: List<InitManager.AppInitMask>) {
        // An enabled cache type with an empty list is rejected. The cache type must be set before
        // this call.
        if (InitManager.getInstance().initCacheType != InitManager.InitCache.NONE && list.isEmpty()) {
            throw Exception("Init cache enabled but cache mask empty. Use InitManager.getInstance().setInitMask(long mask, long cacheMask)")
        }

        cacheMask.clear()

        for (appInitMask in list) {
            val mask = EPInitMask.getMaskFrom(appInitMask)
            if (mask != null && mask != EPInitMask.Gateways) {
                cacheMask.add(mask)
            }
        }
    }

    /**
     * Verify if the cache is enabled and if we can cache this mask. If cacheMask is filled
     * and we can't find it, then it's only cacheable if the matching init mask can always
     * be cached. If cacheMask is not filled, then everything is cacheable
     * @param fileName the cache file name of the mask.
     * @return true or false depending if we can cache the mask or not
     */
    fun canCacheForFileName(fileName: String): Boolean {
        if (InitManager.getInstance().initCacheType == InitManager.InitCache.NONE)
            return false
        else if (cacheMask.isEmpty())
            return true

        cacheMask.toMutableList().forEach {
            if (it.cacheFileName == fileName)
                return true
        }

        masks.toMutableList().forEach{
            if (it.canCache() && it.cacheFileName == fileName)
                return true
        }

        return false
    }

    /**
     * Start the init requests of every mask. Need EPInitCacheManager.LastLogin
     * to know if the last login is not older than MAX_CACHE_DAYS days.
     * If we have a valid cache for the EPInitCacheManager.LastLogin, the cached
     * files are parsed before the requests are run
     */
    fun startRequests() {
        // setInitMask must be called with at least one non-Gateways mask first.
        if (masks.isEmpty()) {
            throw RuntimeException("Set init masks at the InitManager")
        }

        isInitSuccess = false
        notifiedReadyToLaunch = false

        InitCacheLogManager.instance.clear()

        val currentGateWay = GatewayManager.getInstance().currentGateWay
        if (currentGateWay == null || currentGateWay.gateWayId == null) {
            // cannot run init without a gateway
            InitManager.getInstance().notifyInitListener(false, InitManager.InitError.errorServer)
            // Without a gateway id, failure is reported and no listener or executor is set up.
            return
        }

        if (EPInitCacheManager.instance.isCacheAvailable(currentGateWay.gateWayId)) {
            // When a cache exists but is older than MAX_CACHE_DAYS, nothing is parsed and
            // the cache manager is set up to save new data. The requests below still run.
            if (EPInitCacheManager.instance.isLastLoginValid(currentGateWay.gateWayId, MAX_CACHE_DAYS)) {
                initCacheManagerForRequest(currentGateWay.gateWayId)
                // Cache is valid, so we run the parsing cache if we can cache
                val headers = getDemoHeaders()

                // we parse the cached file of each mask
                for (mask in masks) {
                    // If the cacheMask isn't empty, we can only parse cache if we had save it
                    if (cacheMask.isNotEmpty() && !cacheMask.contains(mask) && !mask.canCache()) {
                        continue
                    }

                    // The parser is built from its first declared constructor with (file,
                    // headers), then processTask is run directly on the calling thread. All cached
                    // files are therefore parsed before any request is queued.
                    val cacheParser = mask.parser.constructors.first().call(InitParserManager.getFile(mask.cacheFileName), headers) as InitParseRunnable
                    cacheParser.processTask(InitParserManager.getFile(mask.cacheFileName), headers)
                }

                notifiedReadyToLaunch = true
                // all cache files parsed, we can warn the init manager that it's ready to launch
                InitManager.getInstance().notifyOnReadyToLaunch()
            } else {
                // Cache expired, so we need to save new data
                initCacheManagerForRequest(currentGateWay.gateWayId)
            }
        } else {
            // No cache available, so we need to save new data
            initCacheManagerForRequest(currentGateWay.gateWayId)
        }

        // WE RUN THE INIT BY PREPARING AN EXECUTOR AND REGISTRING TO REQUEST SENT EVENT
        prepareExecutor()
    }

    private fun prepareExecutor() {
        // Each read of executor builds a new pool. Core and max size are the processor count, with
        // 14 queued tasks. On 4 cores that is 4 running plus 14 waiting; further tasks go to
        // EPInitRejectionHandling.
        mExecutor = executor

        // we register to request manager to get request id when a request is sent.
        EPRequestManager.getInstance()?.registerListener(this)

        // monitor thread used to verify state of the requests
        if (mExecutor != null)
            // The thread is only created here. It is started once the last tracked request
            // completes or fails. A Thread can be started only once.
            mMonitorThread = Thread(getInitMonitorRunnable(mExecutor!!))

        InitCacheLogManager.instance.setStartRequestTime(Calendar.getInstance().timeInMillis)

        pendingSends = masks.size
        // Add each requests into the executor
        mExecutor?.let {
            for (mask in masks) {
                // createInstance needs a constructor with no required parameters. Otherwise it
                // throws.
                it.execute((mask.runnable.createInstance() as InitRequestRunnable).setListener(this))
            }
        }
    }

    private fun getInitMonitorRunnable(executor: EPInitThreadPoolExecutor): EPInitMonitorRunnable {
        return EPInitMonitorRunnable(executor, 1, object : EPInitMonitorListener {
            override fun onTasksCompleted() {
                // tasks are completed, we can now notify that init is completed
                if (!notifiedReadyToLaunch) {
                    InitManager.getInstance().notifyOnReadyToLaunch()
                }

                isInitSuccess = true
                InitManager.getInstance().notifyInitListener(true, null)
                Log.d("EPInitMonitorRunnable", "tasks completed")
                InitCacheLogManager.instance.logAllResult(masks)

                mExecutor?.shutdown()
                mMonitorThread?.interrupt()
            }
        })
    }

    private fun initCacheManagerForRequest(gatewayId: String) {
        EPInitCacheManager.instance.fileName = gatewayId
        EPInitCacheManager.instance.setLastLogin(Calendar.getInstance().timeInMillis)
    }

    /**
     * Return a header with the content-type as json
     * @return a hashmap with Content-Type and json
     */
    private fun getDemoHeaders(): HashMap<String, String> {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "json"
        return headers
    }

    @Synchronized
    override fun onRequestSent(requestNo: Int, mask: EPInitMask) {
        pendingSends--
        // An id of -1 is never tracked, so that mask cannot hold back completion.
        if (requestNo == -1) {
            Log.e("InitCacheRequester", "Invalid reques for mask $mask")
            if (pendingSends == 0 && waitingToComplete.size == 0) {
                InitCacheLogManager.instance.setEndRequestTime(Calendar.getInstance().timeInMillis)
                mMonitorThread?.start()
            }
            return
        }
        waitingToComplete[requestNo] = mask
    }

    override fun onRequestStarted(request_id: Int, path: String) {}

    @Synchronized
    override fun onRequestComplete(request_id: Int, content: ByteArray, path: String, headers: Map<String, String>?) {
        // Responses whose ids were not recorded by onRequestSent are ignored, since the request
        // manager is shared.
        if (waitingToComplete[request_id] != null) {
            val mask = waitingToComplete[request_id]
            InitCacheLogManager.instance.logEndRequestTime(mask, Calendar.getInstance().timeInMillis)

            // Runnable used to format the returned data
            val parser = mask?.parser?.constructors?.first()?.call(content, headers).run {
                this as InitParseRunnable?
            }

            // The parser is queued before the mask is removed. When the last removal starts the
            // monitor, every parser has already been submitted to the executor it watches.
            if (parser != null)
                mExecutor?.execute(parser)

            // Remove the request to continue
            waitingToComplete.remove(request_id)

            // if no more request to execute, let's run the monitor on a new thread
            if (pendingSends == 0 && waitingToComplete.size == 0) {
                InitCacheLogManager.instance.setEndRequestTime(Calendar.getInstance().timeInMillis)
                mMonitorThread?.start()
            }
        }
    }

    /**
     * A failed request queues no parser, but its id is still removed, so init can reach completion
     * and later report success.
     */
    @Synchronized
    override fun onRequestError(request_id: Int, error_code: EPRequest.Error, code: Int, detail: String, content: ByteArray, headers: Map<String, String>?) {
        if (waitingToComplete[request_id] != null) {
            val mask = waitingToComplete[request_id]
            InitCacheLogManager.instance.logEndRequestTime(mask, Calendar.getInstance().timeInMillis)

            waitingToComplete.remove(request_id)

            if (pendingSends == 0 && waitingToComplete.size == 0) {
                InitCacheLogManager.instance.setEndRequestTime(Calendar.getInstance().timeInMillis)
                mMonitorThread?.start()
            }

            Log.d("EPInit", "Received response: $request_id - $error_code - $code - $detail - $content - $headers")
        }
    }
}
