/*
 * Modbus discovery outcome, where both the success list and its entries may be null.
 */
package com.drarefen.epos.listeners

interface ModbusConfiguratorDiscoverListener : EPListener {
    fun onModbusDiscoverSuccess(devices: List<String?>?)
    fun onModbusDiscoverFail(error: String)
}
