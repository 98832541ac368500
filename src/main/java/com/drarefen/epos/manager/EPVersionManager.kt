/*
 * Fetches the server's protocol version, keeps it in VERSION_BOX and reports it to a single
 * listener. checkVersion starts a request only when none is pending but always replaces the
 * listener, so a new caller receives the result of a request already in flight. The callbacks
 * match the stored id, reset it and report the current value on success and on error alike.
 * initialize and clear reset the id and the version to "0" and register or unregister with the
 * request manager.
 */
package com.drarefen.epos.manager

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestManager
import org.json.JSONException
import org.json.JSONObject

class EPVersionManager : EPOSManager, EPRequestManager.EPRequestManagerListener {

    interface Listener {
        fun onCheckedVersion(version: String)
    }

    companion object {
        @JvmStatic
        val instance by lazy {
            EPVersionManager()
        }

        private const val PROTOCOL_VERSION = "protocolVersion"

        const val VERSION_API = "2018.5.5"
    }

    /**
     * -1 means no version check is pending.
     */
    private var checkRequestID = -1

    override fun initialize() {
        checkRequestID = -1
        VERSION_BOX = "0"
        EPRequestManager.getInstance().registerListener(this)
    }

    override fun clear() {
        checkRequestID = -1
        VERSION_BOX = "0"
        EPRequestManager.getInstance().unregisterListener(this)
    }

    fun checkVersion(listener: Listener? = null) {
        if (checkRequestID == -1) {
            val eposRequestManagerFactory = EPOSAgent.getEPOSRequestManagerFactory()
            checkRequestID = eposRequestManagerFactory.requestManager.startGetApiVersion()
        }
        this.listener = listener
    }

    // listener
    override fun onRequestStarted(request_id: Int, path: String?) {}

    override fun onRequestComplete(request_id: Int, content: ByteArray?, path: String?, headers: MutableMap<String, String>?) {
        if (checkRequestID == request_id) {
            if (content != null) {
                // optString yields "" when the key is absent. Null content or malformed JSON
                // keeps the previous value.
                try {
                    VERSION_BOX = JSONObject(String(content)).optString(PROTOCOL_VERSION)
                } catch (e: JSONException) {
                }
            }
            checkRequestID = -1
            listener?.onCheckedVersion(VERSION_BOX)
        }
    }

    override fun onRequestError(request_id: Int, error_code: EPRequest.Error?, code: Int, detail: String?, content: ByteArray?, headers: MutableMap<String, String>?) {
        if (checkRequestID == request_id) {
            checkRequestID = -1
            // On error the listener gets the last known value, "0" if no check has succeeded since
            // initialize.
            listener?.onCheckedVersion(VERSION_BOX)
        }
    }

    var listener: Listener? = null

    var VERSION_BOX: String = "0"
}
