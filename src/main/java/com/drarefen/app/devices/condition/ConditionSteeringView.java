/*
 * Holds the device a condition view edits and passes the condition the user picks to one
 * registered listener. Subclasses load a stored condition through setCondition. They report each
 * change through notifyListener, which forwards the device URL, state name, values, a flag and the
 * operator.
 */
package com.drarefen.app.devices.condition;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.epos.models.StaticDeviceStateCondition;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Base class for all custom condition views
 */
public abstract class ConditionSteeringView<D extends InstallerDevice> extends LinearLayout {

    protected D m_device;
    /**
     * Held weakly so the view does not keep its listener alive. Registering again replaces it, and
     * once it is cleared or was never set, notifications are silently dropped.
     */
    private WeakReference<ConditionViewListener> m_listener;

    public ConditionSteeringView(Context context) {
        super(context);
    }

    public ConditionSteeringView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConditionSteeringView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDevice(D device) {
        m_device = device;
    }

    public D getDevice() {
        return m_device;
    }

    public void registerListener(ConditionViewListener listener) {
        m_listener = new WeakReference<>(listener);
    }

    protected void notifyListener(String deviceUrl, String stateUrl, List<String> values, boolean boolValue, StaticDeviceStateCondition.Operator operator) {
        ConditionViewListener listener = m_listener != null ? m_listener.get() : null;
        if (listener != null) {
            listener.onConditionSet(deviceUrl, stateUrl, values, boolValue, operator);
        }
    }

    /**
     * Loads an existing condition into the controls, and each subclass decides how it handles
     * null.
     */
    public abstract void setCondition(StaticDeviceStateCondition condition);

    public interface ConditionViewListener {
        void onConditionSet(String deviceUrl, String stateUrl, List<String> values, boolean boolValue, StaticDeviceStateCondition.Operator operator);
    }
}
