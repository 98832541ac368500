/*
 * Coordinates the twinning of a group of heaters through a chain of asynchronous stages. start()
 * applies one refresh-controller-address execution to every device. When it completes, one
 * system-table operation is built per device with the others as peers, and the valid ones run one
 * at a time, each success or error deciding the next index. After the last operation, the code
 * waits through DeviceManager state callbacks until every device reports a known native functional
 * level, then applies the highest-priority level to all devices. The listener receives the
 * per-operation results and a final success or failure, after which it is cleared.
 */
package com.drarefen.epos.configurator;

import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.device.overkiz.AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint;
import com.drarefen.epos.device.overkiz.AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint.I2GType;
import com.drarefen.epos.enums.EPExecutionState;
import com.drarefen.epos.listeners.AtlanticSystemTableOperationListener;
import com.drarefen.epos.listeners.AtlanticTwinningOperationListener;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.ExecutionManagerListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.ExecutionManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.FailedCommand;

import java.util.ArrayList;
import java.util.List;

public class AtlanticTwinningOperation
    implements ExecutionManagerListener, AtlanticSystemTableOperationListener, DeviceManagerListener {

    /**
     * Devices to twin, used by every stage, including building the peer lists and choosing the
     * native level.
     */
    private List<? extends AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint> mTwinningDevices = new ArrayList<>();

    /**
     * Index in mSystemOperations of the table operation currently running.
     */
    private int currentOperationIndex = 0;

    @Nullable
    private AtlanticTwinningOperationListener mTwinningListener;

    private String mGatewayId;

    /**
     * Execution ids compared in the ExecutionManager callbacks to tell the refresh stage from the
     * native level stage.
     */
    @Nullable
    private String mRefreshControllerAddressExecId;
    /**
     * Action group names passed to ExecutionManager.apply for the two executions.
     */
    private String mRefreshControllerAddressActionName;

    @Nullable
    private String mSetNativeLevelExecId;
    private String mNativeLevelActionName;

    /**
     * Valid table operations in run order; the list is built once the refresh execution completes
     * and shrinks as operations fail.
     */
    private List<AtlanticSystemTableOperation> mSystemOperations;

    public AtlanticTwinningOperation(
        @Nullable AtlanticTwinningOperationListener listener,
        List<? extends AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint> twinningDevices,
        String gatewayId,
        String refreshControllerAddressActionName,
        String nativeActionActionName
    ) {
        mTwinningListener = listener;
        mTwinningDevices = twinningDevices;
        mGatewayId = gatewayId;
        mRefreshControllerAddressActionName = refreshControllerAddressActionName;
        mNativeLevelActionName = nativeActionActionName;
    }

    // ==================================================================================
    // DeviceManagerListener
    // ==================================================================================
    @Override
    public void onDeviceCreated(String deviceURL) {

    }

    @Override
    public void onDeviceStateChanged(String deviceURL, List<DeviceState> deviceStateList) {
        // A state change on any device, not just a twinning one, triggers a new check of the
        // native levels.
        checkNativeMissing();
    }

    @Override
    public void onDeviceEvent(List<String> deviceURL) {

    }

    @Override
    public void onDeviceRemoved(String deviceUrl) {

    }

    // ==================================================================================
    // AtlanticSystemTableOperationListener
    // ==================================================================================
    @Override
    public void onAtlanticSystemTableOperationSuccess(AtlanticSystemTableOperation operation) {
        // Per-operation success is forwarded to the listener before moving on.
        if (mTwinningListener != null) {
            mTwinningListener.onAtlanticSystemTableOperationSuccess(operation);
        }

        Log.e("TAG", "onAtlanticSystemTableOperationSuccess " + currentOperationIndex);

        // Advances to the next operation, or after the last one waits for native levels; for
        // example, with 3 operations, success at index 2 gives 3 >= 3 and starts the native level
        // check.
        if (currentOperationIndex + 1 >= mSystemOperations.size()) {
            checkNativeMissing();
        } else {
            startOperation(currentOperationIndex + 1);
        }
    }

    @Override
    public void onAtlanticSystemTableOperationError(AtlanticSystemTableOperation operation,
                                                    String message,
                                                    AtlanticSystemTableOperation.AtlanticSystemTableOperationStep step) {
        // A failed operation is removed from the list, and the next operation, if any, is started
        // from this path. With no operations left, the native level step is reached directly.
        mSystemOperations.remove(operation);

        if (mTwinningListener != null) {
            mTwinningListener.onAtlanticSystemTableOperationError(operation, message, step);
        }

        // For example, with 3 operations, a failure at index 1 leaves 2 and restarts index 1,
        // which is now the former third; a failure at index 2 leaves 2, so index 2 is past the end
        // and the native level check runs. An empty list skips that check and goes straight to
        // setNativeLevel.
        if (mSystemOperations.size() == 0) {
            setNativeLevel();
        } else if (currentOperationIndex >= mSystemOperations.size()) {
            checkNativeMissing();
        } else {
            startOperation(currentOperationIndex);
        }
    }

    /**
     * Clearing the listener after notifying means no later callback of this operation reaches it,
     * including forwarded table results.
     */
    private void notifySuccess() {
        if (mTwinningListener != null) {
            mTwinningListener.onAtlanticTwinningOperationSuccess(this);
        }
        mTwinningListener = null;
    }

    /**
     * Clears the listener the same way as notifySuccess, passing the failing stage.
     */
    private void notifyFail(String message, AtlanticTwinningOperationStep step) {
        if (mTwinningListener != null) {
            mTwinningListener.onAtlanticTwinningOperationFail(this, message, step);
        }
        mTwinningListener = null;
    }

    // ==================================================================================
    // ExecutionManagerListener
    // ==================================================================================
    @Override
    public void onExecutionChangeState(String eposActionGroup, String overkizActionGroup,
                                       EPExecutionState executionState) {

    }

    @Override
    public void onExecutionFailed(@NonNull String eposActionGroup, String overkizActionGroup,
                                  String failureType, List<FailedCommand> failedCommands) {
        // Failure of either execution ends the twinning with the matching step; after a failed
        // refresh, no table operation is started.
        if (eposActionGroup.equals(mRefreshControllerAddressExecId)) {
            notifyFail(failureType, AtlanticTwinningOperationStep.REFRESH_CONTROLLER);
            ExecutionManager.getInstance().unregisterListener(this, mRefreshControllerAddressExecId);
        } else if (eposActionGroup.equals(mSetNativeLevelExecId)) {
            notifyFail(failureType,
                AtlanticTwinningOperationStep.SET_NATIVE_LEVEL);
            ExecutionManager.getInstance().unregisterListener(this, mSetNativeLevelExecId);
        }
    }

    @Override
    public void onExecutionCompleted(@NonNull String eposActionGroup, String overkizActionGroup) {
        // Completion of the refresh starts building the table operations, and completion of the
        // native level execution is the final success.
        if (eposActionGroup.equals(mRefreshControllerAddressExecId)) {
            systemTableOperation();
            ExecutionManager.getInstance().unregisterListener(this, mRefreshControllerAddressExecId);
        } else if (eposActionGroup.equals(mSetNativeLevelExecId)) {
            notifySuccess();
            ExecutionManager.getInstance().unregisterListener(this, mSetNativeLevelExecId);
        }
    }

    // ==================================================================================
    // Public method
    // ==================================================================================
    public void start() {
        // Resets the index. A single command list instance is shared by all the actions, one per
        // device, sent as one execution.
        currentOperationIndex = 0;

        List<Action> actions = new ArrayList<>();
        List<Command> commands = new ArrayList<>();
        commands.add(DeviceCommandUtils.getCommandForRefreshControllerAddress());
        for (AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint twinningDevice : mTwinningDevices) {
            Action action = new Action(twinningDevice.getDeviceUrl());
            action.setCommands(commands);
            actions.add(action);
        }
        mRefreshControllerAddressExecId =
            ExecutionManager.getInstance().apply(actions, mRefreshControllerAddressActionName, false);
        // Registered after apply returns the id, which the callbacks compare against.
        ExecutionManager.getInstance().registerListener(this, mRefreshControllerAddressExecId);
    }

    private void systemTableOperation() {
        // An empty device list ends with success at once, with no table or native level stage.
        if (mTwinningDevices.size() == 0) {
            notifySuccess();
            return;
        }

        Log.e("TAG", "Twinning devices : " + mTwinningDevices.toString());

        mSystemOperations = new ArrayList<>(mTwinningDevices.size());
        for (AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint device : mTwinningDevices) {
            // Peers are all the other devices, matched by case-insensitive URL. Operations that
            // fail isValid are dropped, so a group with no valid operation reports success without
            // setting a native level.
            List<Device> otherDevices = getOtherDevices(device.getDeviceUrl());
            AtlanticSystemTableOperation tableOperation =
                new AtlanticSystemTableOperation(this, device, otherDevices, mGatewayId);
            if (tableOperation.isValid()) {
                mSystemOperations.add(tableOperation);
            }
        }

        if (mSystemOperations.size() == 0) {
            notifySuccess();
        } else {
            startOperation(0);
        }
    }

    private void startOperation(int index) {
        // Out-of-range indexes are ignored without notice, leaving the current index unchanged.
        if (index >= mSystemOperations.size()) {
            return;
        }
        Log.e("TAG", "mSystemOperations size : " + mSystemOperations.size() + " start operation : " + index);
        currentOperationIndex = index;
        mSystemOperations.get(index).start();
    }

    private void setNativeLevel() {
        // After 2000 ms, builds one action per device carrying the highest level in lowercase.
        // With one device or none, nothing is applied and success is reported.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EPOSDevicesStates.AtlanticElectricalHeaterNativeFunctionalLevel level = getHighestLevel();
                List<Action> actions = new ArrayList<>();
                List<Command> commands = new ArrayList<>();
                commands.add(DeviceCommandUtils.getCommandForNativeFunctionalLevel(level.getValue().toLowerCase()));
                for (AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint twinningDevice : mTwinningDevices) {
                    Action action = new Action(twinningDevice.getDeviceUrl());
                    action.setCommands(commands);
                    actions.add(action);
                }
                if (actions.size() > 0 && mTwinningDevices.size() > 1) {
                    mSetNativeLevelExecId =
                        ExecutionManager.getInstance().apply(actions, mNativeLevelActionName, false);
                    ExecutionManager.getInstance().registerListener(AtlanticTwinningOperation.this, mSetNativeLevelExecId);
                } else {
                    notifySuccess();
                }
            }
        }, 2000);
    }

    /**
     * Every twinning device must be known to DeviceManager and report a native level other than
     * UNKNOWN. If so, it stops listening and sets the level; otherwise it registers and waits for
     * the next state change to check again.
     */
    private void checkNativeMissing() {
        boolean ok = true;
        for (AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint device : mTwinningDevices) {
            AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint i2GDevice = (AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint) DeviceManager.getInstance().getDeviceByUrl(device.getDeviceUrl());
            if (i2GDevice == null
                || i2GDevice.getNativeFunctionalLevelState() == EPOSDevicesStates.AtlanticElectricalHeaterNativeFunctionalLevel.UNKNOWN) {
                ok = false;
            }
        }
        if (ok) {
            DeviceManager.getInstance().unregisterListener(this);
            setNativeLevel();
        } else {
            DeviceManager.getInstance().registerListener(this);
        }
    }

    @NonNull
    private List<Device> getOtherDevices(String ignoredUrl) {
        List<Device> otherDevices = new ArrayList<>();
        for (AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint device : mTwinningDevices) {
            // Every device whose URL equals the ignored one, ignoring case, is left out.
            if (!device.getDeviceUrl().equalsIgnoreCase(ignoredUrl)) {
                otherDevices.add(device);
            }
        }

        return otherDevices;
    }

    @NonNull
    private EPOSDevicesStates.AtlanticElectricalHeaterNativeFunctionalLevel getHighestLevel() {
        // Starts at UNKNOWN and keeps the type with the greatest I2GType priority. On equal
        // priority the earlier device wins, and devices that DeviceManager does not know are
        // skipped. The winner is mapped to a native level by its string value.
        I2GType highestLevel = I2GType.UNKNOWN;
        for (AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint device : mTwinningDevices) {
            AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint i2GDevice = (AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint) DeviceManager.getInstance().getDeviceByUrl(device.getDeviceUrl());
            if (i2GDevice != null) {
                I2GType currentLevel = i2GDevice.getType();
                if (I2GType.getPriority(currentLevel) > I2GType.getPriority(highestLevel)) {
                    highestLevel = currentLevel;
                }
            }
        }

        return EPOSDevicesStates.AtlanticElectricalHeaterNativeFunctionalLevel.fromString(highestLevel.getValue());
    }

    /**
     * Stages reported through onAtlanticTwinningOperationFail.
     */
    public enum AtlanticTwinningOperationStep {
        REFRESH_CONTROLLER,
        SET_NATIVE_LEVEL
    }
}
