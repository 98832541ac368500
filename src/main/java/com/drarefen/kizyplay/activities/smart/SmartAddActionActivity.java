package com.drarefen.kizyplay.activities.smart;

import android.content.Intent;

import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.Effects;
import com.drarefen.kizyplay.activities.scenario.ScenarioDeviceActivity;
import com.drarefen.kizyplay.activities.schedule.ScheduleAddActionActivity;
import com.drarefen.kizyplay.manager.ScenarioEditManager;
import com.drarefen.kizyplay.manager.SmartEditManager;

/**
 * The schedule's device and scenario chooser, for an if-then rule: a device's command, chosen on
 * ScenarioDeviceActivity into a new action group, or a scenario becomes an effect of the rule that
 * SmartEditManager holds, and the chooser closes.
 */
public class SmartAddActionActivity extends ScheduleAddActionActivity
{
    /**
     * An if-then rule has no calendar day, so no device is left out for the schedule edited last.
     */
    @Override
    protected void addChooseEquipementFragment(ViewPagerAdapter adapter)
    {
        mCalendarRule = null;
        super.addChooseEquipementFragment(adapter);
    }

    @Override
    protected void onDeviceClickIntent(InstallerDevice installerDevice)
    {
        ScenarioEditManager.getInstance().setCurrentActionGroup(new ActionGroup());
        Intent intent = new Intent(this, ScenarioDeviceActivity.class);
        intent.putExtra(ScenarioDeviceActivity.INTENT_DEVICE_URL, ((Device) installerDevice).getDeviceUrl());
        intent.putExtra(ScenarioDeviceActivity.INTENT_IS_EDITING, true);
        launchActivityForResult(intent, INTENT_REQUEST_CODE_DEVICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_REQUEST_CODE_DEVICE && resultCode == RESULT_OK)
        {
            addEffect(new Effects(Effects.EffectType.ActionGroupEffect, ScenarioEditManager.getInstance().getCurrentActionGroup()));
        }
    }

    @Override
    public void onScheduleScenarioChoosed(String action_group_oid)
    {
        addEffect(new Effects(Effects.EffectType.ActionGroupEffect, action_group_oid));
    }

    private void addEffect(Effects effect)
    {
        SmartEditManager.getInstance().getEffects().add(effect);
        setResult(RESULT_OK);
        finish();
    }
}
