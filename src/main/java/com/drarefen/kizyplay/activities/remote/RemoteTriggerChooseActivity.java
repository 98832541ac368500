/*
 * Edits the effects of one remote button inside the trigger RemoteTriggerEditManager holds: the
 * intent's device url starts the editing, and the button key picks the effects list. The list
 * shown here, the two tabs and the result of ScenarioDeviceActivity all change that same list, so
 * every addition or removal lands in the trigger itself. A device's command travels through
 * ScenarioEditManager's current action group, which is set before the device screen opens and read
 * back when it returns RESULT_OK. The menu's edit item saves the whole trigger and closes the
 * screen only on success.
 */
package com.drarefen.kizyplay.activities.remote;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.Effects;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.KizyActivity;
import com.drarefen.kizyplay.activities.scenario.ScenarioDeviceActivity;
import com.drarefen.kizyplay.adapters.RemoteEffectsAdapter;
import com.drarefen.kizyplay.adapters.SimpleTabPagerAdapter;
import com.drarefen.kizyplay.fragments.remote.RemoteAddActionEquipmentTabFragment;
import com.drarefen.kizyplay.fragments.remote.RemoteAddActionScenarioTabFragment;
import com.drarefen.kizyplay.helpers.EDialogHelper;
import com.drarefen.kizyplay.manager.RemoteTriggerEditManager;
import com.drarefen.kizyplay.manager.ScenarioEditManager;

import java.util.ArrayList;
import java.util.List;

/**
 * What a button of a remote control does: the effects it has, and two tabs to add a device's
 * command (chosen on ScenarioDeviceActivity) or a scenario. Saving sends the remote's trigger.
 */
public class RemoteTriggerChooseActivity extends KizyActivity implements RemoteAddActionEquipmentTabFragment.OnDeviceClickListener,
        RemoteAddActionScenarioTabFragment.ScenarioSelectedListener, RemoteEffectsAdapter.OnTriggerElementClickListener
{
    /**
     * The button's key in the trigger's effects, e.g. "up".
     */
    public static final String INTENT_EXTRA_TRIGGER_ACTION_ID = "setup_trigger_action_id";

    /**
     * Lets onActivityResult tell the device screen's result apart from any other.
     */
    private static final int INTENT_REQUEST_CODE_DEVICE = 0x4244;

    /**
     * The list object stored in the trigger's effects under the button's key, so adding or
     * removing here changes what saveCurrentTrigger sends.
     */
    private List<Effects> m_effects;
    private RecyclerView m_rv_effects;
    private RemoteEffectsAdapter m_effects_adapter;
    private RemoteAddActionEquipmentTabFragment m_equipment_fragment;
    private RemoteAddActionScenarioTabFragment m_scenario_fragment;
    /**
     * Kept so the save callback can hide the loading screen that the menu opened.
     */
    private Dialog m_loading_dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_trigger_choose);
        m_rv_effects = findViewById(R.id.rv_remote_effects);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The remote's device url both titles the screen and starts the editing; getLabel is
        // called on the lookup's result, so the device must be known to DeviceManager.
        String device_url = getIntent().getStringExtra(INTENT_EXTRA_DEVICE_URL);
        String key = getIntent().getStringExtra(INTENT_EXTRA_TRIGGER_ACTION_ID);
        getSupportActionBar().setTitle(DeviceManager.getInstance().getDeviceByUrl(device_url).getLabel());

        // startEditing has to run before getCurrentTrigger, which the next lines read.
        RemoteTriggerEditManager.getInstance().startEditing(device_url);
        m_effects = RemoteTriggerEditManager.getInstance().getCurrentTrigger().getEffects().get(key);
        // A button with no effects yet gets an empty list put into the trigger under its key, so
        // later additions reach the trigger rather than a detached list.
        if (m_effects == null)
        {
            m_effects = new ArrayList<>();
            RemoteTriggerEditManager.getInstance().getCurrentTrigger().getEffects().put(key, m_effects);
        }

        m_effects_adapter = new RemoteEffectsAdapter(this);
        m_effects_adapter.setListTriggersEffects(m_effects);
        m_effects_adapter.setOnElementClickListener(this);
        m_rv_effects.setLayoutManager(new LinearLayoutManager(this));
        m_rv_effects.setAdapter(m_effects_adapter);

        // Both tabs receive the key and are kept as fields so that onScenarioSelected and
        // onDeleteClick can refresh them.
        m_equipment_fragment = RemoteAddActionEquipmentTabFragment.newInstance(key);
        m_equipment_fragment.registerListener(this);
        m_scenario_fragment = RemoteAddActionScenarioTabFragment.newInstance(key);
        m_scenario_fragment.registerListener(this);
        SimpleTabPagerAdapter pager_adapter = new SimpleTabPagerAdapter(getSupportFragmentManager());
        pager_adapter.addFragment(getString(R.string.equipments), m_equipment_fragment);
        pager_adapter.addFragment(getString(R.string.scenarios), m_scenario_fragment);
        ViewPager view_pager = findViewById(R.id.viewpager);
        view_pager.setAdapter(pager_adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(view_pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Reuses the schedule time menu; its edit item acts as the save action here.
        getMenuInflater().inflate(R.menu.schedule_time_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        } else if (item.getItemId() == R.id.menu_action_edit)
        {
            // The loading screen stays up until the callback runs; on failure the screen stays
            // open with its edits and shows a snackbar.
            m_loading_dialog = EDialogHelper.showLoadingScreen(this);
            RemoteTriggerEditManager.getInstance().saveCurrentTrigger(new SingleAsyncOperationRunnable()
            {
                @Override
                public void run(boolean success, String oid, EPError error)
                {
                    EDialogHelper.hideLoadingScreen(m_loading_dialog);
                    if (success)
                    {
                        finish();
                    } else
                    {
                        Snackbar.make(m_rv_effects, R.string.remote_save_error, Snackbar.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // Both branches then fall through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The device's command is chosen on the scenario device screen, into a new action group that
     * becomes the effect.
     */
    @Override
    public void onDeviceClick(InstallerDevice i_device)
    {
        // A fresh action group gives ScenarioDeviceActivity an empty place to write the command;
        // onActivityResult reads it back from the same manager.
        ScenarioEditManager.getInstance().setCurrentActionGroup(new ActionGroup());
        Intent intent = new Intent(this, ScenarioDeviceActivity.class);
        intent.putExtra(ScenarioDeviceActivity.INTENT_DEVICE_URL, ((Device) i_device).getDeviceUrl());
        intent.putExtra(ScenarioDeviceActivity.INTENT_IS_EDITING, true);
        startActivityForResult(intent, INTENT_REQUEST_CODE_DEVICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the device screen adds an effect; a cancel leaves the list as it
        // was.
        if (requestCode == INTENT_REQUEST_CODE_DEVICE && resultCode == RESULT_OK)
        {
            // The equipment tab hides the device when it resumes.
            m_effects.add(new Effects(Effects.EffectType.ActionGroupEffect, ScenarioEditManager.getInstance().getCurrentActionGroup()));
            m_effects_adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScenarioSelected(ActionGroup i_actionGroup)
    {
        // A scenario is stored by its oid, while a device's command stores the action group object
        // itself; both use the ActionGroupEffect type.
        m_effects.add(new Effects(Effects.EffectType.ActionGroupEffect, i_actionGroup.getActionGroupOID()));
        m_effects_adapter.notifyDataSetChanged();
        m_scenario_fragment.updateListContents();
    }

    @Override
    public void onDeleteClick(int index, Effects effect, int real_index)
    {
        // real_index is the position in m_effects that the adapter reports; a negative value
        // removes nothing.
        if (real_index >= 0)
        {
            m_effects.remove(real_index);
            m_effects_adapter.notifyDataSetChanged();
            // Both tabs refresh, since the removed effect may have come from either one.
            m_equipment_fragment.updateDeviceList();
            m_scenario_fragment.updateListContents();
        }
    }

    /**
     * Tapping an effect does nothing; an effect changes only by deleting it.
     */
    @Override
    public void onEffectClick(int index, Effects effect, int real_index)
    {
    }
}
