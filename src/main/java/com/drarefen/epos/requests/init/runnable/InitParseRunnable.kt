/*
 * Template for parse tasks: run() logs the parse start for the mask, hands the stored bytes and
 * headers to the subclass's processTask, logs the parse end, then reports progress with the mask's
 * initMask.
 */
package com.drarefen.epos.requests.init.runnable

import com.drarefen.epos.manager.InitManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.utils.InitCacheLogManager

abstract class InitParseRunnable (
    protected var mask: EPInitMask,
    private val content: ByteArray,
    private val headers: Map<String, String>) : Runnable
{
    companion object {
         val TAG = InitParseRunnable::class.java.simpleName
    }


    override fun toString(): String {
        return mask.toString()
    }

    override fun run() {
        InitCacheLogManager.instance.logStartParseTime(mask)
        processTask(content,headers)
        InitCacheLogManager.instance.logEndParseTime(mask)
        // Progress is reported only after processTask returns, so a throwing parser skips the end
        // log and this call.
        InitManager.getInstance().notifyOnProgress(mask.initMask)
    }

    abstract fun processTask(content: ByteArray, headers: Map<String, String>)
}
