package com.drarefen.app.views;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.DiscreteTrigger;

/**
 * Custom view allowing to interact with a {@link InstallerDevice}.
 *
 */
@Deprecated
public class DeviceSteeringView extends LinearLayout {
    /**
     * This context
     */
    protected Context mContext;

    /**
     * Device used to steer
     */
    protected InstallerDevice mDevice;

    /**
     * Builds an instance of DeviceSteeringView for code instantiation.
     *
     * @param context The context
     **/
    public DeviceSteeringView(Context context) {
        super(context);
    }

    /**
     * Builds an instance of DeviceSteeringView for layout instantiation.
     *
     * @param context The context
     * @param attrs   The attributes
     **/
    public DeviceSteeringView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds an instance of DeviceSteeringView for layout instantiation with style.
     *
     * @param context  The context
     * @param attrs    The attributes
     * @param defStyle The style
     **/
    public DeviceSteeringView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Initializes this view
     *
     * @param context The context
     */
    protected void initView(Context context) {
        // mContext is set only here; the constructors do not call this. testTrigger needs it set
        // before a click.
        mContext = context;
    }

    /**
     * Initializes the view to link it to a device.
     *
     * @param installerDevice The device to link this view to.
     */
    public void init(InstallerDevice installerDevice) {
        mDevice = installerDevice;
    }

    /**
     * Returns the on click listener to test a trigger.
     *
     * @param key Key passed to the trigger test
     * @return OnClickListener
     */
    protected View.OnClickListener getTestTriggerOnClickListener(final String key) {
        // Each listener captures its own key, so several buttons can test different keys.
        return new View.OnClickListener() {
            public void onClick(View v) {
                testTrigger(key);
            }
        };
    }

    /**
     * Method to test the device's trigger.
     *
     * @param key Key passed to the trigger test
     */
    protected void testTrigger(String key) {
        SetupTriggerManager triggerManager = SetupTriggerManager.getInstance();
        // The trigger is looked up by device url on every test, so mDevice must also be a Device
        // or the cast throws. If no trigger matches, nothing happens and there is no vibration.
        DiscreteTrigger trigger = triggerManager.getDiscreteTriggerByUrl(((Device) mDevice).getDeviceUrl());

        if (trigger != null) {
            trigger.test(key);

            // 100 ms of vibration as feedback, given only after the trigger test call returns.
            Vibrator vibe = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibe.vibrate(100);
        }
    }
}
