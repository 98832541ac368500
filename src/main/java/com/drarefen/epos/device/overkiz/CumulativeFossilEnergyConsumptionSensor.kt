/*
 * Models a sensor that reports cumulative fossil energy consumption, built from a JSON description
 * through Sensor. The instant reading, every history request and the history-state name all go
 * through one state name, FOSSIL_STATE, so changing that constant moves every lookup at once.
 * addState stores each incoming state and records when the fossil state was last added. The nested
 * ControllableType maps the device's controllable string to a consumption category, and command
 * lists never yield states.
 */
package com.drarefen.epos.device.overkiz

import android.text.TextUtils
import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.device.HistoryValuesDevice
import com.drarefen.epos.device.Sensor
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject
import java.util.Collections

open class CumulativeFossilEnergyConsumptionSensor(jsonObject: JSONObject) : Sensor(jsonObject),
    HistoryValuesDevice {

    /**
     * Time in milliseconds when a FOSSIL_STATE state was last added; it starts at construction
     * time, so before any update it equals the creation moment.
     */
    private var mLastStateConsumptionModification: Long = System.currentTimeMillis()

    fun getInstantConsumptionInWatt(): Float {
        // Reads FOSSIL_STATE. The cast throws if the value is
        // missing or not a Number.
        return (getValueOfValueFromStateName(
            FOSSIL_STATE,
            EPConstant.INSTANT_CONSUMPTION_WATT
        ) as Number).toFloat()
    }

    /**
     * Falls back to UNKNOWN for an empty or unmatched controllable string; for example
     * "io:TotalFossilEnergyConsumptionSensor" yields TOTAL.
     */
    fun getControllableType(): ControllableType {
        return ControllableType.getType(controllable)
    }

    /**
     * Returns an immutable empty list, so callers must not add to it even though the declared type
     * is mutable.
     */
    override fun getStateFromCommandList(commandList: List<Command>?): MutableList<DeviceState> {
        return Collections.emptyList()
    }

    override fun addState(state: DeviceState?) {
        // The superclass stores the state first; the timestamp moves only for FOSSIL_STATE, so
        // other states leave it unchanged.
        super.addState(state)
        if (state != null && FOSSIL_STATE == state.name) {
            mLastStateConsumptionModification = System.currentTimeMillis()
        }
    }

    /**
     * Each history request, plain or stacked, daily or monthly, passes FOSSIL_STATE to the
     * matching three-argument superclass method.
     */
    override fun requestDailyHistoryValues(from: Long, to: Long) {
        requestDailyHistoryValues(from, to, FOSSIL_STATE)
    }

    override fun requestMonthlyHistoryValues(from: Long, to: Long) {
        requestMonthlyHistoryValues(from, to, FOSSIL_STATE)
    }

    override fun requestHistoryValues(from: Long, to: Long) {
        requestHistoryValues(from, to, FOSSIL_STATE)
    }

    override fun requestStackedDailyHistoryValues(from: Long, to: Long) {
        requestDailyStackedHistoryValues(from, to, FOSSIL_STATE)
    }

    override fun requestStackedMonthlyHistoryValues(from: Long, to: Long) {
        requestMonthlyStackedHistoryValues(from, to, FOSSIL_STATE)
    }

    override fun requestStackedHistoryValues(from: Long, to: Long) {
        requestHistoryStackedValues(from, to, FOSSIL_STATE)
    }

    override fun getHistoryState(): String {
        return FOSSIL_STATE
    }

    /**
     * Each constant holds the exact controllable string it matches, and UNKNOWN doubles as the
     * fallback.
     */
    enum class ControllableType(private val controllable: String) {
        HEATING("io:HeatingRelatedFossilEnergyConsumptionSensor"), TOTAL("io:TotalFossilEnergyConsumptionSensor"), DHW(
            "io:DHWRelatedFossilEnergyConsumptionSensor"
        ),
        UNKNOWN("");

        companion object {
            fun getType(controllable: String): ControllableType {
                if (TextUtils.isEmpty(controllable)) return UNKNOWN
                // Scans in declaration order and returns the first exact, case-sensitive match.
                for (e in values()) {
                    if (e.controllable == controllable) return e
                }
                return UNKNOWN
            }
        }
    }

    companion object {
        const val FOSSIL_STATE = "core:FossilEnergyConsumptionState"
    }
}
