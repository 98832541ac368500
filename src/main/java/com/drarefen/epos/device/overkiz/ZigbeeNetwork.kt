package com.drarefen.epos.device.overkiz

import androidx.annotation.CheckResult
import com.drarefen.epos.device.Device
import com.drarefen.epos.extension.device.findDeviceState
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONArray
import org.json.JSONObject

/**
 * The ZigBee network resource gives access to the binding table of the network.
 */
open class ZigbeeNetwork(obj: JSONObject) : Device(obj) {

    /*
     * OVERRIDES
     */
    override fun getStateFromCommandList(commandList: MutableList<Command>?): List<DeviceState> {
        // No state is derived from commands for this device.
        return listOf()
    }

    /**
     * Get Binding Table
     */
    fun getBindingTable(): String? {
        return findDeviceState("zigbee:BindingTableState")?.value
    }

    /**
     * Get the cluster ID.
     */
    fun getCluster(): Int {
        // Read from the first binding-table entry only; -1 when the table is missing, empty,
        // unparsable or has no cluster key.
        return getAttribute<Number>(KEY_CLUSTER, -1).toInt()
    }

    /**
     * Get all binded devices address for this controller
     *
     * @param channel The channel for filtering. default -1
     *
     * @return Binded devices address
     */
    @CheckResult
    fun getBindedDevicesAddress(channel: Int = -1): Map<String, List<String>> {
        // A LinkedHashMap keeps source addresses in the order they first appear in the table.
        val devices: MutableMap<String, MutableList<String>> = LinkedHashMap()

        // With no binding table state the result is an empty map.
        getBindingTable()?.let { table ->
            try {
                // A malformed entry or missing key ends parsing, but entries already read stay in
                // the returned map.
                val jsonArray = JSONArray(table)
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)

                    val src_ep = jsonObject.getInt(KEY_CHANNEL)
                    val addrSrc = jsonObject.getString(KEY_SOURCE_ADDRESS)
                    val addrDst = jsonObject.getString(KEY_DESTINATION_ADDRESS)

                    // -1 means every channel. With rows (1, A→B), (2, A→C) and (1, A→B), channel 1
                    // gives {A:[B]} and -1 gives {A:[B, C]}.
                    if (channel == -1 || channel == src_ep) {
                        if (devices[addrSrc] == null) {
                            devices[addrSrc] = ArrayList()
                        }
                        // Repeated destinations for the same source are kept once.
                        if (devices[addrSrc]?.contains(addrDst) == false) {
                            devices[addrSrc]?.add(addrDst)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return devices
    }

    /*
     * PRIVATE HELPER
     */

    /**
     * Reads an attribute of the first entry of the binding table, or returns [def] if missing.
     */
    private fun <T> getAttribute(key: String, def: T): T {
        getBindingTable()?.let { table ->
            try {
                JSONArray(table).let { array ->
                    if (!array.isNull(0)) {
                        // This return leaves getAttribute directly from inside the let.
                        return array.getJSONObject(0).opt(key) as? T ?: def
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return def
    }

    companion object {
        private const val KEY_CHANNEL = "src_ep"
        private const val KEY_SOURCE_ADDRESS = "src_addr"
        private const val KEY_DESTINATION_ADDRESS = "dest_addr"
        /**
         * Id of the cluster
         */
        private const val KEY_CLUSTER = "cluster"
    }

}
