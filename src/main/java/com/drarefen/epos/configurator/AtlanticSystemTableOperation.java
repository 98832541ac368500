/*
 * Drives one device through a timed, callback-chained configuration sequence that ends by
 * reporting either success or the failing step to an optional listener. A towel dryer goes
 * straight to opening RCM mode. A heater of the adjustable-setpoint type first runs a
 * twinning-exit execution, tracked through ExecutionManager, and opens RCM once that completes.
 * Opening RCM, sending the system table and closing RCM are gateway requests whose ids are kept in
 * fields and matched in the EPRequestManager callbacks; each completion posts the next step on a
 * Handler delay. Only the table send is retried on error, and any other error ends the sequence.
 */
package com.drarefen.epos.configurator;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint;
import com.drarefen.epos.device.overkiz.AtlanticElectricalTowelDryer;
import com.drarefen.epos.enums.EPExecutionState;
import com.drarefen.epos.listeners.AtlanticSystemTableOperationListener;
import com.drarefen.epos.listeners.ExecutionManagerListener;
import com.drarefen.epos.manager.ExecutionManager;
import com.drarefen.epos.manager.PlaceManager;
import com.drarefen.epos.models.FailedCommand;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AtlanticSystemTableOperation
    implements ExecutionManagerListener, EPRequestManager.EPRequestManagerListener {

    /**
     * Total attempts allowed for the table send, counting the first: successive errors move
     * currentRetryCount to 1, 2 and 3, and the third error reports SEND_TABLE.
     */
    private static final int RETRY_COUNT = 3;

    @Nullable
    private AtlanticSystemTableOperationListener mListener;

    /**
     * The device being configured; its type picks the start path and which table builder runs.
     */
    private Device mCurrentDevice;
    /**
     * Peer devices, checked only on the heater path, where each one must also be the heater type.
     */
    private List<Device> mTwinningDevices = new ArrayList<>();

    /**
     * Request ids kept so that onRequestComplete and onRequestError can tell which step a callback
     * belongs to; each one is set when its step is sent.
     */
    private int mOpenRCMExecId;

    private int mSendTableExecId;

    private int mCloseRCMExecId;

    /**
     * Execution id of the twinning-exit command, matched against the action group in the
     * ExecutionManager callbacks.
     */
    @Nullable
    private String mTwinningExecId;

    private String mGatewayId;

    /**
     * Table-send errors seen since the last start(); it is reset there so a restarted operation
     * gets its full set of retries.
     */
    private int currentRetryCount;

    public AtlanticSystemTableOperation(@Nullable AtlanticSystemTableOperationListener listener,
                                        Device currentDevice, List<Device> twinningDeviceList,
                                        String gatewayId) {
        mListener = listener;
        mCurrentDevice = currentDevice;
        mTwinningDevices = twinningDeviceList;
        mGatewayId = gatewayId;
        currentRetryCount = 0;
    }

    /**
     * True only when the current device and every peer are of the heater type. The peer loop runs
     * first, so an empty peer list reduces this to the check on the current device.
     */
    private boolean checkDevicesType() {
        if (mCurrentDevice == null) {
            return false;
        }
        for (Device twinningDevice : mTwinningDevices) {
            if (!(twinningDevice instanceof AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint)) {
                return false;
            }
        }
        if (!(mCurrentDevice instanceof AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint)) {
            // should not happen
            return false;
        }
        return true;
    }

    /**
     * Has no precondition check: the towel dryer path goes straight to opening RCM after its
     * delay.
     */
    private boolean startWithTowelDryer() {
        openRCM();
        return true;
    }

    /**
     * Returns false without sending anything if checkDevicesType fails. Otherwise it applies the
     * twinning-exit command with value 1 and registers for that execution id, so that
     * onExecutionCompleted can continue to openRCM.
     */
    private boolean startWithI2G() {
        if (!checkDevicesType()) {
            return false;
        }

        AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint i2GDevice =
            (AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint) mCurrentDevice;
        mTwinningExecId = i2GDevice.setTwinningExit(1,
                "Set twinning exit to " + i2GDevice.getDeviceUrl());
        ExecutionManager.getInstance().registerListener(this, mTwinningExecId);

        return true;
    }

    // ==================================================================================
    // Public method
    // ==================================================================================
    public boolean isValid() {
        // A towel dryer is valid whatever its peers are. A heater is valid only if all of its
        // peers are heaters too. Any other type, or null, is invalid.
        return mCurrentDevice != null &&
            (mCurrentDevice instanceof AtlanticElectricalTowelDryer ||
                (mCurrentDevice instanceof AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint
                && checkDevicesType()));
    }

    /**
     * Resets the retry count, then picks the path by device type. A device of neither type does
     * nothing, and no listener callback follows.
     */
    public void start() {
        currentRetryCount = 0;
        if (mCurrentDevice instanceof AtlanticElectricalTowelDryer) {
            startWithTowelDryer();
        } else if (mCurrentDevice instanceof AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint) {
            startWithI2G();
        }
    }

    /**
     * Open RCM mode
     */
    private void openRCM() {
        // Waits 4000 ms, then asks the gateway to open RCM for the device's short URL id. The
        // request listener is registered after the id is stored and stays registered until
        // notifyFail or the final success removes it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mOpenRCMExecId = EPOSAgent.getEPOSRequestManagerFactory()
                    .getRequestManager().startOpenDeviceInRCM(mGatewayId,
                        getClearedUrl(mCurrentDevice.getDeviceUrl()));
                EPRequestManager.getInstance().registerListener(AtlanticSystemTableOperation.this);
            }
        }, 4000);
    }

    /**
     * Send device system table
     */
    private void sendTable() {
        // Runs after a 2000 ms delay, both after RCM opens and on each retry, so a failed send is
        // retried 2 s later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCurrentDevice instanceof AtlanticElectricalTowelDryer) {
                    sendTowelDryerTable();
                } else if (mCurrentDevice instanceof AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint) {
                    sendI2GTable();
                }
            }
        }, 2000);
    }

    private void sendI2GTable() {
        // Collects every heater in the device's place as a short id, the current device included.
        List<String> deviceUrls = getI2GUrlsInPlace(((AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint) mCurrentDevice)
            .getPlaceOID());
        // With zero or one matching URL in the place, an empty list is sent instead; for example,
        // a place holding only this device sends no URLs.
        if (deviceUrls.size() <= 1) {
            deviceUrls = new ArrayList<>();
        }
        // The new id replaces the previous one, so a retry's callback is matched against the
        // latest send.
        mSendTableExecId = EPOSAgent.getEPOSRequestManagerFactory()
            .getRequestManager().startSendSystemTable(deviceUrls, mGatewayId,
                ((AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint) mCurrentDevice)
                    .getControllerAddressState());
    }

    private void sendTowelDryerTable() {
        // Same as the heater table, but lists the towel dryers in the place.
        List<String> deviceUrls = getTowelDryerUrlsInPlace(((AtlanticElectricalTowelDryer) mCurrentDevice)
            .getPlaceOID());
        if (deviceUrls.size() <= 1) {
            deviceUrls = new ArrayList<>();
        }
        mSendTableExecId = EPOSAgent.getEPOSRequestManagerFactory()
            .getRequestManager().startSendSystemTable(deviceUrls, mGatewayId,
                ((AtlanticElectricalTowelDryer) mCurrentDevice).getControllerAddressState());
    }

    /**
     * Close RCM mode
     */
    private void closeRCM() {
        // After 2000 ms, requests a config-state change for this device alone with the arguments
        // true and 2; its completion is the final step.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<String> deviceUrls = new ArrayList<>();
                deviceUrls.add(getClearedUrl(mCurrentDevice.getDeviceUrl()));
                mCloseRCMExecId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                    .startSetConfigState(mGatewayId, deviceUrls, true, 2);
            }
        }, 2000);
    }

    /**
     * Unregisters from request callbacks before notifying the listener, so no further step runs
     * from this operation's requests.
     */
    private void notifyFail(String message, AtlanticSystemTableOperationStep step) {
        EPRequestManager.getInstance().unregisterListener(this);
        if (mListener != null) {
            mListener.onAtlanticSystemTableOperationError(this, message, step);
        }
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
        // Only the twinning-exit execution is handled; its failure type is passed on as the
        // message with step TWINNING_EXIT.
        if (eposActionGroup.equals(mTwinningExecId)) {
            notifyFail(failureType, AtlanticSystemTableOperationStep.TWINNING_EXIT);
            ExecutionManager.getInstance().unregisterListener(this, mTwinningExecId);
        }
    }

    @Override
    public void onExecutionCompleted(@NonNull String eposActionGroup, String overkizActionGroup) {
        if (eposActionGroup.equals(mTwinningExecId)) {
            // On twinning-exit success, waits 4000 ms before calling openRCM, which adds its own
            // 4000 ms, so RCM opens about 8 s after the completion.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openRCM();
                }
            }, 4000);
            ExecutionManager.getInstance().unregisterListener(this, mTwinningExecId);
        }
    }

    // ==================================================================================
    // EPRequestManagerListener
    // ==================================================================================
    @Override
    public void onRequestStarted(int requestId, String callId) {

    }

    @Override
    public void onRequestComplete(int requestId, byte[] rawBody, String callID,
                                  Map<String, String> headers) {
        // Each completion schedules the next step: opening RCM leads to sendTable, the table send
        // leads to closeRCM, and closing RCM leads to unregistering and reporting success.
        if (requestId == mOpenRCMExecId) {
            sendTable();
        } else if (requestId == mSendTableExecId) {
            closeRCM();
        } else if (requestId == mCloseRCMExecId) {
            EPRequestManager.getInstance().unregisterListener(this);
            if (mListener != null) {
                mListener.onAtlanticSystemTableOperationSuccess(this);
            }
        }
    }

    @Override
    public void onRequestError(int requestId, EPRequest.Error error, int exceptionCode, String exceptionType,
                               byte[] rawBody, Map<String, String> headers) {
        // Errors while opening or closing RCM fail at once, with the exception type as the
        // message.
        if (requestId == mOpenRCMExecId) {
            notifyFail(exceptionType, AtlanticSystemTableOperationStep.OPEN_RCM);
        } else if (requestId == mSendTableExecId) {
            // Only the send step retries; for example, three send errors in a row give counts 1
            // and 2, each followed by a resend, and then 3, which reports the failure.
            currentRetryCount++;
            if (currentRetryCount < RETRY_COUNT) {
                sendTable();
            } else {
                notifyFail(exceptionType, AtlanticSystemTableOperationStep.SEND_TABLE);
            }
        } else if (requestId == mCloseRCMExecId) {
            notifyFail(exceptionType, AtlanticSystemTableOperationStep.CLOSE_RCM);
        }
    }

    // ==================================================================================
    // Helper
    // ==================================================================================
    private String getClearedUrl(String impureUrl) {
        String[] compo = impureUrl.split("#")[0].split("/");
        return compo[compo.length - 1];
    }

    @NonNull
    private List<String> getI2GUrlsInPlace(String placeOid) {
        List<String> deviceUrls = new ArrayList<>();
        // Asks PlaceManager for the place's devices with flag true and keeps only the heaters, in
        // the order returned.
        List<Device> devices = PlaceManager.getInstance().getDevicesByPlaceOID(placeOid, true);
        for (Device device : devices) {
            if (device instanceof AtlanticElectricalHeaterWithAdjustableTemperatureSetpoint) {
                deviceUrls.add(getClearedUrl(device.getDeviceUrl()));
            }
        }

        return deviceUrls;
    }

    @NonNull
    private List<String> getTowelDryerUrlsInPlace(String placeOid) {
        List<String> deviceUrls = new ArrayList<>();
        // Same filtering as the heater lookup, but keeps the towel dryers.
        List<Device> devices = PlaceManager.getInstance().getDevicesByPlaceOID(placeOid, true);
        for (Device device : devices) {
            if (device instanceof AtlanticElectricalTowelDryer) {
                deviceUrls.add(getClearedUrl(device.getDeviceUrl()));
            }
        }

        return deviceUrls;
    }

    /**
     * Step reported with an error, telling which stage stopped the sequence.
     */
    public enum AtlanticSystemTableOperationStep {
        TWINNING_EXIT,
        OPEN_RCM,
        SEND_TABLE,
        CLOSE_RCM
    }
}
