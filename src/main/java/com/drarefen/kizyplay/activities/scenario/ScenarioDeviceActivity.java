/*
 * Shows one device's command-setting view for the scenario being edited and writes the chosen
 * commands into the action group held by ScenarioEditManager. onCreate reads the device URL and
 * editing flag from the intent, then setDeviceView looks up any action already stored for that
 * device, builds the device view and registers this activity as its listener. When the view
 * reports an action, or the validate button is pressed, onActionSet either replaces the commands
 * of the device's existing action or adds the new action, then finishes with RESULT_OK. The
 * manager's current action group is dereferenced without a null check, so it must be set before
 * this activity starts.
 */
package com.drarefen.kizyplay.activities.scenario;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.devices.view.KizyDeviceView;
import com.drarefen.app.models.INCommand;
import com.drarefen.app.views.CommandView;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.KizyActivity;
import com.drarefen.kizyplay.manager.ScenarioEditManager;

import java.util.ArrayList;
import java.util.List;

public class ScenarioDeviceActivity extends KizyActivity
    implements KizyDeviceView.OnActionSetListener, View.OnClickListener
{

    /**
     * Intent extra keys: the device URL is resolved through DeviceManager in getIntents, and the
     * editing flag gates the edit button handling in the widget click listener.
     */
    public static final String INTENT_DEVICE_URL = "device_url";
    public static final String INTENT_IS_EDITING = "is_editing";
    public static final String INTENT_ZONE_OID = "zone_oid";

    protected FrameLayout m_device_view_container;

    protected InstallerDevice mInstallerDevice;
    /**
     * Action already stored for this device in the current action group, or null for a device the
     * group does not yet contain; the command button listener replaces it with a freshly built
     * action.
     */
    protected Action mAction;

    protected KizyDeviceView<?> mKizyDeviceView;
    private View m_validate;
    private List<INCommand> mCommands = new ArrayList<>();
    protected boolean isEditing = false;

    private boolean isActionUpdate = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_scenario_device);
        m_device_view_container = findViewById(R.id.device_view_container);
        m_validate = findViewById(R.id.validate);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // getIntents must run first because setDeviceView needs mInstallerDevice; if the URL
        // matches no device, no view is added and mKizyDeviceView stays null.
        getIntents();
        setDeviceView();

        // A non-null action here means setDeviceView found one for this device, so the screen
        // updates an existing action rather than creating one.
        if (mAction != null) {
            isActionUpdate = true;
        }

        m_validate.setOnClickListener(this);

    }

    protected void setDeviceView()
    {
        if (mInstallerDevice != null) {

            // The null check on the action list avoids a lookup on a group that holds no actions,
            // leaving mAction null.
            if (ScenarioEditManager.getInstance().getCurrentActionGroup().getActions() != null) {
                mAction = ScenarioEditManager.getInstance().getCurrentActionGroup()
                    .getActionForDeviceULR(((Device) mInstallerDevice).getDeviceUrl());
            }
            // Set the header title
            getSupportActionBar().setTitle(((Device) mInstallerDevice).getLabel());
            // Add the device view
            mKizyDeviceView = mInstallerDevice.getDeviceView(this, m_device_view_container, KizyDeviceView.ViewType.commandSet);
            mKizyDeviceView.setOnActionSetListener(this);
            // Passes the stored action so the view can start from it, or null when the device has
            // no action in the group yet.
            mKizyDeviceView.setAction(mAction);
            m_device_view_container.addView(mKizyDeviceView);

            // The validate button is shown only for devices whose hasValidate is true; for other
            // devices actions reach onActionSet only through the listener registered above.
            if (mInstallerDevice.hasValidate()) {
                m_validate.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void getIntents()
    {
        // getExtras() is dereferenced directly, so the launching intent must carry extras; the
        // looked-up device is cast to InstallerDevice.
        mInstallerDevice = (InstallerDevice) DeviceManager.getInstance().getDeviceByUrl(getIntent().getExtras().getString(INTENT_DEVICE_URL));
        isEditing = getIntent().getExtras().getBoolean(INTENT_IS_EDITING);
    }

    /**
     * The close button finishes; the edit button acts only while editing, copying mAction's
     * commands into the device's stored action, or adding mAction to the group when none is
     * stored.
     */
    private View.OnClickListener m_widgets_event_click_listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.fragment_steering_close_button) {
                finish();
            } else if (v.getId() == R.id.fragment_steering_edit_button) {
                if (isEditing) {
                    Action action = null;
                    if (ScenarioEditManager.getInstance().getCurrentActionGroup().getActions() != null) {
                        action = ScenarioEditManager.getInstance().getCurrentActionGroup()
                            .getActionForDeviceULR(((Device) mInstallerDevice).getDeviceUrl());
                    }
                    if (action != null) {
                        ScenarioEditManager.getInstance().getCurrentActionGroup()
                            .getActionForDeviceULR(((Device) mInstallerDevice).getDeviceUrl())
                            .setCommands(mAction.getCommands());
                        finish();
                    } else { // New action: add it and go back to ScenarioDetailActivity
                        ScenarioEditManager.getInstance().getCurrentActionGroup()
                            .addAction(mAction);
                        Intent intent = new Intent(ScenarioDeviceActivity.this, ScenarioDetailActivity.class);
                        // CLEAR_TOP returns to an existing ScenarioDetailActivity in the task and
                        // removes the activities above it, including this one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * Builds a new action for this device by flattening the commands of every action of the
     * clicked command, in order; for example, two actions with 1 and 2 commands give a 3-command
     * action. The title is not used.
     */
    private CommandView.OnCommandClickListener m_command_buttons_click_listener = new CommandView.OnCommandClickListener()
    {
        @Override
        public void onCommandClick(INCommand command, String title)
        {
            mAction = new Action(((Device) mInstallerDevice).getDeviceUrl());
            List<Command> commandsToAdd = new ArrayList<>();
            for (Action actionCommand : command.getActions()) {
                commandsToAdd.addAll(actionCommand.getCommands());
            }
            mAction.setCommands(commandsToAdd);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no menu item is passed on to the superclass.
        return true;
    }

    @Override
    public void onActionSet(Action action)
    {
        Action currentAction = null;
        // Looks up the group's action for this device's URL; when found, only its command list is
        // replaced, so the action object keeps its place in the group.
        if (ScenarioEditManager.getInstance().getCurrentActionGroup().getActions() != null) {
            currentAction = ScenarioEditManager.getInstance().getCurrentActionGroup()
                .getActionForDeviceULR(((Device) mInstallerDevice).getDeviceUrl());
        }

        if (currentAction != null) {
            ScenarioEditManager.getInstance().getCurrentActionGroup()
                .getActionForDeviceULR(((Device) mInstallerDevice).getDeviceUrl())
                .setCommands(action.getCommands());

            setResult(RESULT_OK);
            finish();
        } else { // New action for this device: add it to the current action group
            startScenarioDetailActivity(action);
        }
    }

    /**
     * Adds the action to the current group and returns RESULT_OK to the caller; this method starts
     * no activity itself.
     */
    protected void startScenarioDetailActivity(Action action)
    {
        ScenarioEditManager.getInstance().getCurrentActionGroup().addAction(action);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v)
    {
        // The null check covers a device that could not be resolved, for which no view was
        // created.
        if (v.getId() == R.id.validate && mKizyDeviceView != null) {
            onActionSet(mKizyDeviceView.getAction());
        }
    }
}
