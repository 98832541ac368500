/*
 * Reads an electricity meter's contract name, meter type and current tariff number from its device
 * states and combines contract and tariff number into a MultiMeterHourType. It maps no commands to
 * states, so pending actions show no expected values for it.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class AtlanticMultiMeterElectricSensor extends Device {


    public AtlanticMultiMeterElectricSensor(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Returns an immutable empty list whatever the input; callers must not add to it.
     */
    @Override
    @NonNull
    public List<DeviceState> getStateFromCommandList(List<Command> commands) {
        return Collections.emptyList();
    }

    @Nullable
    private String getCurrentContractName(){
        return getValueForDeviceStateName("core:ElectricalContractNameState");
    }

    @NonNull
    public EPOSDevicesStates.ElectricalContractName getCurrentContractType(){
        return EPOSDevicesStates.ElectricalContractName.fromString(getCurrentContractName());
    }

    /**
     * Returns -1 when the state is missing; a non-integer value throws NumberFormatException to
     * the caller.
     */
    public int getElectricalMeterTypeState(){
        DeviceState state = findStateWithName("core:ElectricalMeterTypeState");
        if(state != null){
            return Integer.parseInt(state.getValue());
        }
        return  -1;
    }

    /**
     * Same rule as getElectricalMeterTypeState: -1 when missing, and a non-integer value throws.
     */
    private int getCurrentTariffNumberState(){
        DeviceState state = findStateWithName("core:CurrentTariffNumberState");
        if(state != null){
            return Integer.parseInt(state.getValue());
        }

        return -1;
    }

    /**
     * The tariff number means something different per contract: BASE accepts only 0, HC and EJP
     * use 0 and 1, TEMPO uses 0 to 5 as off-peak/peak pairs for blue, white and red days; any
     * other pair, including -1 for a missing state, gives UNKNOWN, e.g. TEMPO with 3 gives
     * STATE_HEURES_PLEINES_JOURS_BLANCS.
     */
    @NonNull
    public EPOSDevicesStates.MultiMeterHourType getCurrentTariff(){
        final int currentTariff = getCurrentTariffNumberState();
        switch (getCurrentContractType()){
            case BASE:
                if (currentTariff == 0) {
                    return EPOSDevicesStates.MultiMeterHourType.STATE_BASE;
                }
                break;
            case HC:
                if (currentTariff == 0) {
                    return EPOSDevicesStates.MultiMeterHourType.STATE_HEURES_CREUSES;
                } else if (currentTariff == 1) {
                    return EPOSDevicesStates.MultiMeterHourType.STATE_HEURES_PLEINES;
                }
                break;
            case EJP:
                if (currentTariff == 0) {
                    return EPOSDevicesStates.MultiMeterHourType.STATE_HEURES_NORMALES;
                } else if (currentTariff == 1) {
                    return EPOSDevicesStates.MultiMeterHourType.STATE_HEURES_DE_POINTE_MOBILE;
                }
                break;
            case TEMPO:
                if (currentTariff == 0) {
                    return EPOSDevicesStates.MultiMeterHourType.STATE_HEURES_CREUSES_JOURS_BLEUS;
                } else if (currentTariff == 1) {
                    return EPOSDevicesStates.MultiMeterHourType.STATE_HEURES_PLEINES_JOURS_BLEUS;
                } else if (currentTariff == 2) {
                    return EPOSDevicesStates.MultiMeterHourType.STATE_HEURES_CREUSES_JOURS_BLANCS;
                } else if (currentTariff == 3) {
                    return EPOSDevicesStates.MultiMeterHourType.STATE_HEURES_PLEINES_JOURS_BLANCS;
                } else if (currentTariff == 4) {
                    return EPOSDevicesStates.MultiMeterHourType.STATE_HEURES_CREUSES_JOURS_ROUGES;
                } else if (currentTariff == 5) {
                    return EPOSDevicesStates.MultiMeterHourType.STATE_HEURES_PLEINES_JOURS_ROUGES;
                }
                break;
            default:
                break;
        }
        return EPOSDevicesStates.MultiMeterHourType.UNKNOWN;
    }
}
