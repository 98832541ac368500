package com.drarefen.epos.device

import com.drarefen.epos.extension.device.isWiserProduct
import com.drarefen.epos.manager.SensorHistoryValuesManager.HistoryType
import com.drarefen.epos.models.Action

interface HistoryValuesDevice {
    fun requestHistoryValues(from: Long, to: Long)

    fun requestStackedHistoryValues(from: Long, to: Long)

    fun requestStatesHistoryValues(from: Long, to: Long)

    fun requestDailyHistoryValues(from: Long, to: Long)

    fun requestStackedDailyHistoryValues(from: Long, to: Long)

    fun requestMonthlyHistoryValues(from: Long, to: Long)

    fun requestStackedMonthlyHistoryValues(from: Long, to: Long)

    /**
     * Method provided in order to get the specific command for history's device.
     *
     * @param stateName the state name
     * @param from epoch time of start time
     * @param to epoch time of end time
     * @param granularity granularity in which you want your history
     *
     * @return Action
     */
    fun getActionForStateHistory(
        stateName: String,
        from: Long,
        to: Long,
        granularity: HistoryType
    ): Action? {
        // Only Wiser sensors get an action; any other device returns null.
        if (this is Sensor && (this as Device).isWiserProduct()) {
            val action = Action(deviceUrl)
            // ANNUALLY also maps to "month", so yearly history arrives at monthly resolution. Any
            // type not listed falls back to "day".
            val resolution = when(granularity) {
                HistoryType.HOURLY -> "hour"
                HistoryType.DAILY -> "day"
                HistoryType.MONTHLY -> "month"
                HistoryType.ANNUALLY -> "month"
                else -> "day"
            }
            action.addCommand(
                DeviceCommandUtils.getCommandForGetHistory(
                    from, to, resolution
                )
            )
            return action
        }
        return null
    }

}
