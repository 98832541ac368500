/*
 * Represents one heating circuit device: it reads values from named device states and sends
 * changes as commands through applyWithCommand. refreshStatus must run first, because it caches
 * the linked status, cooling-circuit and diagnosis devices found among the associated devices. It
 * also turns the status device's three numeric codes into the flags that every is... query reads.
 * While only cooling is configured and a cooling circuit is linked, comfort temperature and
 * operating mode reads and writes go to that cooling circuit. Weekly schedules, holiday periods
 * and the clock time come from linked time-switch and holiday-program devices.
 */
package com.drarefen.epos.device.overkiz;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.HolidayDay;
import com.drarefen.epos.models.TimeSlot;
import com.drarefen.epos.parsers.JSONHolidayProgramsParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LPBHeatingCircuit extends Device {

    /**
     * Compared case-insensitively with getControllable() to choose which diagnosis room
     * temperature belongs to this circuit; any other controllable name gets Float.MAX_VALUE from
     * the diagnosis getters.
     */
    public static final String HC1_CONTROLLER = "lpb:HeatingCircuit1Controller";
    public static final String HC2_CONTROLLER = "lpb:HeatingCircuit2Controller";
    /**
     * Raw status codes copied from the status device by refreshStatus; they stay 0 until
     * refreshStatus runs with a status device present.
     */
    private int hc1_status_state;
    private int hc2_status_state;
    private int cc1_status_state;
    /**
     * One parser instance is reused by every clock-time read, and parse() is followed at once by
     * getHolidayDay() to read its result.
     */
    private @NonNull
    JSONHolidayProgramsParser parser = new JSONHolidayProgramsParser();

    /**
     * Suffixes, including the '#', matched against the part of an associated device URL from its
     * last '#'. The circuit tags select circuits 1 and 2, and the holiday tags are checked only on
     * HolidayPrograms devices.
     */
    private final String HC1_TAG = "#11";
    private final String HC2_TAG = "#13";
	private final String HOLIDAY_PROG_HC1_TAG = "#8";
    private final String HOLIDAY_PROG_HC2_TAG = "#9";

    /**
     * Set by refreshStatus to true when the matching raw code is non-zero; isHeating, isCooling
     * and isOnStandby combine them.
     */
    private boolean Conf_Chauf_C1 = false;
    private boolean Conf_Chauf_C2 = false;
    private boolean Conf_Raff_C1 = false;
    private boolean Conf_Raff_C2 = false;
    private boolean Conf_ECS = false;
    private boolean DeuxZones = false;

    /**
     * Per-circuit mode flags, each true only when the raw code falls in the fixed set tested in
     * refreshStatus for comfort, eco or off.
     */
    private boolean Chauff_Conf_C1 = false;
    private boolean Chauff_ECO_C1 = false;
    private boolean Chauff_OFF_C1 = false;
    private boolean Chauff_Conf_C2 = false;
    private boolean Chauff_ECO_C2 = false;
    private boolean Chauff_OFF_C2 = false;
    /**
     * True when circuit 1 has neither heating nor cooling configured but circuit 2 heats; the HC1
     * getters then read circuit 2's flags.
     */
    private boolean ChaufZ1_C2 = false;
    /**
     * True when both circuits heat; the HC2 getters return false unless this is set.
     */
    private boolean Chauff_2Z = false;

    private boolean Raff_Conf_C1 = false;
    private boolean Raff_ECO_C1 = false;
    private boolean Raff_OFF_C1 = false;
    private boolean Raff_Conf_C2 = false;
    private boolean Raff_ECO_C2 = false;
    private boolean Raff_OFF_C2 = false;
    private boolean RaffZ1_C2 = false;
    private boolean Raff_2Z = false;

    /**
     * Cached by refreshStatus from the associated devices and null until then, so cooling
     * delegation and diagnosis reads depend on refreshStatus having run.
     */
    @Nullable
    private LPBStatus lpbStatus = null;

    @Nullable
    private LPBCoolingCircuit lpbCoolingCircuit = null;

    @Nullable
    private LPBDiagnosisConsummer lpbDiagnosisConsummer = null;

    public LPBHeatingCircuit(JSONObject pJSON) {
        super(pJSON);
    }

    /**
     * Refetches the three linked devices on each call before decoding the codes, so a device that
     * has disappeared becomes null again.
     */
    public void refreshStatus() {
        lpbStatus = getLPBStatusDevice();
        lpbCoolingCircuit = getLPBCoolingCircuitDevice();
        lpbDiagnosisConsummer = getLPBDiagnosisConsummerDevice();
        if (lpbStatus != null) {
            hc1_status_state = lpbStatus.getHC1StatusState();
            hc2_status_state = lpbStatus.getHC2StatusState();
            cc1_status_state = lpbStatus.getCC1StatusState();

            // Zero means not configured, and zero is also the value left in place while no status
            // device was ever found.
            Conf_Chauf_C1 = hc1_status_state != 0;
            Conf_Chauf_C2 = hc2_status_state != 0;
            Conf_Raff_C1 = cc1_status_state != 0;

            //Chauffage ou ECS Zone 1
            Chauff_Conf_C1 = hc1_status_state == 111 || hc1_status_state == 112 || hc1_status_state == 113 || hc1_status_state == 114;

            Chauff_ECO_C1 = hc1_status_state == 115 || hc1_status_state == 116;

            // A code outside all three sets leaves every mode flag of that circuit false, so the
            // matching On... getters all return false.
            Chauff_OFF_C1 = hc1_status_state == 119 || hc1_status_state == 120 || hc1_status_state == 121 || hc1_status_state == 122 || hc1_status_state == 288
                    || hc1_status_state == 25;

            //Chauffage Zone 2
            Chauff_Conf_C2 = hc2_status_state == 111 || hc2_status_state == 112 || hc2_status_state == 113 || hc2_status_state == 114;

            Chauff_ECO_C2 = hc2_status_state == 115 || hc2_status_state == 116;

            Chauff_OFF_C2 = hc2_status_state == 119 || hc2_status_state == 120 || hc2_status_state == 121 || hc2_status_state == 122 || hc2_status_state == 288
                    || hc2_status_state == 25;

            //Rafraichissement Zone 1
            Raff_Conf_C1 = cc1_status_state == 150;

            Raff_ECO_C1 = cc1_status_state == 285;

            Raff_OFF_C1 = cc1_status_state == 25 || cc1_status_state == 119 || cc1_status_state == 122 || cc1_status_state == 179;
        }

        // These derived flags are recomputed even without a status device, using whatever
        // configuration flags earlier calls left behind.
        DeuxZones = (Conf_Chauf_C1 || Conf_Raff_C1) && (Conf_Chauf_C2 || Conf_Raff_C2);
        // Example: codes 0, 115 and 0 for HC1, HC2 and CC1 give Conf_Chauf_C1 false, Conf_Raff_C1
        // false and Conf_Chauf_C2 true, so ChaufZ1_C2 is true.
        ChaufZ1_C2 = !Conf_Chauf_C1 && !Conf_Raff_C1 && Conf_Chauf_C2;
        Chauff_2Z = Conf_Chauf_C1 && Conf_Chauf_C2;
        RaffZ1_C2 = (!Conf_Raff_C1 || !Conf_Chauf_C1) && Conf_Raff_C2;
        Raff_2Z = Conf_Raff_C1 && Conf_Raff_C2;
    }

    public boolean isHeating() {
        // Heating and cooling are exclusive here: if any heating circuit and any cooling circuit
        // are both configured, isHeating, isCooling and isOnStandby are all false.
        return (Conf_Chauf_C1 || Conf_Chauf_C2) && !Conf_Raff_C1 && !Conf_Raff_C2;
    }

    public boolean isHC1HeatingEco() {
        return Chauff_ECO_C1;
    }

    public boolean isHC2HeatingEco() {
        return Chauff_ECO_C2;
    }

    public boolean isHC1HeatingComfort() {
        return Chauff_Conf_C1;
    }

    public boolean isHC2HeatingComfort() {
        return Chauff_Conf_C2;
    }

    public boolean isCooling() {
        return (Conf_Raff_C1 || Conf_Raff_C2) && !Conf_Chauf_C1 && !Conf_Chauf_C2;
    }

    public boolean isOnStandby() {
        return !Conf_Chauf_C1 && !Conf_Chauf_C2 && !Conf_Raff_C1 && !Conf_Raff_C2;
    }

    // HC1 status
    public boolean isHC1OnComfort() {
        // && binds tighter than ||, so ChaufZ1_C2 selects which circuit's flag is read. With codes
        // 0 and 112 for HC1 and HC2, ChaufZ1_C2 is true and this returns Chauff_Conf_C2, which is
        // true.
        return !ChaufZ1_C2 && Chauff_Conf_C1 || ChaufZ1_C2 && Chauff_Conf_C2;
    }

    public boolean isHC1OnEco() {
        return !ChaufZ1_C2 && Chauff_ECO_C1 || ChaufZ1_C2 && Chauff_ECO_C2;
    }

    public boolean isHC1OnOff() {
        return !ChaufZ1_C2 && Chauff_OFF_C1 || ChaufZ1_C2 && Chauff_OFF_C2;
    }

    // HC2 status
    public boolean isHC2OnComfort() {
        // With codes 112 and 115, Chauff_2Z is true and isHC2OnEco returns true. With codes 0 and
        // 115, Chauff_2Z is false, so the HC2 getters are false while the HC1 getters report
        // circuit 2.
        return Chauff_2Z && Chauff_Conf_C2;
    }

    public boolean isHC2OnEco() {
        return Chauff_2Z && Chauff_ECO_C2;
    }

    public boolean isHC2OnOff() {
        return Chauff_2Z && Chauff_OFF_C2;
    }

    // CC1 status
    public boolean isCC1OnComfort() {
        // Same selection pattern as the HC1 getters, with RaffZ1_C2 choosing between the circuit 1
        // and circuit 2 cooling flags.
        return !RaffZ1_C2 && Raff_Conf_C1 || RaffZ1_C2 && Raff_Conf_C2;
    }

    public boolean isCC1OnEco() {
        return !RaffZ1_C2 && Raff_ECO_C1 || RaffZ1_C2 && Raff_ECO_C2;
    }

    public boolean isCC1OnOff() {
        return !RaffZ1_C2 && Raff_OFF_C1 || RaffZ1_C2 && Raff_OFF_C2;
    }

    // CC2 status
    public boolean isCC2OnComfort() {
        return Raff_2Z && Raff_Conf_C2;
    }

    public boolean isCC2OnEco() {
        return Raff_2Z && Raff_ECO_C2;
    }

    public boolean isCC2OnOff() {
        return Raff_2Z && Raff_OFF_C2;
    }

    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> pCommandList) {
        // Never returns null: callers get an empty list for missing, empty or unrecognised input.
        List<DeviceState> resultDeviceStateList = new ArrayList<>();

        if (pCommandList == null || pCommandList.size() < 1) {
            return resultDeviceStateList;
        }

        // Only the first command is examined; any later commands in the list are ignored.
        Command commandReceived = pCommandList.get(0);

        DeviceState deviceStateFound = null;
        // Each recognised command name maps to one state name with type STRING. The value is
        // copied from the first parameter, or left unset when the command has no parameters.
        if ("setReducedTemperature".equals(commandReceived.getCommandName())) {
            deviceStateFound = new DeviceState();
            deviceStateFound.setName("lpb:ReducedTemperatureState");
            deviceStateFound.setType(CommandParameter.Type.STRING);
            if (commandReceived.getParameters() != null && commandReceived.getParameters().size() > 0) {
                deviceStateFound.setValue(commandReceived.getParameters().get(0).getValue());
            }
        } else if ("setComfortRoomTemperature".equals(commandReceived.getCommandName())) {
            deviceStateFound = new DeviceState();
            deviceStateFound.setName("core:ComfortRoomTemperatureState");
            deviceStateFound.setType(CommandParameter.Type.STRING);
            if (commandReceived.getParameters() != null && commandReceived.getParameters().size() > 0) {
                deviceStateFound.setValue(commandReceived.getParameters().get(0).getValue());
            }
        } else if ("setFrostProtectionTemperature".equals(commandReceived.getCommandName())) {
            deviceStateFound = new DeviceState();
            deviceStateFound.setName("lpb:FrostProtectionTemperatureState");
            deviceStateFound.setType(CommandParameter.Type.STRING);
            if (commandReceived.getParameters() != null && commandReceived.getParameters().size() > 0) {
                deviceStateFound.setValue(commandReceived.getParameters().get(0).getValue());
            }
        } else if ("setOnOff".equals(commandReceived.getCommandName())) {
            deviceStateFound = new DeviceState();
            deviceStateFound.setName("core:OnOffState");
            deviceStateFound.setType(CommandParameter.Type.STRING);
            if (commandReceived.getParameters() != null && commandReceived.getParameters().size() > 0) {
                deviceStateFound.setValue(commandReceived.getParameters().get(0).getValue());
            }
        } else if ("setOperatingMode".equals(commandReceived.getCommandName())) {
            deviceStateFound = new DeviceState();
            deviceStateFound.setName("lpb:OperatingModeState");
            deviceStateFound.setType(CommandParameter.Type.STRING);
            if (commandReceived.getParameters() != null && commandReceived.getParameters().size() > 0) {
                deviceStateFound.setValue(commandReceived.getParameters().get(0).getValue());
            }
        }
        // An unrecognised command name leaves deviceStateFound null, so the list stays empty.
        if (deviceStateFound != null) {
            resultDeviceStateList.add(deviceStateFound);
        }
        return resultDeviceStateList;
    }

    @Nullable
    public LPBStatus getLPBStatusDevice() {
        // Returns the first associated device of the type, so if several are linked, the iteration
        // order decides which one is used.
        for (Device currentDevice : getAssociatedDevice()) {
            if (currentDevice instanceof LPBStatus) {
                return ((LPBStatus) currentDevice);
            }
        }
        return null;
    }

    @Nullable
    public LPBDiagnosisConsummer getLPBDiagnosisConsummerDevice() {
        for (Device currentDevice : getAssociatedDevice()) {
            if (currentDevice instanceof LPBDiagnosisConsummer) {
                return ((LPBDiagnosisConsummer) currentDevice);
            }
        }
        return null;
    }

    @Nullable
    public LPBCoolingCircuit getLPBCoolingCircuitDevice() {
        for (Device currentDevice : getAssociatedDevice()) {
            if (currentDevice instanceof LPBCoolingCircuit) {
                return ((LPBCoolingCircuit) currentDevice);
            }
        }
        return null;
    }

    @Nullable
    public LPBHeatingCircuit getHeatingCircuit1() {
        for (Device currentDevice : getAssociatedDevice()) {
            // substring(index) keeps the '#', so a URL ending in "#11" matches HC1_TAG while one
            // ending in "#110" does not. The cast relies on the suffix alone, not on an instanceof
            // check.
            int index = currentDevice.getDeviceUrl().lastIndexOf("#");
            if (index != -1 && currentDevice.getDeviceUrl().substring(index).equals(HC1_TAG)) {
                return ((LPBHeatingCircuit)currentDevice);
            }
        }
        return null;
    }

    @Nullable
    public LPBHeatingCircuit getHeatingCircuit2() {
        for (Device currentDevice : getAssociatedDevice()) {
            int index = currentDevice.getDeviceUrl().lastIndexOf("#");
            if(index != -1 && currentDevice.getDeviceUrl().substring(index).equals(HC2_TAG)){
                return ((LPBHeatingCircuit)currentDevice);
            }
        }

        return null;
    }

    @Nullable
    public TimeSwitchProgram getTimeSwitchProgramDevice() {
        for (Device currentDevice : getAssociatedDevice()) {
            if (currentDevice instanceof TimeSwitchProgram) {
                return (TimeSwitchProgram) currentDevice;
            }
        }
        return null;
    }

    public void setComfortRoomTemperature(float pTemperatureSetPoint, String pLabel) {
        // When delegated, the cooling circuit handles the set point and no refresh is scheduled
        // from here.
        if (isCooling() && lpbCoolingCircuit != null) {
            lpbCoolingCircuit.setComfortRoomTemperature(pTemperatureSetPoint, pLabel);
            return;
        }

        Command commandComfortRoomTemperature = DeviceCommandUtils.getCommandForComfortRoomTemperature(pTemperatureSetPoint);
        applyWithCommand(commandComfortRoomTemperature, pLabel, false);

        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread. After 4000 ms a refresh command is sent so the
        // state is read back from the device.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshComfortRoomTemperature();
            }
        }, 4000);// refraichissement dans 4 secondes
    }

    public float getComfortRoomTemperature() {
        if (isCooling() && lpbCoolingCircuit != null) {
            return lpbCoolingCircuit.getComfortRoomTemperature();
        }

        // The state value is converted to Celsius using the measured temperature type reported by
        // the Device base class.
        DeviceState deviceState = findStateWithName("core:ComfortRoomTemperatureState");
        return getTemperatureCelsiusFromState(deviceState, getTemperatureMeasuredType());
    }

    public float getComfortRoomTemperatureFromAction(Action pAction) {
        if (isCooling() && lpbCoolingCircuit != null) {
            return lpbCoolingCircuit.getComfortRoomTemperatureFromAction(pAction);
        }

        List<DeviceState> listDeviceState = getStateFromAction(pAction);
        // The first state named either after the state or after the setter command wins, compared
        // case-insensitively; Float.MAX_VALUE signals that the action carries no comfort
        // temperature.
        for (DeviceState currentDeviceState : listDeviceState) {
            if (currentDeviceState.getName().equalsIgnoreCase("core:ComfortRoomTemperatureState")) {
                return getTemperatureCelsiusFromState(currentDeviceState, getTemperatureMeasuredType());
            } else if (currentDeviceState.getName().equalsIgnoreCase("setComfortRoomTemperature")) {
                return getTemperatureCelsiusFromState(currentDeviceState, getTemperatureMeasuredType());
            }
        }
        return Float.MAX_VALUE;
    }

    public float getDiagnosisRoomTemperature() {
        if (lpbDiagnosisConsummer != null) {
            // Which diagnosis temperature is read depends only on the controllable name, not on
            // the URL tags used by getHeatingCircuit1 and getHeatingCircuit2.
            if (getControllable().equalsIgnoreCase(HC1_CONTROLLER)) {
                return lpbDiagnosisConsummer.getRoomTemperatureHC1();
            } else if (getControllable().equalsIgnoreCase(HC2_CONTROLLER)) {
                return lpbDiagnosisConsummer.getRoomTemperatureHC2();
            }
        }
        return Float.MAX_VALUE;
    }

    public float getDiagnosisRoomTemperatureFromAction(Action pAction) {
        if (lpbDiagnosisConsummer != null) {
            if (getControllable().equalsIgnoreCase(HC1_CONTROLLER)) {
                return lpbDiagnosisConsummer.getRoomTemperatureHC1FromAction(pAction);
            } else if (getControllable().equalsIgnoreCase(HC2_CONTROLLER)) {
                return lpbDiagnosisConsummer.getRoomTemperatureHC2FromAction(pAction);
            }
        }
        return Float.MAX_VALUE;
    }

    public void setFrostProtectionTemperature(float pTemperatureSetPoint, String pLabel) {
        // Unlike the comfort temperature setter, this neither delegates to the cooling circuit nor
        // schedules a refresh.
        Command commandSetFrostProtectionTemperature = DeviceCommandUtils.getCommandForFrostProtectionTemperature(pTemperatureSetPoint);

        applyWithCommand(commandSetFrostProtectionTemperature, pLabel, false);
    }

    public float getFrostProtectionTemperature() {
        DeviceState deviceState = findStateWithName("lpb:FrostProtectionTemperatureState");
        return getTemperatureCelsiusFromState(deviceState, getTemperatureMeasuredType());
    }

    public float getFrostProtectionTemperatureFromAction(Action pAction) {
        List<DeviceState> listDeviceState = getStateFromAction(pAction);
        for (DeviceState currentDeviceState : listDeviceState) {
            if (currentDeviceState.getName().equalsIgnoreCase("lpb:FrostProtectionTemperatureState")) {
                return getTemperatureCelsiusFromState(currentDeviceState, getTemperatureMeasuredType());
            } else if (currentDeviceState.getName().equalsIgnoreCase("setFrostProtectionTemperature")) {
                return getTemperatureCelsiusFromState(currentDeviceState, getTemperatureMeasuredType());

            }
        }
        // The not-found value here is -1.0F, not the Float.MAX_VALUE used by the comfort and
        // diagnosis getters.
        return -1.0F;
    }

    public void setOnOff(@NonNull EPOSDevicesStates.OnOffState pOnOffState, String pLabel) {
        Command commandSetOnOff = DeviceCommandUtils.getCommandForOnOffState(pOnOffState);

        applyWithCommand(commandSetOnOff, pLabel, false);
    }

    @NonNull
    public static EPOSDevicesStates.OnOffState getOnOffFromState(@Nullable DeviceState pDeviceState) {
        if (pDeviceState != null) {
            // "on" in any case gives ON, and any other value, including a null value, gives OFF;
            // only a missing state gives UNKNOWN.
            return "on".equalsIgnoreCase(pDeviceState.getValue()) ? EPOSDevicesStates.OnOffState.ON : EPOSDevicesStates.OnOffState.OFF;
        } else {
            return EPOSDevicesStates.OnOffState.UNKNOWN;
        }
    }

    @NonNull
    public EPOSDevicesStates.OnOffState getOnOff() {
        DeviceState deviceState = findStateWithName("core:OnOffState");
        return getOnOffFromState(deviceState);
    }

    @NonNull
    public EPOSDevicesStates.OnOffState getOnOffFromAction(Action pAction) {
        List<DeviceState> listDeviceState = getStateFromAction(pAction);
        // Accepts the state name or the setOnOff command name, first match wins; UNKNOWN when
        // neither is present.
        for (DeviceState currentDeviceState : listDeviceState) {
            if (currentDeviceState.getName().equalsIgnoreCase("core:OnOffState")) {
                return getOnOffFromState(currentDeviceState);
            } else if (currentDeviceState.getName().equalsIgnoreCase("setOnOff")) {
                return getOnOffFromState(currentDeviceState);
            }
        }
        return EPOSDevicesStates.OnOffState.UNKNOWN;
    }

    public void setOperatingMode(int pOperatingModeValue, String pLabel) {
        // Same delegation rule as the comfort temperature: while only cooling is configured, the
        // cooling circuit receives the mode and no refresh is posted here.
        if (isCooling() && lpbCoolingCircuit != null) {
            lpbCoolingCircuit.setOperatingMode(pOperatingModeValue, pLabel);
            return;
        }

        Command commandSetOperatingMode = DeviceCommandUtils.getCommandForLPBOperatingMode(pOperatingModeValue);
        applyWithCommand(commandSetOperatingMode, pLabel, false);

        // Needs a Looper on the calling thread, like setComfortRoomTemperature;
        // refreshOperatingMode runs 4000 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshOperatingMode();
            }
        }, 4000);// refraichissement dans 4 secondes
    }

    public int getOperatingModeState() {
        if (isCooling() && lpbCoolingCircuit != null) {
            return lpbCoolingCircuit.getOperatingModeState();
        }

        DeviceState deviceState = findStateWithName("lpb:OperatingModeState");
        return getOperatingModeFromState(deviceState);
    }

    public int getOperatingModeFromAction(Action pAction) {
        if (isCooling() && lpbCoolingCircuit != null) {
            return lpbCoolingCircuit.getOperatingModeFromAction(pAction);
        }

        List<DeviceState> listDeviceState = getStateFromAction(pAction);
        for (DeviceState currentDeviceState : listDeviceState) {
            // Only the state name is matched here, not the setOperatingMode command name, unlike
            // the other ...FromAction readers.
            if (currentDeviceState.getName().equalsIgnoreCase("lpb:OperatingModeState")) {
                return getOperatingModeFromState(currentDeviceState);
            }
        }
        return -1;
    }

    public static int getOperatingModeFromState(@Nullable DeviceState pDeviceState) {
        if (pDeviceState != null && pDeviceState.getValue() != null) {
            try {
                // Example: a value of "3" gives 3, while a non-numeric value such as "auto" or a
                // missing value gives -1.
                return Integer.parseInt(pDeviceState.getValue());
            } catch (NumberFormatException pException) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    public void setReducedTemperature(float pTemperatureSetPoint, String pLabel) {
        // No cooling delegation and no delayed refresh, so the cached reduced temperature updates
        // only when state arrives by other means.
        Command commandSetReducedTemperature = DeviceCommandUtils.getCommandForReducedTemperature(pTemperatureSetPoint);
        applyWithCommand(commandSetReducedTemperature, pLabel, false);
    }

    public float getReducedTemperature() {
        DeviceState deviceState = findStateWithName("lpb:ReducedTemperatureState");
        return getTemperatureCelsiusFromState(deviceState, getTemperatureMeasuredType());
    }

    public float getReducedTemperatureFromAction(Action pAction) {
        List<DeviceState> listDeviceState = getStateFromAction(pAction);
        for (DeviceState currentDeviceState : listDeviceState) {
            if (currentDeviceState.getName().equalsIgnoreCase("lpb:ReducedTemperatureState")) {
                return getTemperatureCelsiusFromState(currentDeviceState, getTemperatureMeasuredType());
            }
        }
        return -1.0F;
    }

    private void refreshOperatingMode() {
        Command commandRefreshOperatingMode = DeviceCommandUtils.getCommandForRefreshOperatingMode();

        // The refresh runs from the delayed Runnable, so it uses the device's inherited label
        // field instead of the label passed to the setter.
        applyWithCommand(commandRefreshOperatingMode, label, false, true);
    }

    private void refreshComfortRoomTemperature() {
        Command commandRefreshComfortTemperature = DeviceCommandUtils.getCommandForRefreshComfortRoomTemperature();

        applyWithCommand(commandRefreshComfortTemperature, label, false, true);
    }

    @Nullable
    public List<TimeSlot> getTimeSwitchSlotsForDay(int pDayOfWeek) {
        TimeSwitchProgram timeSwitchProgram = getTimeSwitchProgramDevice();
        if (timeSwitchProgram == null) {
            return null;
        }

        // pDayOfWeek uses the Calendar constants SUNDAY (1) to SATURDAY (7). Any other number, or
        // a missing time-switch program device, gives null.
        switch (pDayOfWeek) {
            case Calendar.SUNDAY:
                return timeSwitchProgram.getSundayTimeSwitchProgramSlots();
            case Calendar.MONDAY:
                return timeSwitchProgram.getMondayTimeSwitchProgramSlots();
            case Calendar.TUESDAY:
                return timeSwitchProgram.getTuesdayTimeSwitchProgramSlots();
            case Calendar.WEDNESDAY:
                return timeSwitchProgram.getWednesdayTimeSwitchProgramSlots();
            case Calendar.THURSDAY:
                return timeSwitchProgram.getThursdayTimeSwitchProgramSlots();
            case Calendar.FRIDAY:
                return timeSwitchProgram.getFridayTimeSwitchProgramSlots();
            case Calendar.SATURDAY:
                return timeSwitchProgram.getSaturdayTimeSwitchProgramSlots();
            default:
                return null;
        }
    }

    @Nullable
    public String setTimeSwitchSlotsForDay(int pDay,
            @NonNull List<TimeSlot> pListOfSchedules) {
        try {
            // Each slot becomes one JSON object, and the whole array is serialised to a string for
            // the day's setter; an empty list sends "[]".
            JSONArray timeSwitchProgramSlotsJsonArray = new JSONArray();

            for (TimeSlot timeSlot : pListOfSchedules) {
                timeSwitchProgramSlotsJsonArray.put(timeSlot.toTimeSwitchJsonObject());
            }

            // The program device is looked up only after the array is built, so a missing device
            // just discards the array.
            TimeSwitchProgram timeSwitchProgram = getTimeSwitchProgramDevice();
            if (timeSwitchProgram != null) {
                switch (pDay) {
                    case Calendar.SUNDAY:
                        timeSwitchProgram.setSundayTimeSwitchSchedule(timeSwitchProgramSlotsJsonArray.toString());
                        break;
                    case Calendar.MONDAY:
                        timeSwitchProgram.setMondayTimeSwitchSchedule(timeSwitchProgramSlotsJsonArray.toString());
                        break;
                    case Calendar.TUESDAY:
                        timeSwitchProgram.setTuesdayTimeSwitchSchedule(timeSwitchProgramSlotsJsonArray.toString());
                        break;
                    case Calendar.WEDNESDAY:
                        timeSwitchProgram.setWednesdayTimeSwitchSchedule(timeSwitchProgramSlotsJsonArray.toString());
                        break;
                    case Calendar.THURSDAY:
                        timeSwitchProgram.setThursdayTimeSwitchSchedule(timeSwitchProgramSlotsJsonArray.toString());
                        break;
                    case Calendar.FRIDAY:
                        timeSwitchProgram.setFridayTimeSwitchSchedule(timeSwitchProgramSlotsJsonArray.toString());
                        break;
                    case Calendar.SATURDAY:
                        timeSwitchProgram.setSaturdayTimeSwitchSchedule(timeSwitchProgramSlotsJsonArray.toString());
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException ex) {
            // A JSONException while building the array is printed and swallowed, so no day setter
            // is called for that request.
            ex.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unused")
    @NonNull
    public String copyTimeSlots(@NonNull List<TimeSlot> pListOfSchedules,
                                @NonNull
                                         List<Integer> pDaysOfWeek) {
        // Each day calls the setter separately, which rebuilds the JSON array from the same slot
        // list every time.
        for (Integer dayOfWeek : pDaysOfWeek) {
            setTimeSwitchSlotsForDay(dayOfWeek, pListOfSchedules);
        }
        return "";
    }

    public void setHolidaysPeriod(Date pHolidaysPeriodFirstDay, Date pHolidaysPeriodLastDay) {
        HolidayPrograms holidayPrograms1 = getHolidayPrograms1Device();
        HolidayPrograms holidayPrograms2 = getHolidayPrograms2Device();

        // Each holiday program device that is found gets the same first and last day; a missing
        // device is skipped without error.
        if (holidayPrograms1 != null) {
            holidayPrograms1.setHolidaysPeriod1FirstDay(pHolidaysPeriodFirstDay);
            holidayPrograms1.setHolidaysPeriod1LastDayState(pHolidaysPeriodLastDay);
        }

        //On appel setHolidaysPeriod1 pour les deux sections
        if (holidayPrograms2 != null) {
            holidayPrograms2.setHolidaysPeriod1FirstDay(pHolidaysPeriodFirstDay);
            holidayPrograms2.setHolidaysPeriod1LastDayState(pHolidaysPeriodLastDay);
        }
    }

    @Nullable
    public HolidayPrograms getHolidayPrograms1Device() {
        for (Device currentDevice : getAssociatedDevice()) {
            if (currentDevice instanceof HolidayPrograms) {
                // Only HolidayPrograms devices are tested, and the suffix is compared
                // case-insensitively, unlike the exact match used by the circuit lookups.
                int index = currentDevice.getDeviceUrl().lastIndexOf("#");
                if (currentDevice.getDeviceUrl().substring(index).equalsIgnoreCase(HOLIDAY_PROG_HC1_TAG)) {
                    return (HolidayPrograms)currentDevice;
                }
            }
        }
        return null;
    }

    @Nullable
    public HolidayPrograms getHolidayPrograms2Device() {
        for (Device currentDevice : getAssociatedDevice()) {
            if (currentDevice instanceof HolidayPrograms) {
                int index = currentDevice.getDeviceUrl().lastIndexOf("#");
                if (currentDevice.getDeviceUrl().substring(index).equalsIgnoreCase(HOLIDAY_PROG_HC2_TAG)) {
                    return (HolidayPrograms)currentDevice;

                }
            }
        }
        return null;
    }

    @Nullable
    public Date getClockTime() {
        DeviceState clockTimeState = findStateWithName("lpb:ClockTimeState");
        return getClockTimeStateFromState(clockTimeState);
    }

    @Nullable
    private Date getClockTimeStateFromState(@Nullable DeviceState pDeviceState) {
        if (pDeviceState == null) {
            return null;
        }
        // parse() returns false for a value it cannot read, and the method then returns null, as
        // it does for a missing state.
        if (parser.parse(pDeviceState.getValue())) {
            HolidayDay clockDay = parser.getHolidayDay();
            Calendar clockCalandar = Calendar.getInstance();

            // Calendar.getInstance() starts from the current time in the default zone; set()
            // overwrites year through second and leaves the current milliseconds in place.
            clockCalandar.set(clockDay.getYear(),
                    clockDay.getMonth(),
                    clockDay.getDay(),
                    clockDay.getHour(),
                    clockDay.getMinute(),
                    clockDay.getSecond()
            );
            return clockCalandar.getTime();
        }

        return null;
    }
}
