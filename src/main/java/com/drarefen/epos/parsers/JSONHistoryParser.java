/*
 * Builds dashboard entries from a history response: executions, notification events and device
 * events. It keeps only those whose devices DeviceManager knows by URL. The source is a "history"
 * array in an object response, else a top-level array, else the object's "execution" array of bare
 * executions. Entries build up until clearHandler runs.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.models.DashBoardEntry;
import com.drarefen.epos.models.DashboardNotificationEvent;
import com.drarefen.epos.models.DeviceEvent;
import com.drarefen.epos.models.HistoryCommand;
import com.drarefen.epos.models.HistoryCommandParameter;
import com.drarefen.epos.models.HistoryExecution;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONHistoryParser extends JSONDefaultParser {
    public static final String TAG = "JSONHistoryParser";
    /**
     * List of the execution models parsed from the JsonObject
     */
    @NonNull
    private List<DashBoardEntry> mExecutions = new ArrayList<>();

    public JSONHistoryParser() {
        super();
    }

    @Override
    public boolean parse(InputStream aInputStream) {
        if (!super.parse(aInputStream)) {
            return false;
        }

        if (hasError()) {
            return true;
        }

        JSONArray executions = null;
        // The "history" key wins only when it is present. Otherwise the top-level array is used,
        // which is null for object responses.
        if (mResponseObject != null && mResponseObject.has("history")) {
            executions = mResponseObject.optJSONArray("history");
        } else {
            executions = mResponseArray;
        }

        // This is the fallback for an object response without a usable history array. Its
        // "execution" array holds execution objects directly, not wrapped, so each one goes
        // straight to parseExecution.
        if (executions == null && (mResponseObject != null || mResponseArray != null)) {
            if (mResponseObject != null) {
                final JSONArray jsArray = mResponseObject.optJSONArray("execution");
                if (jsArray == null) {
                    return true;
                }

                for (int i = 0; i < jsArray.length(); i++) {
                    final DashBoardEntry currentExecution = parseExecution(jsArray.optJSONObject(i));
                    if (currentExecution != null) {
                        mExecutions.add(currentExecution);
                    }
                }
            }
            // Returns here, so the wrapped-entry loop below never runs for this form.
            return true;
        }

        if (executions == null) {
            return true;
        }

        for (int i = 0; i < executions.length(); i++) {
            final JSONObject object = executions.optJSONObject(i);
            DashBoardEntry entry = null;

            // Each wrapper is checked in the order execution, notificationEvent, deviceEvent. The
            // first key present decides the entry type, and any others in the same element are
            // ignored.
            if (object.optJSONObject("execution") != null) {
                entry = parseExecution(object.optJSONObject("execution"));
            } else if (object.optJSONObject("notificationEvent") != null) {
                entry = new DashboardNotificationEvent(object.optJSONObject("notificationEvent"));
            } else if (object.optJSONObject("deviceEvent") != null) {
                DeviceEvent deviceEvent = new DeviceEvent(object.optJSONObject("deviceEvent"));
                // A device event is dropped when DeviceManager has no device for its URL.
                if (DeviceManager.getInstance().getDeviceByUrl(deviceEvent.getDeviceUrl()) != null) {
                    entry = deviceEvent;
                }
            }

            if (entry != null) {
                mExecutions.add(entry);
            }
        }

        return true;
    }

    /**
     * Wraps one execution and attaches only the commands whose device URL DeviceManager resolves,
     * each with its parameters. If a commands array existed but getHistoryCommand is null
     * afterwards, null is returned so the caller drops it. With no commands array, the execution
     * is returned as is.
     */
    @Nullable
    private DashBoardEntry parseExecution(@NonNull final JSONObject aExecutionObj) {
        HistoryExecution execution = new HistoryExecution(aExecutionObj);
        final JSONArray commands = aExecutionObj.optJSONArray("commands");
        if (commands != null) {
            for (int i = 0; i < commands.length(); i++) {
                final JSONObject jsCommand = commands.optJSONObject(i);
                if (jsCommand != null) {
                    HistoryCommand command = new HistoryCommand(jsCommand);
                    // Commands whose device is no longer known are skipped
                    if (DeviceManager.getInstance().getDeviceByUrl(command.getDeviceUrl()) != null) {
                        final JSONArray jsParams = jsCommand.optJSONArray("parameters");
                        if (jsParams != null) {
                            for (int j = 0; j < jsParams.length(); j++) {
                                // Parameters are kept as strings, in array order.
                                command.addParameter(new HistoryCommandParameter(jsParams.optString(j)));
                            }
                        }
                        execution.addCommand(command);
                    }
                }
            }

            if (execution.getHistoryCommand() == null) {
                execution = null;
            }
        }

        return execution;
    }

    @Override
    public void clearHandler() {
        super.clearHandler();

        mExecutions.clear();
    }

    /**
     * @return gets a list of the executions
     */
    @NonNull
    public List<DashBoardEntry> getExecutions() {
        // Returns the live list, which clearHandler empties.
        return mExecutions;
    }
}
