/*
 * Edits one scenario held as ScenarioEditManager's current action group: a copy of a stored one
 * when the intent's oid finds it, otherwise whatever group the manager already holds. onResume
 * rebuilds both lists from that group, the actions and the programmable devices not yet in it,
 * because ScenarioDeviceActivity, opened for a device or an action, writes its command into the
 * same group. Renaming changes only the title, which becomes the name when saving. Save and delete
 * go to the server and share one callback that closes the screen on success.
 */
package com.drarefen.kizyplay.activities.scenario;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.helpers.DeviceHelper;
import com.drarefen.app.models.KizyAction;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable;
import com.drarefen.epos.manager.ActionGroupManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.EPError;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.KizyActivity;
import com.drarefen.kizyplay.adapters.ActionGroupAdapter;
import com.drarefen.kizyplay.adapters.DeviceAdapter;
import com.drarefen.kizyplay.helpers.EDialogHelper;
import com.drarefen.kizyplay.manager.ScenarioEditManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One scenario: its actions, and under them the devices that can still be added. A device opens
 * ScenarioDeviceActivity to choose its command. The menu renames, launches, saves and deletes the
 * scenario; a scenario is saved only with at least one action.
 */
public class ScenarioDetailActivity extends KizyActivity implements ActionGroupAdapter.OnActionClickListener, DeviceAdapter.OnDeviceClickListener
{
    /**
     * The oid of the scenario to open. Without it, the scenario is the one ScenarioEditManager
     * holds: an empty one when the home screen sends "creating_action_group".
     */
    public static final String INTENT_ACTION_GROUP_ID = "actionGroupId";

    private RecyclerView m_rv_actions;
    private RecyclerView m_rv_devices;
    /**
     * Kept so that m_finish_on_success can hide whichever loading screen save or delete opened.
     */
    private Dialog m_loading_dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenario_detail);
        m_rv_actions = findViewById(R.id.rv_scenario_actions);
        m_rv_devices = findViewById(R.id.rv_scenario_devices);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When the lookup gives null, the manager's current group is left as it is.
        ActionGroup action_group = ActionGroupManager.getInstance().getActionGroupById(getIntent().getStringExtra(INTENT_ACTION_GROUP_ID));
        // On recreation the copy is not taken again, so edits already made to the manager's group
        // survive a rotation.
        if (action_group != null && savedInstanceState == null)
        {
            ScenarioEditManager.getInstance().setCurrentActionGroup(copyActionGroup(action_group));
        }
        String name = ScenarioEditManager.getInstance().getCurrentActionGroup().getActionGroupName();
        if (TextUtils.isEmpty(name))
        {
            // A new scenario is named after the count of scenarios, e.g. "Scenario 3" when there are two.
            List<ActionGroup> action_groups = ActionGroupManager.getInstance().getActionGroups();
            name = getString(R.string.scenario) + " " + ((action_groups != null ? action_groups.size() : 0) + 1);
        }
        // The title holds the name being edited; a rename changes only the title, and saveScenario
        // copies it into the group.
        getSupportActionBar().setTitle(name);

        m_rv_actions.setLayoutManager(new LinearLayoutManager(this));
        // The column count comes from a resource integer, so the grid can differ by screen size.
        m_rv_devices.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.nb_columns_list)));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The device screen changes the scenario while this one is below it.
        refreshLists();
    }

    /**
     * A copy whose actions are copies too, so the scenario the setup holds changes only once saved.
     */
    private ActionGroup copyActionGroup(ActionGroup action_group)
    {
        try
        {
            // The actions are cloned one by one into a new list that replaces the copy's list, so
            // adding or removing actions never touches the stored group's list.
            ActionGroup copy = (ActionGroup) action_group.clone();
            List<Action> actions = new ArrayList<>();
            // A null action list becomes an empty list in the copy.
            if (action_group.getActions() != null)
            {
                for (Action action : action_group.getActions())
                {
                    actions.add((Action) action.clone());
                }
            }
            copy.setActions(actions);
            return copy;
        } catch (CloneNotSupportedException e)
        {
            // A failed clone is rethrown unchecked instead of returning a partial copy.
            throw new IllegalStateException(e);
        }
    }

    private void refreshLists()
    {
        ActionGroup action_group = ScenarioEditManager.getInstance().getCurrentActionGroup();
        // Each action is wrapped in a KizyAction for the adapter; a null action list shows no
        // actions.
        List<KizyAction> actions = new ArrayList<>();
        if (action_group.getActions() != null)
        {
            for (Action action : action_group.getActions())
            {
                actions.add(new KizyAction(action));
            }
        }
        // New adapters are built on every refresh rather than notified, since both lists are
        // rebuilt from the group.
        ActionGroupAdapter actions_adapter = new ActionGroupAdapter(this, actions, false);
        actions_adapter.setOnActionClickListener(this);
        m_rv_actions.setAdapter(actions_adapter);

        // A device has one action in a scenario: those already in it are not offered again.
        List<InstallerDevice> devices = new ArrayList<>();
        for (InstallerDevice device : DeviceHelper.getProgrammableDevices())
        {
            // A null result means the device has no action in the scenario yet.
            if (action_group.getActionForDeviceULR(((Device) device).getDeviceUrl()) == null)
            {
                devices.add(device);
            }
        }
        m_rv_devices.setAdapter(new DeviceAdapter(this, devices, this));
    }

    private void startDeviceActivity(String device_url)
    {
        Intent intent = new Intent(this, ScenarioDeviceActivity.class);
        intent.putExtra(ScenarioDeviceActivity.INTENT_DEVICE_URL, device_url);
        intent.putExtra(ScenarioDeviceActivity.INTENT_IS_EDITING, true);
        // Started without a result; onResume picks up whatever the device screen changed.
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.scenario_detail_menu, menu);
        // A scenario not yet on the server can't be launched or deleted.
        boolean is_saved = !TextUtils.isEmpty(ScenarioEditManager.getInstance().getCurrentActionGroup().getActionGroupOID());
        menu.findItem(R.id.menu_action_launch).setVisible(is_saved);
        menu.findItem(R.id.menu_action_delete).setVisible(is_saved);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Read once for all menu items; the delete listener uses this same group later, hence
        // final.
        final ActionGroup action_group = ScenarioEditManager.getInstance().getCurrentActionGroup();
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_action_edit:
                // Concatenating with "" turns the CharSequence title into the String the dialog
                // takes.
                EDialogHelper.showRenameDialog(this, m_rv_actions, "" + getSupportActionBar().getTitle(), new EDialogHelper.OnRenameDialogEventListener()
                {
                    @Override
                    public void onConfirm(DialogInterface dialog, String new_name)
                    {
                        getSupportActionBar().setTitle(new_name);
                    }
                });
                break;
            case R.id.menu_action_launch:
                // Launch sends the saved oid, and the snackbar shows without waiting for any
                // result.
                ActionGroupManager.getInstance().startActionGroup(action_group.getActionGroupOID());
                Snackbar.make(m_rv_actions, R.string.smart_scenario, Snackbar.LENGTH_SHORT).show();
                break;
            case R.id.menu_action_save:
                saveScenario();
                break;
            case R.id.menu_action_delete:
                // The title fills the scenario name into the confirmation message's format string.
                String message = String.format(Locale.getDefault(), getString(R.string.delete_scenario), getSupportActionBar().getTitle());
                EDialogHelper.showDeleteDialog(this, message, new EDialogHelper.OnDeleteConfirmListener()
                {
                    @Override
                    public void onDeleteConfirm(DialogInterface dialog)
                    {
                        m_loading_dialog = EDialogHelper.showLoadingScreen(ScenarioDetailActivity.this);
                        // Deletion uses the stored oid and the shared callback, so success closes
                        // the screen.
                        ActionGroupManager.getInstance().deleteActionGroup(action_group.getActionGroupOID(), m_finish_on_success);
                    }
                });
                break;
        }
        // Every item falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    private void saveScenario()
    {
        ActionGroup action_group = ScenarioEditManager.getInstance().getCurrentActionGroup();
        // With null or empty actions a dialog explains the rule and nothing is sent.
        if (action_group.getActions() == null || action_group.getActions().isEmpty())
        {
            new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                    .setMessage(R.string.scenario_add_one_device)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }
        // The title, renamed or defaulted, becomes the group's name only at this point.
        action_group.setActionGroupName("" + getSupportActionBar().getTitle());
        m_loading_dialog = EDialogHelper.showLoadingScreen(this);
        // On success the callback closes the screen; on failure the edits stay in the manager's
        // group.
        ScenarioEditManager.getInstance().saveCurrentActionGroup(m_finish_on_success);
    }

    /**
     * Shared by save and delete: it hides the loading screen, then finishes on success or shows a
     * snackbar otherwise.
     */
    private final SingleAsyncOperationRunnable m_finish_on_success = new SingleAsyncOperationRunnable()
    {
        @Override
        public void run(boolean success, String actionGroupOID, EPError error)
        {
            EDialogHelper.hideLoadingScreen(m_loading_dialog);
            if (success)
            {
                finish();
            } else
            {
                Snackbar.make(m_rv_actions, R.string.scenario_save_error, Snackbar.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onDeviceClick(InstallerDevice device, View view, int index)
    {
        // A device tile only lists devices without an action, so this opens the device screen for
        // a new action.
        startDeviceActivity(((Device) device).getDeviceUrl());
    }

    @Override
    public void onEditClick(KizyAction action, int position)
    {
        // Editing reopens the device screen for the device of that action.
        startDeviceActivity(action.getAction().getDeviceUrl());
    }

    /**
     * A scenario's actions have no time.
     */
    @Override
    public void onTimeEditClick(KizyAction action, int position)
    {
    }

    @Override
    public void onDeleteClick(final KizyAction action, int position)
    {
        EDialogHelper.showDeleteDialog(this, getString(R.string.delete_action), new EDialogHelper.OnDeleteConfirmListener()
        {
            @Override
            public void onDeleteConfirm(DialogInterface dialog)
            {
                // Removal is by device url, matching one action per device; refreshLists then
                // offers the device again in the addable list.
                ScenarioEditManager.getInstance().getCurrentActionGroup().removeActionForDeviceURL(action.getAction().getDeviceUrl());
                refreshLists();
            }
        });
    }
}
