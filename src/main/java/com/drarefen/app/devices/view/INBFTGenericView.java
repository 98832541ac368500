/*
 * Drives a BFT gate or door device through open, close and stop buttons. Up and down pass true or
 * false to the inherited startCommands, and sendCommands and getCommands map true to open and
 * false to close. Stop bypasses that path: the view is its own click listener and calls the
 * device's stop directly. On attach, refreshView asks the device to refresh, sets the custom or
 * default icon and, for five door and gate controllables, moves the button containers and swaps in
 * door icons. refresh then replaces the icon with the device's state icon. A red motor warning
 * appears when the wantWarningGateGD resource flag is set.
 */
package com.drarefen.app.devices.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.drarefen.app.R;
import com.drarefen.app.devices.INBFTGeneric;
import com.drarefen.app.helpers.CommandHelper;
import com.drarefen.app.helpers.StringHelper;
import com.drarefen.app.models.KizyAction;
import com.drarefen.app.views.DefaultCircleView;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;

import java.util.ArrayList;
import java.util.List;

public class INBFTGenericView extends KizyDeviceView<INBFTGeneric> implements View.OnClickListener {

    private TextView m_command_label = null;
    private ImageView m_btn_up = null;
    private ImageView m_btn_down = null;
    private View m_btn_stop = null;
    private DefaultCircleView fragment_steering_device_icon;
    private TextView bftWarning = null;
    /**
     * The default icon resource, used by refreshView only when no Drawable was given through
     * setIcon(Drawable).
     */
    private int icon = R.drawable.ic_generic;
    private Drawable iconDrawable = null;

    public INBFTGenericView(Context context) {
        super(context);
    }

    public INBFTGenericView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public INBFTGenericView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        m_command_label = findViewById(R.id.command_label);
        m_btn_up = findViewById(R.id.btn_up);
        m_btn_down = findViewById(R.id.btn_down);
        fragment_steering_device_icon = findViewById(R.id.fragment_steering_device_icon);

        // Up and down share a listener that sends through startCommands, while stop uses this
        // view's own onClick.
        m_btn_up.setOnClickListener(m_btn_on_click_listener);
        m_btn_down.setOnClickListener(m_btn_on_click_listener);

        bftWarning = findViewById(R.id.bft_warning);
        m_btn_stop = findViewById(R.id.btn_stop);
        m_btn_stop.setOnClickListener(this);
        // The red warning text is set on inflation only when the wantWarningGateGD flag is true.
        if(getResources().getBoolean(R.bool.wantWarningGateGD))
            bftWarning.setText(StringHelper.getTextWithColor(getResources().getString(R.string.warning_motor_gate_gd),ContextCompat.getColor(getContext(), R.color.red)));
    }

    @Override
    public void setDevice(@Nullable INBFTGeneric device) {
        super.setDevice(device);
        // Repeats the inflation-time warning text whenever a device is assigned. bftWarning must
        // already be inflated, or this throws when the flag is true.
        if(getContext().getResources().getBoolean(R.bool.wantWarningGateGD))
            bftWarning.setText(StringHelper.getTextWithColor(getResources().getString(R.string.warning_motor_gate_gd), ContextCompat.getColor(getContext(), R.color.red)));
    }

    @Override
    public void setAction(Action action) {
        if (action != null) {
            // The raw action is wrapped in a KizyAction so CommandHelper can phrase it for this
            // device.
            CharSequence content = CommandHelper.getExplicitCommand(getContext(), new KizyAction(action), getDevice());
            m_command_label.setText(content);
            m_command_label.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Order matters: refreshView sets the custom or default icon, then refresh overwrites it
        // with the state icon. The custom icon therefore stays visible only in command-set views,
        // or when refresh returns early.
        refreshView();
        refresh();
    }

    @Override
    public void refresh() {
        if (getViewType()==ViewType.commandSet || getDevice() == null) return;
        fragment_steering_device_icon.setImageDrawable(getDevice().getIconAtState(getContext(), null));
    }

    public void refreshView() {
        // Without a device nothing changes, not even the icon.
        if (getDevice() == null) return;
        getDevice().refreshState("refresh");

        if (iconDrawable != null) {
            fragment_steering_device_icon.setImageDrawable(iconDrawable);
        } else {
            fragment_steering_device_icon.setImageResource(icon);
        }

        // Any controllable not listed below keeps its layout and its arrow icons unchanged.
        switch (getDevice().getControllable()) {
            case "bft:AutomaticDoorBFTComponent" :
            case "bft:SlidingDoorOpenerBFTComponent" :
            case "bft:GateOpenerBFTComponent" :
            case "bft:BollardOpenerBFTComponent" :
            case "bft:SlidingGateOpenerBFTComponent" : {
                View upContainer = findViewById(R.id.btn_up_container);
                View downContainer = findViewById(R.id.btn_down_container);

                RelativeLayout.LayoutParams upLayoutParams = (RelativeLayout.LayoutParams) upContainer.getLayoutParams();
                RelativeLayout.LayoutParams downLayoutParams = (RelativeLayout.LayoutParams) downContainer.getLayoutParams();
                // Both containers get ALIGN_BOTTOM and ALIGN_TOP against R.id.container. The third
                // rule is ALIGN_RIGHT for up and ALIGN_LEFT for down. addRule replaces an existing rule of the same verb, so
                // repeated attaches give the same params.
                upLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.container);
                upLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.container);
                upLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.container);
                downLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.container);
                downLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.container);
                downLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.container);
                // Reassigning the params makes the container re-lay itself out with the new
                // alignment rules.
                upContainer.setLayoutParams(upLayoutParams);
                downContainer.setLayoutParams(downLayoutParams);
                m_btn_up.setImageResource(R.drawable.ic_open_door);
                m_btn_down.setImageResource(R.drawable.ic_close_door);
                // Both door icons are tinted with the same gray.
                m_btn_up.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_bft));
                m_btn_down.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_bft));
                break;
            }
        }
    }

    @Override
    protected void sendCommands(Object... params) {
        // With no device the request is dropped silently.
        if (getDevice() != null) {
            // Only a Boolean first parameter acts: true opens and false closes. The device
            // receives the localized command string.
            if (params[0] instanceof Boolean) {
                if ((Boolean) params[0]) {
                    getDevice().open(getResources().getString(R.string.cmd_open));
                } else {
                    getDevice().close(getResources().getString(R.string.cmd_close));
                }
            }
        }
    }

    @Override
    protected List<Command> getCommands(Object... params){
        List<Command> result = new ArrayList<>();
        if (params[0] instanceof Boolean) {
            // The cast unboxes the Boolean, for example true becomes the open command. Other types
            // give an empty list.
            result.add((boolean)params[0] ? DeviceCommandUtils.getOpenCommand() : DeviceCommandUtils.getCloseCommand());
        }
        return result;
    }

    private View.OnClickListener m_btn_on_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_up) {
                startCommands(true);
            } else if (v.getId() == R.id.btn_down) {
                startCommands(false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Stop works only while a device is set, and it ignores the view type.
        if (v.getId() == R.id.btn_stop && getDevice() != null) {
            getDevice().stop("stop");
        }
    }

    /**
     * isShow must not be null, because it is unboxed. GONE also frees the button's layout space.
     */
    public void showStop(Boolean isShow) {
        m_btn_stop.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Takes effect only at the next refreshView, which runs on attach.
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }
    public void setIcon(Drawable icon) {
        this.iconDrawable = icon;
    }


}
