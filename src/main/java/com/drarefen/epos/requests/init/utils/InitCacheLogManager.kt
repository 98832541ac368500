/*
 * Records init timings and writes them as boxed text reports to the Android debug log under the
 * tag "Cache". Per-mask start and end timestamps for requests and parses go into concurrent maps,
 * and callers also set an overall request window. logAllResult then logs a request table, a parse
 * table and a summary. A mask counts toward any total only when both its start and end are
 * non-zero, so start and end must both be logged before the report. clear puts everything back to
 * zero.
 */
package com.drarefen.epos.requests.init.utils

import android.util.Log
import com.drarefen.epos.manager.EPOSManager
import com.drarefen.epos.requests.init.EPInitMask
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

class InitCacheLogManager : EPOSManager {

    override fun initialize() {}

    /**
     * After clear, every mask reads 0 for start and end, so it is skipped by all reports until it
     * is logged again.
     */
    override fun clear() {
        parseStart.clear()
        parseEnd.clear()
        startParseTime = 0
        endParseTime = 0
        requestStart.clear()
        requestEnd.clear()
        startRequestTime = 0
        endRequestTime = 0
    }

    /**
     * The overall request window, set by callers through the setters. The reports use only the
     * difference endRequestTime - startRequestTime. A value that was never set counts as 0 in that
     * difference.
     */
    private var startRequestTime: Long = 0L
    private var endRequestTime: Long = 0L
    /**
     * The overall parse window. The setters store it as given, and clear resets it to 0.
     */
    private var startParseTime: Long = 0L
    private var endParseTime: Long = 0L

    /**
     * Millisecond timestamps keyed by mask. ConcurrentHashMap allows logging from several threads
     * at once. Logging a mask again overwrites its earlier value, so only the latest start and end
     * are kept.
     */
    private var parseStart: ConcurrentHashMap<EPInitMask, Long> = ConcurrentHashMap()
    private var parseEnd: ConcurrentHashMap<EPInitMask, Long> = ConcurrentHashMap()
    private var requestStart: ConcurrentHashMap<EPInitMask, Long> = ConcurrentHashMap()
    private var requestEnd: ConcurrentHashMap<EPInitMask, Long> = ConcurrentHashMap()

    fun getStartParseTime(): Long {
        return startParseTime
    }

    fun setStartParseTime(startParseTime: Long) {
        this.startParseTime = startParseTime
    }

    fun getEndParseTime(): Long {
        return endParseTime
    }

    fun setEndParseTime(endParseTime: Long) {
        this.endParseTime = endParseTime
    }

    /**
     * Takes the current wall-clock time in ms from Calendar, unlike the request timestamps, which
     * callers pass in.
     */
    fun logStartParseTime(initMask: EPInitMask) {
        parseStart[initMask] = Calendar.getInstance().timeInMillis
    }

    fun logEndParseTime(initMask: EPInitMask) {
        parseEnd[initMask] = Calendar.getInstance().timeInMillis
    }

    /**
     * For each mask in list order that has a non-zero start and end, adds one row with its
     * duration and adds that duration to the total. For example, a start of 1000 and an end of
     * 1250 gives a 250 ms row. A mask missing either value gets no row and adds nothing. A mask
     * listed twice is counted twice.
     */
    private fun logParserDetails(listMaskParser: List<EPInitMask>): String {
        var finalString = ""
        finalString += " * * * * * * * * * * * " + "\n"
        finalString += " * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * " + "\n"
        finalString += " * * * * * * * * * * * * * * *          PARSER         * * * * * * * * * * * * " + "\n"

        var totalTime: Long = 0
        for (mask in listMaskParser) {
            val startTime = instance.parseStart[mask] ?: 0L
            val endTime = instance.parseEnd[mask] ?: 0L
            if (startTime != 0L && endTime != 0L) {
                // The mask name is padded to 30 characters, and the whole row is padded to 72
                // before the "ms * *" suffix, so the columns line up while the numbers stay short.
                val maskStr = getStringAligned(mask.toString(), 30)
                val time = endTime - startTime
                finalString += getStringAligned(" * * $maskStr " + "  --------------->             $time", 72) + "ms * *" + "\n"
                totalTime += time
            }
        }

        finalString += " * ------------------------------------------------------------------------- *"+"\n"
        finalString += getStringAligned(" *       TOTAL                                                   $totalTime ms", 75) + "  *" + "\n"
        finalString += " * ------------------------------------------------------------------------- *"+"\n"

        finalString += " * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * "+"\n \n"
        return finalString
    }

    fun getStartRequestTime(): Long {
        return startRequestTime
    }

    fun setStartRequestTime(startRequestTime: Long) {
        this.startRequestTime = startRequestTime
    }

    fun getEndRequestTime(): Long {
        return endRequestTime
    }

    fun setEndRequestTime(endRequestTime: Long) {
        this.endRequestTime = endRequestTime
    }

    fun logStartRequestTime(initMask: EPInitMask, timeInMilliSeconds: Long) {
        requestStart[initMask] = timeInMilliSeconds
    }

    /**
     * A null mask is ignored, so no end time is stored for it.
     */
    fun logEndRequestTime(initMask: EPInitMask?, timeInMilliSeconds: Long) {
        if (initMask != null)
            requestEnd[initMask] = timeInMilliSeconds
    }

    /**
     * Builds the same table as logParserDetails but from the request maps, and adds ACTUAL TIME
     * from the overall window. REQUEST TIME sums the per-mask durations, so overlapping requests
     * can exceed ACTUAL TIME. For example, two 600 ms requests inside a 5000..5800 window give
     * REQUEST 1200 ms and ACTUAL 800 ms.
     */
    private fun logRequestDetails(listMaskParser: List<EPInitMask>): String {
        var finalString = ""
        finalString += " * * * * * * * * * * * " + "\n"
        finalString += " * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * " + "\n"
        finalString += " * * * * * * * * * * * * * * *          REQUEST        * * * * * * * * * * * * " + "\n"

        var totalTime: Long = 0
        for (mask in listMaskParser) {
            val startTime = instance.requestStart[mask] ?: 0L
            val endTime = instance.requestEnd[mask] ?: 0L
            if (startTime != 0L && endTime != 0L) {
                val maskStr = getStringAligned(mask.toString(), 30)
                val time = endTime - startTime
                finalString += getStringAligned(" * * $maskStr " + "  --------------->             $time", 72) + "ms * *" + "\n"
                totalTime += time
            }
        }

        finalString += " * ------------------------------------------------------------------------- *"+"\n"
        finalString += getStringAligned(" *       REQUEST TIME                                            $totalTime ms", 75) + "  *" + "\n"
        finalString += getStringAligned(" *       ACTUAL TIME                                             ${(endRequestTime - startRequestTime)} ms", 75) + "  *" + "\n"
        finalString += " * ------------------------------------------------------------------------- *"+"\n"

        finalString += " * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * "+"\n"
        return finalString
    }

    /**
     * First logs the request and parse tables together in one Log.d call. It then recomputes both
     * totals for the summary with the same non-zero rule.
     */
    fun logAllResult(masks: List<EPInitMask>) {
        Log.d(TAG, logRequestDetails(masks) + " \n" + logParserDetails(masks) + " \n")

        var finalString = ""
        finalString += " * * * * * * * * * * * " + "\n"
        finalString += " * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * " + "\n"
        finalString += " * * * * * * * * * * * * * * *          REPORT         * * * * * * * * * * * * " + "\n"

        var totalRequestTime: Long = 0
        var totalParseTime: Long = 0
        for (mask in masks) {
            val startRequest = instance.requestStart[mask] ?: 0L
            val endRequest = instance.requestEnd[mask] ?: 0L
            if (startRequest != 0L && endRequest != 0L) {
                val time = endRequest - startRequest
                totalRequestTime += time
            }

            val startTime = instance.parseStart[mask] ?: 0L
            val endTime = instance.parseEnd[mask] ?: 0L
            if (startTime != 0L && endTime != 0L) {
                val time = endTime - startTime
                totalParseTime += time
            }
        }

        finalString += getStringAligned(" *       REQUEST TIME                                            $totalRequestTime ms", 75) + "  *" + "\n"
        finalString += getStringAligned(" *       ACTUAL TIME                                             ${(endRequestTime - startRequestTime)} ms", 75) + "  *" + "\n"
        finalString += getStringAligned(" *       PARSE TIME                                              $totalParseTime ms", 75) + "  *" + "\n"

        finalString += " * ------------------------------------------------------------------------- *"+"\n"

        // NORMAL LOGIN adds the summed request and parse durations, while SPEED LOGIN adds the
        // overall request window to the parse total. For example, request 1200, window 800 and
        // parse 300 give NORMAL 1500 ms and SPEED 1100 ms.
        finalString += getStringAligned(" *       NORMAL LOGIN                                            ${(totalRequestTime+totalParseTime)} ms", 75) + "  *" + "\n"
        finalString += getStringAligned(" *       SPEED  LOGIN                                            ${((endRequestTime - startRequestTime)+totalParseTime)} ms", 75) + "  *" + "\n"

        finalString += " * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * "+"\n"
        Log.d(TAG, finalString + " * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * " + "\n")

    }

    /**
     * Right-pads with spaces up to neededNbChar. A longer string is returned unchanged rather than
     * cut, so a wide number pushes the closing stars to the right.
     */
    private fun getStringAligned(string: String, neededNbChar: Int): String {
        var newString = string
        while (newString.length < neededNbChar) {
            newString = "$newString "
        }

        return newString
    }

    companion object {

        const val TAG = "Cache"

        /**
         * by lazy creates a single instance on first access, with synchronized initialization by
         * default. The report methods read the per-mask maps through this instance.
         */
        @JvmStatic
        val instance: InitCacheLogManager by lazy { InitCacheLogManager() }
    }

}
