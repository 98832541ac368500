/*
 * Models a hot water production device on top of the shared Device state list, reading its values
 * and sending it commands. Readers look up a named state with findStateWithName, which falls back
 * from an io: name to the matching modbuslink: name. They then turn the string value into a
 * number, with -1 as the sentinel, or into an enum or a JSON-backed model. Writers build a Command
 * with DeviceCommandUtils and pass it to applyWithCommand. getStateFromCommandList predicts the
 * states a command list will produce, and the model checks (controllable name or version) decide
 * how getTemperature and getStateName behave.
 */
package com.drarefen.epos.device.overkiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DHWCapabilities;
import com.drarefen.epos.models.DHWErrorState;
import com.drarefen.epos.models.DHWOperatingMode;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.TimeSlot;
import com.drarefen.epos.parsers.JSONDHWProgParser;
import com.drarefen.epos.parsers.JSONDomesticHotWaterParser;
import com.drarefen.epos.utils.AtlanticDateHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DomesticHotWaterProduction extends Device
{
    /**
     * Numeric mode codes; the numbers are the same values that getDHWValueFromState returns and
     * getDHWModeState reports, so an int from either can be turned back into a constant.
     */
    public enum ModeState
    {
        AUTO_MODE(0), MANUAL_ECO_ACTIVE(1), MANUAL_ECO_INACTIVE(2), UNKNOWN(-1);

        private int modeNumber;

        ModeState(int modeNumber)
        {
            this.modeNumber = modeNumber;
        }

        public int getModeNumber()
        {
            return modeNumber;
        }

        /**
         * Linear search over values(); any unmatched number falls through to UNKNOWN, e.g. 5 gives
         * UNKNOWN, and so does -1, since UNKNOWN itself carries -1.
         */
        @NonNull
        public static ModeState getModeFromValue(int toFind)
        {
            for ( ModeState state : ModeState.values() )
            {
                if ( state.getModeNumber() == toFind )
                {
                    return state;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Compared by isVersion against the version state value with its first two characters removed;
     * isPagosa uses PAGOSA_VERSION.
     */
    private static final String PAGOSA_VERSION = "363836303038202020";
    private static final String SPLIT_VERSION = "373232383031202020";
    private static final String AEX_VERSION = "373232383032202020";
    private static final String MURAL_VERSION = "373232383033202020";

    /**
     * One parser instance is reused by every operating-mode call, so each getter reads back
     * whatever the latest parse on this object stored.
     */
    @NonNull
    private JSONDomesticHotWaterParser mParser = new JSONDomesticHotWaterParser();

    public DomesticHotWaterProduction(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    /**
     * Returns the list element nearest to target, or 0 for a null or empty list. Only a strictly
     * closer element replaces the current pick, so ties keep the earlier one. Example: target 53
     * over [50, 54, 58, 62] moves from 50 (distance 3) to 54 (distance 1), and 58 and 62 are
     * farther away, so the result is 54. Target 52 over [50, 54] stays at 50 because both
     * distances are 2.
     */
    private float closestValue(float target, @Nullable List<Float> list)
    {
        if ( list != null && list.size() > 0 )
        {
            float closest = list.get(0);
            for ( float element : list )
            {
                if ( Math.abs(closest - target) > Math.abs(element - target) )
                {
                    closest = element;
                }
            }
            return closest;
        }
        return 0;
    }

    /**
     * Maps each known command name to the state it should produce, with the value taken from the
     * command's first parameter when there is one. Unknown command names add nothing, and a null
     * or empty list returns an empty list. The comfort and eco target commands each add two
     * states: a core:TemperatureState copy first, then the target state itself. For example,
     * setEcoTargetTemperature(50) yields [TemperatureState=50, EcoTargetTemperatureState=50].
     */
    @NonNull
    @Override
    public List<DeviceState> getStateFromCommandList(@Nullable List<Command> commands)
    {
        List<DeviceState> states = new ArrayList<>();
        if ( commands != null && commands.size() >= 1 )
        {
            DeviceState state = null;
            for ( Command command : commands )
            {
                // Cleared on every pass so a command that matches no branch does not re-add the
                // previous command's state at the bottom of the loop.
                state = null;
                if ( "setDHWMode".equals(command.getCommandName()) )
                {
                    state = new DeviceState();
                    // Named through getStateName so a modbuslink device gets
                    // modbuslink:DHWModeState instead of the io: name.
                    state.setName(getStateName("io:DHWModeState"));
                    state.setType(CommandParameter.Type.INTEGER);

                    if ( command.getParameters() != null && command.getParameters().size() > 0 )
                    {
                        state.setValue(command.getParameters().get(0).getValue());
                    }
                }
                else if ( "setComfortTargetTemperature".equals(command.getCommandName()) )
                {
                    state = new DeviceState();
                    state.setName("core:ComfortTargetTemperatureState");
                    state.setType(CommandParameter.Type.FLOAT);

                    if ( command.getParameters() != null && command.getParameters().size() > 0 )
                    {
                        state.setValue(command.getParameters().get(0).getValue());
                    }

                    // The current temperature is mirrored from the requested comfort value and
                    // added before the target state.
                    DeviceState temperatureState = new DeviceState();
                    temperatureState.setName("core:TemperatureState");
                    temperatureState.setType(CommandParameter.Type.FLOAT);

                    if ( command.getParameters() != null && command.getParameters().size() > 0 )
                    {
                        temperatureState.setValue(command.getParameters().get(0).getValue());
                    }

                    // Added inside the branch because the shared check at the bottom of the loop
                    // only adds the single state variable.
                    states.add(temperatureState);
                }
                else if ( "setEcoTargetTemperature".equals(command.getCommandName()) )
                {
                    state = new DeviceState();
                    state.setName("core:EcoTargetTemperatureState");
                    state.setType(CommandParameter.Type.FLOAT);

                    if ( command.getParameters() != null && command.getParameters().size() > 0 )
                    {
                        state.setValue(command.getParameters().get(0).getValue());
                    }

                    // Same mirroring as the comfort branch: the eco value is also reported as
                    // core:TemperatureState.
                    DeviceState temperatureState = new DeviceState();
                    temperatureState.setName("core:TemperatureState");
                    temperatureState.setType(CommandParameter.Type.FLOAT);

                    if ( command.getParameters() != null && command.getParameters().size() > 0 )
                    {
                        temperatureState.setValue(command.getParameters().get(0).getValue());
                    }

                    states.add(temperatureState);
                }
                else if ( "setAwayModeDuration".equals(command.getCommandName()) )
                {
                    state = new DeviceState();
                    // Goes through getStateName like the mode state; the core: names in the other
                    // branches are used as written.
                    state.setName(getStateName("io:AwayModeDurationState"));
                    state.setType(CommandParameter.Type.INTEGER);

                    if ( command.getParameters() != null && command.getParameters().size() > 0 )
                    {
                        state.setValue(command.getParameters().get(0).getValue());
                    }
                }
                else if ( "setBoostModeDuration".equals(command.getCommandName()) )
                {
                    state = new DeviceState();
                    state.setName("core:BoostModeDurationState");
                    state.setType(CommandParameter.Type.INTEGER);

                    if ( command.getParameters() != null && command.getParameters().size() > 0 )
                    {
                        state.setValue(command.getParameters().get(0).getValue());
                    }
                }
                else if ( "setTargetTemperature".equals(command.getCommandName()) )
                {
                    state = new DeviceState();
                    state.setName("core:TargetRoomTemperatureState");
                    // Typed STRING, unlike the FLOAT used for the other temperature states.
                    state.setType(CommandParameter.Type.STRING);

                    if ( command.getParameters() != null && command.getParameters().size() > 0 )
                    {
                        state.setValue(command.getParameters().get(0).getValue());
                    }
                }

                if ( state != null )
                {
                    states.add(state);
                }
            }
        }
        return states;
    }

    /**
     * On a modbuslink device (isCEWifi) every "io:" in the name becomes "modbuslink:"; for any
     * other device the name is returned unchanged.
     */
    @NonNull
    private String getStateName(@NonNull String ioStateName)
    {
        if ( isCEWifi() )
        {
            return ioStateName.replace("io:", "modbuslink:");
        }
        return ioStateName;
    }

    /**
     * Returns -1 for a null state, a null value, or text that Float.parseFloat rejects, so callers
     * cannot tell a missing value from an unreadable one.
     */
    public static float getFloatValueFromState(@Nullable DeviceState state)
    {
        float result = -1F;
        if ( state != null && state.getValue() != null )
        {
            try
            {
                result = Float.parseFloat(state.getValue());
            }
            catch ( NumberFormatException e )
            {
                // We ignore the value
            }
        }
        return result;
    }

    /**
     * Same -1 convention with Integer.parseInt; text with a decimal part such as "52.5" is
     * rejected and also gives -1.
     */
    public static int getIntegerValueFromState(@Nullable DeviceState state)
    {
        int result = -1;
        if ( state != null && state.getValue() != null )
        {
            try
            {
                result = Integer.parseInt(state.getValue());
            }
            catch ( NumberFormatException e )
            {
                // We ignore the value
            }
        }
        return result;
    }

    /**
     * Translates the mode strings reported by the device into the ModeState numbers: "autoMode" or
     * "auto" give 0, "manualEcoActive" gives 1, and "manual" or "manualEcoInactive" give 2. Any
     * other text, a null state or a null value leaves -1.
     */
    public static int getDHWValueFromState(@Nullable DeviceState state)
    {
        int result = -1;
        if ( state != null && state.getValue() != null )
        {
            switch ( state.getValue() )
            {
                case "autoMode" :
                case "auto" :
                    result = 0;
                    break;

                case "manual" :
                case "manualEcoInactive" :
                    result = 2;
                    break;

                case "manualEcoActive" :
                    result = 1;
                    break;
            }
        }
        return result;
    }

    /**
     *
     * @return -1 in case of issue otherwise 0, 1 or 2
     */
    public int getDHWModeState()
    {
        int modeState = -1;

        // The io: name also finds a modbuslink:DHWModeState through the fallback in
        // findStateWithName.
        DeviceState state = findStateWithName("io:DHWModeState");

        modeState = getDHWValueFromState(state);

        return modeState;
    }

    /**
     * mode is passed straight to DeviceCommandUtils without any range check here; the
     * applyWithCommand result is dropped.
     */
    public void setDHWModeState(int mode, String label)
    {
        Command command = DeviceCommandUtils.getCommandStringForDHWModeState(mode);
        applyWithCommand(command, label, false);
    }

    /**
     * Scans the states derived from the action and returns the first one named either like the
     * mode state (modbuslink: name on a modbuslink device) or like the setDHWMode command. Names
     * are compared case-insensitively. A null action or no match gives -1.
     */
    public int getDHWModeStateFromAction(@Nullable Action action)
    {
        if ( action == null )
        {
            return -1;
        }
        List<DeviceState> states = getStateFromAction(action);
        for ( DeviceState state : states )
        {
            if ( state.getName().equalsIgnoreCase(getStateName("io:DHWModeState")) )
            {
                return getDHWValueFromState(state);
            }
            if ( state.getName().equalsIgnoreCase("setDHWMode") )
            {
                return getDHWValueFromState(state);
            }
        }
        return -1;
    }

    public float getComfortTargetTemperature()
    {
        DeviceState state = findStateWithName("core:ComfortTargetTemperatureState");
        return getFloatValueFromState(state);
    }

    /**
     * Builds the comfort target command from an integer temperature and applies it with the given
     * label; the result is not returned.
     */
    public void setComfortTargetTemperature(int temp, String label)
    {
        Command command = DeviceCommandUtils.getCommandForDHWComfortTargetTemperature(temp);
        applyWithCommand(command, label, false);
    }

    /**
     * Reads the comfort target from an action as an integer, matching either the state name or the
     * setComfortTargetTemperature command name; it returns -1 when nothing matches or the value is
     * not a whole number.
     */
    public int getComfortTargetTemperatureStateFromAction(Action action)
    {
        List<DeviceState> states = getStateFromAction(action);
        for ( DeviceState state : states )
        {
            if ( state.getName().equalsIgnoreCase("core:ComfortTargetTemperatureState") )
            {
                return getIntegerValueFromState(state);
            }
            if ( state.getName().equalsIgnoreCase("setComfortTargetTemperature") )
            {
                return getIntegerValueFromState(state);
            }
        }
        return -1;
    }

    public float getEcoTargetTemperature()
    {
        DeviceState state = findStateWithName("core:EcoTargetTemperatureState");
        return getFloatValueFromState(state);
    }

    /**
     * Returns whatever applyWithCommand returns, which may be null.
     */
    @Nullable
    public String setEcoTargetTemperature(int temp, String label)
    {
        Command command = DeviceCommandUtils.getCommandForDHWEcoTargetTemperature(temp);
        return applyWithCommand(command, label, false);
    }

    /**
     * Same matching rules as the comfort variant, plus an explicit -1 for a null action.
     */
    public int getEcoTargetTemperatureStateFromAction(@Nullable Action action)
    {
        if ( action == null )
        {
            return -1;
        }
        List<DeviceState> states = getStateFromAction(action);
        for ( DeviceState state : states )
        {
            if ( state.getName().equalsIgnoreCase("core:EcoTargetTemperatureState") )
            {
                return getIntegerValueFromState(state);
            }
            if ( state.getName().equalsIgnoreCase("setEcoTargetTemperature") )
            {
                return getIntegerValueFromState(state);
            }
        }
        return -1;
    }

    /**
     *
     * @return The DHW temperature
     */
    public float getTemperature()
    {
        // core:TargetTemperatureState is preferred, and core:TemperatureState is used only when
        // the target state is absent.
        DeviceState state = findStateWithName("core:TargetTemperatureState");
        if ( state == null )
        {
            state = findStateWithName("core:TemperatureState");
        }

        // For these four models the stored value is returned as parsed; an empty string or null
        // value falls through to -1.
        if ( isPagosa() || isSplit() || isAex() || isMural() )
        {
            if ( state != null && state.getValue() != null && !state.getValue().equals("") )
            {
                return getFloatValueFromState(state);
            }
        }
        else
        {
            // Other models snap the stored value onto a fixed set chosen by getDHWModeState: auto
            // (0) or an unknown mode returns -1, mode 1 allows 50 or 55, and mode 2 allows 50, 54,
            // 58 or 62.
            if ( state != null )
            {
                // Other models only report fixed values, which depend on the mode
                ArrayList<Float> possibleValues = new ArrayList<>();

                switch ( getDHWModeState() )
                {
                    case 0 :
                        return -1;

                    case 1 :
                        possibleValues.add(50F);
                        possibleValues.add(55F);
                        break;

                    case 2 :
                        possibleValues.add(50F);
                        possibleValues.add(54F);
                        possibleValues.add(58F);
                        possibleValues.add(62F);
                        break;

                    default :
                        return -1;
                }

                if ( possibleValues.size() > 0 )
                {
                    // Example: in mode 1 a stored "53" is 3 away from 50 and 2 away from 55, so 55
                    // is returned.
                    return closestValue(getFloatValueFromState(state), possibleValues);
                }
            }
        }
        return -1;
    }

    public int getHotWaterConsumption()
    {
        return getIntegerValueFromState(findStateWithName("core:WaterConsumptionState"));
    }

    /**
     * Unlike the other action readers, only the state name is matched; no command name is checked.
     */
    public int getHotWaterConsumptionStateFromAction(@Nullable Action action)
    {
        if ( action == null )
        {
            return -1;
        }
        List<DeviceState> states = getStateFromAction(action);
        for ( DeviceState state : states )
        {
            if ( state.getName().equalsIgnoreCase("core:WaterConsumptionState") )
            {
                return getIntegerValueFromState(state);
            }
        }
        return -1;
    }

    /**
     * Returns null for a null state or when the parser rejects the value; otherwise it returns the
     * capabilities the parser just built.
     */
    public @Nullable
    DHWCapabilities getOperatingModeCapabilitiesFromState(@Nullable DeviceState state)
    {
        if ( state == null )
        {
            return null;
        }

        // The parse must come first because the getter returns the parser's stored result, which
        // is shared through mParser.
        if ( mParser.parseOperatingModeCapabilities(state.getValue()) )
        {
            return mParser.getOperatingModeCapabilities();
        }

        return null;
    }

    /**
     * Get DHW operating capabilities.
     *
     * @return The capabilities of the DHW
     */
    public @Nullable
    DHWCapabilities getOperatingModeCapabilities()
    {
        // This io: name also matches a modbuslink: state through the fallback in
        // findStateWithName.
        DeviceState state = findStateWithName("io:OperatingModeCapabilitiesState");
        return getOperatingModeCapabilitiesFromState(state);
    }

    public @Nullable
    DHWCapabilities getOperatingModeCapabilitiesStateFromAction(@Nullable Action action)
    {
        if ( action == null )
        {
            return null;
        }
        List<DeviceState> states = getStateFromAction(action);
        for ( DeviceState state : states )
        {
            // Unlike getOperatingModeCapabilities, this comparison is against the io: name only,
            // with no modbuslink: fallback.
            if ( state.getName().equalsIgnoreCase("io:OperatingModeCapabilitiesState") )
            {
                return getOperatingModeCapabilitiesFromState(state);
            }
        }
        return null;
    }

    public @Nullable
    DHWOperatingMode getOperatingModeFromState(@Nullable DeviceState state)
    {
        if ( state == null )
        {
            return null;
        }

        // Same parse-then-get order on the shared parser as for capabilities.
        if ( mParser.parseOperatingMode(state.getValue()) )
        {
            return mParser.getOperatingMode();
        }

        return null;
    }

    public @Nullable
    DHWOperatingMode getCurrentOperatingModeState()
    {
        DeviceState state = findStateWithName("core:OperatingModeState");
        return getOperatingModeFromState(state);
    }

    /**
     * Set DHW current operating mode.
     *
     * @param currentOperationMode The current DHW operation mode. @see
     * DHWOperatingMode
     */
    public @Nullable
    String setCurrentOperatingMode(@NonNull DHWOperatingMode currentOperationMode)
    {
        // The command argument is the mode's toString(); the label is the inherited label field,
        // since this method takes no label parameter.
        Command command = DeviceCommandUtils.getCommandForDHWOperatingModeState(currentOperationMode.toString());
        return applyWithCommand(command, label, false);
    }

    public @Nullable
    DHWOperatingMode getCurrentOperatingModeStateFromAction(@Nullable Action action)
    {
        if ( action == null )
        {
            return null;
        }
        List<DeviceState> states = getStateFromAction(action);
        for ( DeviceState state : states )
        {
            // The first state named either core:OperatingModeState or setCurrentOperatingMode is
            // parsed, case-insensitively.
            if ( state.getName().equalsIgnoreCase("core:OperatingModeState") )
            {
                return getOperatingModeFromState(state);
            }
            if ( state.getName().equalsIgnoreCase("setCurrentOperatingMode") )
            {
                return getOperatingModeFromState(state);
            }
        }
        return null;
    }

    /**
     * @return Returns the remaining boost mode duration
     */
    public int getBoostModeDuration()
    {
        // Returns -1 when the state is missing or not an integer.
        DeviceState state = findStateWithName("core:BoostModeDurationState");
        return getIntegerValueFromState(state);
    }

    public int getBoostModeDurationStateFromAction(@Nullable Action action)
    {
        if ( action == null )
        {
            return -1;
        }
        List<DeviceState> states = getStateFromAction(action);
        for ( DeviceState state : states )
        {
            if ( state.getName().equalsIgnoreCase("core:BoostModeDurationState") )
            {
                return getIntegerValueFromState(state);
            }
        }
        return -1;
    }

    /**
     * Set the boost mode duration.
     */
    public @Nullable
    String setBoostModeDuration(int durationInMinutes)
    {
        // Uses the inherited label field, like the other setters without a label parameter.
        Command command = DeviceCommandUtils.getCommandForBoostModeDuration(durationInMinutes);
        return applyWithCommand(command, label, false);
    }

    /**
     * @return Returns the away mode duration
     */
    public int getAwayModeDuration()
    {
        // The io: name also resolves to a modbuslink: state through the fallback in
        // findStateWithName.
        DeviceState state = findStateWithName("io:AwayModeDurationState");
        return getIntegerValueFromState(state);
    }

    /**
     * Set away mode duration.
     *
     * @param durationInMinute
     */
    public void setAwayModeDuration(int durationInMinute)
    {
        // The applyWithCommand result is not returned.
        Command command = DeviceCommandUtils.getCommandForAwayModeDuration(durationInMinute);
        applyWithCommand(command, label, false);
    }

    public int getAwayModeDurationStateFromAction(@Nullable Action action)
    {
        if ( action == null )
        {
            return -1;
        }
        List<DeviceState> states = getStateFromAction(action);
        for ( DeviceState state : states )
        {
            // Compared through getStateName, so a modbuslink device matches the modbuslink: name
            // rather than the io: one.
            if ( state.getName().equalsIgnoreCase(getStateName("io:AwayModeDurationState")) )
            {
                return getIntegerValueFromState(state);
            }
            if ( state.getName().equalsIgnoreCase("setAwayModeDuration") )
            {
                return getIntegerValueFromState(state);
            }
        }
        return -1;
    }

    /**
     * Start device's identification process.
     */
    public @Nullable
    String applyStartIdentify()
    {
        // Start and stop identify each send a single command built by DeviceCommandUtils with the
        // inherited label.
        Command command = DeviceCommandUtils.getCommandForStartIdentify();
        return applyWithCommand(command, label, false);
    }

    /**
     * Close device's identification process.
     */
    public @Nullable
    String applyStopIdentify()
    {
        Command command = DeviceCommandUtils.getCommandForStopIdentify();
        return applyWithCommand(command, label, false);
    }

    public @Nullable
    String getManufacturerName()
    {
        DeviceState state = findStateWithName("core:ManufacturerNameState");
        if ( state == null )
        {
            return null;
        }
        return state.getValue();
    }

    /**
     * Any exception from parsing, including one from a null value, is printed and turns into -1,
     * the same result as a missing state.
     */
    public int getCapacity()
    {
        DeviceState state = findStateWithName("io:DHWCapacityState");
        if ( state == null )
        {
            return -1;
        }

        try
        {
            return Integer.parseInt(state.getValue());
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        return -1;
    }

    public @Nullable
    String getVersion()
    {
        DeviceState state = findStateWithName("core:VersionState");
        if ( state == null )
        {
            return null;
        }
        return state.getValue();
    }

    /**
     * Returns 0, not the -1 used elsewhere, when the state is missing or unparseable.
     */
    public float getHeatPumpOperatingTimeState()
    {
        DeviceState state = findStateWithName("io:HeatPumpOperatingTimeState");
        if ( state != null )
        {
            try
            {
                return Float.parseFloat(state.getValue());
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Same 0 fallback as getHeatPumpOperatingTimeState.
     */
    public float getElectricBoosterOperatingTimeState()
    {
        DeviceState state = findStateWithName("io:ElectricBoosterOperatingTimeState");
        if ( state != null )
        {
            try
            {
                return Float.parseFloat(state.getValue());
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Asks the device to refresh the current operating mode.
     */
    public @Nullable
    String refreshCurrentOperatingMode()
    {
        // The refresh methods only send a command; the new value shows up later in the stored
        // states.
        Command command = DeviceCommandUtils.getCommandForRefreshCurrentOperatingMode();
        return applyWithCommand(command, label, false);
    }

    /**
     * Asks the device to refresh the remaining boost mode duration.
     */
    public @Nullable
    String refreshBoostModeDuration()
    {
        Command command = DeviceCommandUtils.getCommandForRefreshBoostModeDuration();
        return applyWithCommand(command, label, false);
    }

    public void refreshTargetTemperature()
    {
        Command command = DeviceCommandUtils.getCommandForRefreshTargetTemperature();
        applyWithCommand(command, label, false);
    }

    public void refreshAwayMode()
    {
        Command command = DeviceCommandUtils.getCommandForRefreshAwayMode();
        applyWithCommand(command, label, false);
    }

    /**
     * The only model check that goes by the version state instead of the controllable name.
     */
    public boolean isPagosa()
    {
        return isVersion(PAGOSA_VERSION);
    }

    public boolean isSplit()
    {
        return hasControllable("io:AtlanticDomesticHotWaterProductionV2_SPLIT_IOComponent");
    }

    public boolean isAex()
    {
        return hasControllable("io:AtlanticDomesticHotWaterProductionV2_AEX_IOComponent");
    }

    public boolean isMural()
    {
        return hasControllable("io:AtlanticDomesticHotWaterProductionV2_MURAL_IOComponent");
    }

    /**
     * True for either of the two io CE components or for the modbuslink component, so it covers
     * every device that isCEIO or isCEWifi accepts.
     */
    public boolean isCE()
    {
        return hasControllable("io:AtlanticDomesticHotWaterProductionV2_CE_FLAT_C2_IOComponent") || hasControllable(
                "io:AtlanticDomesticHotWaterProductionV2_CE_S4_IOComponent") || isCEWifi();
    }

    public boolean isCEIO()
    {
        return hasControllable("io:AtlanticDomesticHotWaterProductionV2_CE_FLAT_C2_IOComponent") || hasControllable(
                "io:AtlanticDomesticHotWaterProductionV2_CE_S4_IOComponent");
    }

    /**
     * This check also drives getStateName, which switches io: state names to modbuslink: ones.
     */
    public boolean isCEWifi()
    {
        return hasControllable("modbuslink:AtlanticDomesticHotWaterProductionMBLComponent");
    }

    public boolean isCV4()
    {
        return hasControllable("io:AtlanticDomesticHotWaterProductionV2_CETHI_V4_IOComponent");
    }

    public boolean isCV4E()
    {
        return hasControllable("io:AtlanticDomesticHotWaterProductionV2_CV4E_IOComponent");
    }

    /**
     * Matches when the controllable equals the expected name ignoring case, or contains it with
     * exact case. For example, a controllable that ends in "...V2_AEX_IOComponent" satisfies isAex
     * even with a prefix in front.
     */
    private boolean hasControllable(@NonNull String expectedControllable)
    {
        return (getControllable() != null) && (getControllable().equalsIgnoreCase(expectedControllable) || getControllable().contains(expectedControllable));
    }

    /**
     * The version state value has its first two characters dropped before the comparison, so a
     * value matches when its remainder equals the constant exactly.
     */
    private boolean isVersion(String version)
    {
        if ( getVersion() == null )
        {
            return false;
        }
        return getVersion().substring(2).equals(version);
    }

    public @Nullable
    String setBoostMode(@NonNull EPOSDevicesStates.DHWBoostModeState state, String label)
    {
        Command command = DeviceCommandUtils.getCommandForSetDHWBoostMode(state);
        return applyWithCommand(command, label, false);
    }

    /**
     * A missing state gives UNKNOWN; otherwise the mapping is left to
     * DHWBoostModeState.fromString.
     */
    public @NonNull
    EPOSDevicesStates.DHWBoostModeState getDHWBoostMode()
    {
        DeviceState boostModeState = findStateWithName("io:DHWBoostModeState");
        if ( boostModeState == null )
        {
            return EPOSDevicesStates.DHWBoostModeState.UNKNOWN;
        }
        return EPOSDevicesStates.DHWBoostModeState.fromString(boostModeState.getValue());
    }

    public @Nullable
    String setBoostStartDate(Date newDate, String label)
    {
        // The boolean chooses the start date here and is false in setBoostEndDate; the date
        // conversion happens in DeviceCommandUtils.
        Command command = DeviceCommandUtils.getCommandForSetBoostDate(true, newDate);
        return applyWithCommand(command, label, false);
    }

    public @Nullable
    String setBoostEndDate(Date newDate, String label)
    {
        Command command = DeviceCommandUtils.getCommandForSetBoostDate(false, newDate);
        return applyWithCommand(command, label, false);
    }

    public @Nullable
    Date getBoostStartDate()
    {
        // Turning the state into a Date, and the null result, are handled by the date helper.
        return AtlanticDateHelper.getDateFromState(findStateWithName("core:BoostStartDateState"));
    }

    public @Nullable
    Date getBoostEndDate()
    {
        return AtlanticDateHelper.getDateFromState(findStateWithName("core:BoostEndDateState"));
    }

    public @Nullable
    Date getAbsenceStartDate()
    {
        return AtlanticDateHelper.getDateFromState(findStateWithName("core:AbsenceStartDateState"));
    }

    public @Nullable
    Date getAbsenceEndDate()
    {
        return AtlanticDateHelper.getDateFromState(findStateWithName("core:AbsenceEndDateState"));
    }

    public int getNumberOfShowerRemaining()
    {
        return parseInt(findStateWithName("core:NumberOfShowerRemainingState"));
    }

    public int getNumberOfExpectedShower()
    {
        return parseInt(findStateWithName("core:ExpectedNumberOfShowerState"));
    }

    public int getMinimalShowerManualMode()
    {
        return parseInt(findStateWithName("core:MinimalShowerManualModeState"));
    }

    public int getMaximalShowerManualMode()
    {
        return parseInt(findStateWithName("core:MaximalShowerManualModeState"));
    }

    /**
     * Same true-for-start, false-for-end flag as the boost date setters.
     */
    public @Nullable
    String setAbsenceStartDate(Date newDate, String label)
    {
        Command command = DeviceCommandUtils.getCommandForSetAbsenceDate(true, newDate);
        return applyWithCommand(command, label, false);
    }

    public @Nullable
    String setAbsenceEndDate(Date newDate, String label)
    {
        Command command = DeviceCommandUtils.getCommandForSetAbsenceDate(false, newDate);
        return applyWithCommand(command, label, false);
    }

    public @Nullable
    String setAbsenceMode(@NonNull EPOSDevicesStates.AbsenceModeState state, String label)
    {
        Command command = DeviceCommandUtils.getCommandForSetAbsenceMode(state);
        return applyWithCommand(command, label, false);
    }

    public @Nullable
    String setExpectedNumberOfShower(int numberOfShower, String label)
    {
        Command command = DeviceCommandUtils.getCommandForSetExpectedNumberOfShower(numberOfShower);
        return applyWithCommand(command, label, false);
    }

    public @NonNull
    EPOSDevicesStates.HeatingStatusState getHeatingStatusState()
    {
        DeviceState heatingState = findStateWithName("core:HeatingStatusState");
        if ( heatingState == null )
        {
            return EPOSDevicesStates.HeatingStatusState.UNKNOWN;
        }
        return EPOSDevicesStates.HeatingStatusState.fromString(heatingState.getValue());
    }

    public @Nullable
    String setProgrammingSlots(@NonNull JSONObject slotsToSet, String label)
    {
        // The slots object is sent in serialized form as a JSON string.
        Command command = DeviceCommandUtils.getCommandForProgrammingSlots(slotsToSet.toString());
        return applyWithCommand(command, label, false);
    }

    /**
     * A new parser is made on each call, and the slots come from that parse; a missing state or a
     * null value gives an empty list rather than null.
     */
    public @NonNull
    List<TimeSlot> getProgrammingSlots()
    {
        DeviceState state = findStateWithName("io:ProgrammingSlotsState");
        if ( state != null && state.getValue() != null )
        {
            JSONDHWProgParser jsonDHWProgParser = new JSONDHWProgParser();
            jsonDHWProgParser.parse(state.getValue());
            return jsonDHWProgParser.getSlots();
        }
        return new ArrayList<>();
    }

    public int getProgrammingAvailableState()
    {
        return parseInt(findStateWithName("core:ProgrammingAvailableState"));
    }

    /**
     * Builds the error model from the state's JSON text; a missing state or text that is not a
     * JSON object gives null.
     */
    public @Nullable
    DHWErrorState getErrorState()
    {
        DeviceState state = findStateWithName("io:DHWErrorState");
        if ( state == null )
        {
            return null;
        }

        try
        {
            return new DHWErrorState(new JSONObject(state.getValue()));
        }
        catch ( JSONException e )
        {
            // Invalid JSON: no error state
        }

        return null;
    }

    public @Nullable
    String setDateTime(Date date, String label)
    {
        Command command = DeviceCommandUtils.getCommandForSetDateTime(date);
        return applyWithCommand(command, label, false);
    }

    public @NonNull
    EPOSDevicesStates.AbsenceModeState getAbsenceModeState()
    {
        DeviceState state = findStateWithName("io:DHWAbsenceModeState");
        if ( state == null )
        {
            return EPOSDevicesStates.AbsenceModeState.UNKNOWN;
        }
        return EPOSDevicesStates.AbsenceModeState.fromString(state.getValue());
    }

    /**
     * Signal quality does not come from this device but from the first set-up Pod, found through
     * the DeviceManager singleton, whose controllable is the network component. UNKNOWN is
     * returned when there is no such Pod.
     */
    public @NonNull
    EPOSDevicesStates.RSSIQualityState getRSSIQuality()
    {
        List<Device> devices = DeviceManager.getInstance().getAllSetupDevicesExceptSensors();
        for ( Device device : devices )
        {
            if ( device instanceof Pod && device.getControllable().equalsIgnoreCase("internal:UPodNetWorkComponent") )
            {
                return ((Pod) device).getRSSIQuality();
            }
        }
        return EPOSDevicesStates.RSSIQualityState.UNKNOWN;
    }

    public @Nullable
    String applyOperatingRange(EPOSDevicesStates.OperatingRangeState operatingRangeState, String label)
    {
        Command command = DeviceCommandUtils.getCommandForSetOperatingRangeState(operatingRangeState);
        return applyWithCommand(command, label, false);
    }

    public @NonNull
    EPOSDevicesStates.OperatingRangeState getOperatingRange()
    {
        // Looked up under the modbuslink: name directly; the io-to-modbuslink fallback in
        // findStateWithName does not apply because the name has no io: prefix.
        DeviceState state = findStateWithName("modbuslink:OperatingRangeState");
        if ( state == null )
        {
            return EPOSDevicesStates.OperatingRangeState.UNKNOWN;
        }
        return EPOSDevicesStates.OperatingRangeState.fromString(state.getValue());
    }

    /**
     * Looks for the exact name first, then retries with "io:" replaced by "modbuslink:". This lets
     * every io: lookup in this class also work on a modbuslink device. Returns null when there are
     * no stored states or neither name matches.
     */
    @Override
    public @Nullable
    DeviceState findStateWithName(@NonNull String stateName)
    {
        if ( deviceStates == null )
        {
            return null;
        }

        // The search runs over a copy of deviceStates, so both lookups see the same contents.
        List<DeviceState> states = new ArrayList<>(deviceStates);

        if ( findStateInListWithName(stateName, states) != null )
        {
            return findStateInListWithName(stateName, states);
        }

        // For a name without "io:" the replacement leaves it unchanged, so the second lookup
        // repeats the first.
        String stateNameMbl = stateName.replace("io:", "modbuslink:");

        return findStateInListWithName(stateNameMbl, states);
    }
}
