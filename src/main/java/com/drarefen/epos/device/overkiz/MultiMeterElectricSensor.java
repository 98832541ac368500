/*
 * Exposes an electric meter's energy history and an instantaneous consumption figure. Each history
 * request override picks the state to query at call time. It uses
 * core:PartialConsumptionAllTariffState when the device reports it, otherwise
 * core:ElectricEnergyConsumptionState, and hands that name to the inherited three-argument request
 * method of the same kind. getStateFromCommandList predicts no states from commands.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.HistoryValuesDevice;
import com.drarefen.epos.manager.SensorHistoryValuesManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class MultiMeterElectricSensor extends Device implements HistoryValuesDevice {
	/**
	 * Name of the default consumption state; the history requests below fall back to this same
	 * name.
	 */
	public static final String HISTORY_STATE = "core:ElectricEnergyConsumptionState";
	public static final String TAG = "MultiMeterElectricSensor";

	public MultiMeterElectricSensor(JSONObject data) {
		super(data);
	}

	@Override
	@NonNull
	public List<DeviceState> getStateFromCommandList(List<Command> commandList) {
		return Collections.emptyList();
	}

	/**
	 * Adds nothing to the inherited request; the partial-tariff choice made by the other overrides
	 * is not applied here.
	 */
	@Override
	public void requestStatesHistoryValues(final long fromTimestamp, final long toTimestamp) {
		super.requestStatesHistoryValues(fromTimestamp, toTimestamp);
	}

	/**
	 * The partial-tariff state is looked up on every call rather than cached, so the choice
	 * follows whatever states the device holds at that moment.
	 */
	@Override
	public void requestDailyHistoryValues(final long fromTimestamp, final long toTimestamp){
		if (findStateWithName("core:PartialConsumptionAllTariffState") != null) {
			requestDailyHistoryValues(fromTimestamp, toTimestamp, "core:PartialConsumptionAllTariffState");
		}
		else {
			requestDailyHistoryValues(fromTimestamp, toTimestamp, "core:ElectricEnergyConsumptionState");
		}
	}

	@Override
	public void requestMonthlyHistoryValues(final long fromTimestamp, final long toTimestamp){
		if (findStateWithName("core:PartialConsumptionAllTariffState") != null) {
			requestMonthlyHistoryValues(fromTimestamp, toTimestamp, "core:PartialConsumptionAllTariffState");
		}
		else {
			requestMonthlyHistoryValues(fromTimestamp, toTimestamp, "core:ElectricEnergyConsumptionState");
		}
	}

	@Override
	public void requestHistoryValues(final long fromTimestamp, final long toTimestamp){
		if (findStateWithName("core:PartialConsumptionAllTariffState") != null) {
			requestHistoryValues(fromTimestamp, toTimestamp, "core:PartialConsumptionAllTariffState");
		}
		else {
			requestHistoryValues(fromTimestamp, toTimestamp, "core:ElectricEnergyConsumptionState");
		}
	}

	/**
	 * The stacked variants make the same choice but pass it to the separately named stacked
	 * helpers.
	 */
	@Override
	public void requestStackedDailyHistoryValues(final long fromTimestamp, final long toTimestamp){
        if (findStateWithName("core:PartialConsumptionAllTariffState") != null) {
            requestDailyStackedHistoryValues(fromTimestamp, toTimestamp, "core:PartialConsumptionAllTariffState");
        }
        else {
            requestDailyStackedHistoryValues(fromTimestamp, toTimestamp, "core:ElectricEnergyConsumptionState");
        }
	}

	@Override
	public void requestStackedMonthlyHistoryValues(final long fromTimestamp, final long toTimestamp){
        if (findStateWithName("core:PartialConsumptionAllTariffState") != null) {
            requestMonthlyStackedHistoryValues(fromTimestamp, toTimestamp, "core:PartialConsumptionAllTariffState");
        }
        else {
            requestMonthlyStackedHistoryValues(fromTimestamp, toTimestamp, "core:ElectricEnergyConsumptionState");
        }
	}

	@Override
	public void requestStackedHistoryValues(final long fromTimestamp, final long toTimestamp){
        if (findStateWithName("core:PartialConsumptionAllTariffState") != null) {
            requestHistoryStackedValues(fromTimestamp, toTimestamp, "core:PartialConsumptionAllTariffState");
        }
        else {
            requestHistoryStackedValues(fromTimestamp, toTimestamp, "core:ElectricEnergyConsumptionState");
        }
	}

	/**
	 * Multiplies the current and voltage state values, so readings of 2.5 and 230 give 575.0. A
	 * missing value, or one that is not a number, makes a parse throw, and the result falls back
	 * to 0.0. A result of 0.0 therefore cannot be told apart from a real zero reading.
	 */
	public double getCurrentEnergyConsumption() {
		String currentElectricCurrent = getValueForDeviceStateName("core:ElectricCurrentState");
		String currentElectricVoltage = getValueForDeviceStateName("core:ElectricVoltageState");

		double res;
		try {
			res = Double.parseDouble(currentElectricCurrent) * Double.parseDouble(currentElectricVoltage);
		}
		catch (Exception e) {
			e.printStackTrace();
			res = 0.0d;
		}

		return res;
	}

	@Nullable
	@Override
	public Action getActionForStateHistory(@NotNull String stateName, long from, long to, @NotNull SensorHistoryValuesManager.HistoryType historyType) {
		return null;
	}

}
