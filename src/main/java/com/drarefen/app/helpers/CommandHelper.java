/*
 * Builds styled text labels for scheduled device actions. The label is a command word coloured
 * with the device's background colour, optionally followed by "at" and a bold, coloured time. That
 * time is left out when the trigger is TIME and both hours and minutes are -1. getFormattedTime
 * renders either dawn or dusk plus a signed offset, or hours and minutes through a format
 * resource. The deprecated getExplicitCommand path fills format strings and then lets
 * getFormattedCommand turn text between pairs of "!" marks into bold coloured spans. The
 * ExplicitCommand enum maps raw command names to string resources for that path and for dashboard
 * names.
 */
package com.drarefen.app.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.drarefen.app.R;
import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.models.KizyAction;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.enums.CalendarDayActionTriggerType;
import com.drarefen.epos.models.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommandHelper {

    /**
     * Prefers the device's own label for the action. Otherwise it builds one from only the first
     * command: roller shutters and awnings use the open/close template plus the first parameter,
     * and every other device uses the simple template. device must be an InstallerDevice or the
     * casts throw ClassCastException. If action.getAction() is null, the empty label still gets
     * the time suffix.
     */
    @Deprecated
    public static CharSequence getExplicitCommand(Context context, KizyAction action, Device device) {
        CharSequence cmdLabel = "";

        if (device != null) {
            if (action.getAction() != null) {
                InstallerDevice installerDevice = (InstallerDevice) device;
                Spannable actionLabel = installerDevice.getLabelForAction(context, action.getAction());
                if (!TextUtils.isEmpty(actionLabel)) {
                    // Hours and minutes both -1 on a TIME trigger means no clock time, so the
                    // label is returned without "at".
                    if (action.getTriggerType() == CalendarDayActionTriggerType.TIME && action.getHours() == -1 && action.getMinutes() == -1) {
                        return actionLabel;
                    }
                    return TextUtils.concat(actionLabel, " ", context.getString(R.string.at), " ", CommandHelper.getFormattedTime(context, action, installerDevice.getBackgroundColor()));
                }

                List<Command> commandList = action.getAction().getCommands();

                if (commandList.size() > 0) {
                    String programmableCmdString;
                    boolean openClose = device.getUiClassName().equals("RollerShutter") || device.getUiClassName().equals("Awning");
                    if (openClose) {
                        cmdLabel = String.format(Locale.getDefault(), context.getString(R.string.action_open_close_condition), device.getLabel(), getExplicitCommandName(context, commandList.get(0)));

                        programmableCmdString = CommandHelper.getParameterFromCommand(context, commandList.get(0));
                        if (!programmableCmdString.equals(""))
                            cmdLabel = TextUtils.concat(cmdLabel, " ", programmableCmdString);
                    } else {
                        cmdLabel = String.format(Locale.getDefault(), context.getString(R.string.action_simple_condition), device.getLabel(), getExplicitCommandName(context, commandList.get(0)));
                    }
                }
            }

            InstallerDevice installerDevice = (InstallerDevice) device;
            int teamColor = installerDevice.getBackgroundColor();


            // The "!" marks placed by the templates are removed here and the text between them is
            // coloured and bolded.
            if (action.getTriggerType() == CalendarDayActionTriggerType.TIME && action.getHours() == -1 && action.getMinutes() == -1) {
                cmdLabel = CommandHelper.getFormattedCommand(context, cmdLabel.toString(), installerDevice.getBackgroundColor());
            } else {
                cmdLabel = TextUtils.concat(CommandHelper.getFormattedCommand(context, cmdLabel.toString(), teamColor), " ", context.getString(R.string.at), " ", CommandHelper.getFormattedTime(context, action, teamColor));
            }
        }

        return cmdLabel;
    }

    public static Spannable getCommandLabelForOpenClose(Context context, KizyAction action, InstallerDevice device) {
        // Only the first command's name is checked. Any name other than "open" shows the close
        // label. getBackgroundColor supplies a colour resource id that ContextCompat resolves to a
        // colour.
        Spannable actionString = new SpannableString(action.getAction().getCommands().get(0).getCommandName().equals("open") ? context.getString(R.string.cmd_open) : context.getString(R.string.cmd_close));

        actionString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, device.getBackgroundColor())), 0, actionString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        if (action.getTriggerType() == CalendarDayActionTriggerType.TIME && action.getHours() == -1 && action.getMinutes() == -1) {
            return new SpannableString(actionString);
        }

        return new SpannableString(TextUtils.concat(actionString, " ", context.getString(R.string.at), " ", CommandHelper.getFormattedTime(context, action, device.getBackgroundColor())));
    }

    public static Spannable getCommandLabelForOnOff(Context context, KizyAction action, InstallerDevice device) {
        // Same structure as the open/close label. Only "on" selects the light-on text, and any
        // other name shows light-off.
        Spannable actionString = new SpannableString(action.getAction().getCommands().get(0).getCommandName().equals("on") ? context.getString(R.string.cmd_light_on) : context.getString(R.string.cmd_light_off));

        actionString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, device.getBackgroundColor())), 0, actionString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        if (action.getTriggerType() == CalendarDayActionTriggerType.TIME && action.getHours() == -1 && action.getMinutes() == -1) {
            return new SpannableString(actionString);
        }

        return new SpannableString(TextUtils.concat(actionString, " ", context.getString(R.string.at), " ", CommandHelper.getFormattedTime(context, action, device.getBackgroundColor())));
    }

    public static Spannable getCommandLabelForUpDown(Context context, KizyAction action, InstallerDevice device) {
        // Same structure again. Only "up" selects the up text, and any other name shows down.
        Spannable actionString = new SpannableString(action.getAction().getCommands().get(0).getCommandName().equals("up") ? context.getString(R.string.cmd_up) : context.getString(R.string.cmd_down));

        actionString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, device.getBackgroundColor())), 0, actionString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        if (action.getTriggerType() == CalendarDayActionTriggerType.TIME && action.getHours() == -1 && action.getMinutes() == -1) {
            return new SpannableString(actionString);
        }

        return new SpannableString(TextUtils.concat(actionString, " ", context.getString(R.string.at), " ", CommandHelper.getFormattedTime(context, action, device.getBackgroundColor())));
    }

    /**
     * The value is split as minutes into hours and minutes, with the sign kept separately. -90
     * becomes "-01:30" and 0 becomes "+00:00".
     */
    private static String getTimeOffsetString(int offset) {
        String sign = "+";
        if (offset < 0) sign = "-";
        offset = Math.abs(offset);
        return sign + String.format(Locale.getDefault(), "%02d:%02d", offset / 60, offset % 60);
    }

    public static SpannableString getFormattedTime(Context context, KizyAction action, int teamColor) {
        String time;
        String hours;
        String minutes;

        // Hours are not zero-padded but minutes below 10 are, so 7 and 5 are passed as "7" and
        // "05". They are only used for TIME triggers. Dawn and dusk use the offset instead.
        hours = String.valueOf(action.getHours());
        minutes = getMinutes(action);
        int color = ContextCompat.getColor(context, teamColor);

        if (action.getTriggerType() == CalendarDayActionTriggerType.DAWN) {
            time = context.getString(R.string.schedule_dawn) + " " + getTimeOffsetString(action.getOffset());
        } else if (action.getTriggerType() == CalendarDayActionTriggerType.DUSK) {
            time = context.getString(R.string.schedule_dusk) + " " + getTimeOffsetString(action.getOffset());
        } else {
            time = String.format(Locale.getDefault(), context.getString(R.string.scenario_starts_suffix), hours, minutes);
        }
        SpannableString spannableString = new SpannableString(time);
        // Both spans cover the whole string, so the entire time appears bold in the resolved
        // colour.
        spannableString.setSpan(new ForegroundColorSpan(color), 0, time.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, time.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    @Deprecated
    public static String getMinutes(KizyAction action) {
        return String.valueOf(action.getMinutes() < 10 ? "0" + action.getMinutes() : action.getMinutes());
    }


    @Deprecated
    private static String getExplicitCommandName(Context context, Command command) {
        String explicitCmd = "";

        // The loop does not stop at a match, but command names in the enum are distinct so at most
        // one applies. An unknown name yields "".
        for (ExplicitCommand explicitCommand : ExplicitCommand.values()) {
            if (command.getCommandName().equals(explicitCommand.getCommandName())) {
                explicitCmd = context.getString(explicitCommand.getExplicitResource());
            }
        }

        return explicitCmd;
    }

    @Deprecated
    public static String getExplicitCommandNameForDashboard(Context context, Command command, Device device) {
        String explicitCmd = "";

        for (ExplicitCommand explicitCommand : ExplicitCommand.values()) {
            if (command.getCommandName().equals(explicitCommand.getCommandName())) {

                // On, off, open, close and setClosureAndLinearSpeed get dedicated action-phrased
                // strings and return at once. Other matches use the enum's resource.
                if (explicitCommand == ExplicitCommand.ON) {
                    return context.getString(R.string.cmd_light_on_action);
                } else if (explicitCommand == ExplicitCommand.OPEN || explicitCommand == ExplicitCommand.CLOSURE_AND_LINEAR_SPEED) {
                    return context.getString(R.string.cmd_open_action);
                } else if (explicitCommand == ExplicitCommand.CLOSE) {
                    return context.getString(R.string.cmd_close_action);
                } else if (explicitCommand == ExplicitCommand.OFF) {
                    return context.getString(R.string.cmd_light_off_action);
                } else {
                    explicitCmd = context.getString(explicitCommand.getExplicitResource());
                }
            }
        }

        // With no named match, roller shutters and both venetian blind types fall back to the
        // parameter text with "!" marks removed. Any other device returns "".
        if (explicitCmd.isEmpty()) {
            if (device.getUiClassName().equals("RollerShutter")) {
                explicitCmd = getParameterFromCommand(context, command).replace("!", "");
            } else if (device.getUiClassName().equals("ExteriorVenetianBlind") || device.getUiClassName().equals("VenetianBlind")) {
                explicitCmd = getParameterFromCommand(context, command).replace("!", "");
            }
        }

        return explicitCmd;
    }


    private static String getParameterFromCommand(Context context, Command command) {
        String explicitCmd = "";

        // Only the first parameter is used. A value of 50 becomes "50%", which is then placed into
        // the action_parameter template. No parameters gives "".
        if (command.getParameters() != null && command.getParameters().size() > 0) {
            explicitCmd = command.getParameters().get(0).getValue() + "%";
        }

        if (!explicitCmd.equals("")) {
            String param = command.getParameters().get(0).getValue() + "%";
            explicitCmd = String.format(Locale.getDefault(), context.getString(R.string.action_parameter), param);
        }

        return explicitCmd;
    }


    /**
     * transform a string to bold string with color
     *
     * @return a SpannableString
     */
    @Deprecated
    private static SpannableString getFormattedCommand(Context context, String command, int teamColor) {
        // Records where each "!" would fall after all marks are removed, by subtracting the number
        // of marks already seen. For "Open !Kitchen!" the marks at 5 and 13 become 5 and 12,
        // spanning "Kitchen" in "Open Kitchen". With no "!" the list holds only -1.
        List<Integer> indexes = new ArrayList<>();

        int index = command.indexOf("!");
        indexes.add(index);//index of start mark
        while (index >= 0) {
            index++;
            index = command.indexOf("!", index);
            if (index >= 0) {
                indexes.add(index - indexes.size());//index of end mark
            }
        }

        String replaced = command.replace("!", "");
        SpannableString spannableString = new SpannableString(replaced);

        int color = ContextCompat.getColor(context, teamColor);

        // Spans are applied only for an even number of marks whose last end lies within the text.
        // Otherwise the text is returned without marks and without styling.
        if (indexes.size() % 2 == 0 && indexes.get(indexes.size() - 1) <= replaced.length()) {
            for (int i = 0; i < indexes.size() - 1; i += 2) {

                spannableString.setSpan(new ForegroundColorSpan(color), indexes.get(i), indexes.get(i + 1), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), indexes.get(i), indexes.get(i + 1), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Links a raw command name to a display string resource. OPEN and CLOSURE_AND_LINEAR_SPEED
     * share the same open text.
     */
    @Deprecated
    private enum ExplicitCommand {
        ON("on", R.string.cmd_light_on),
        OFF("off", R.string.cmd_light_off),
        OPEN("open", R.string.cmd_open),
        CLOSE("close", R.string.cmd_close),
        UP("up", R.string.cmd_up),
        DOWN("down", R.string.cmd_down),
        CYCLE("cycle", R.string.cmd_cycle_action),
        CLOSURE_AND_LINEAR_SPEED("setClosureAndLinearSpeed", R.string.cmd_open);

        private String commandName;
        private int explicitResource;

        ExplicitCommand(String commandName, @StringRes int resId) {
            this.commandName = commandName;
            this.explicitResource = resId;
        }

        public String getCommandName() {
            return commandName;
        }

        @StringRes
        public int getExplicitResource() {
            return explicitResource;
        }
    }
}
