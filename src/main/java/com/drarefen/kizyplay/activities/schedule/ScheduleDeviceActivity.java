package com.drarefen.kizyplay.activities.schedule;

import android.content.Intent;

import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.CalendarDayActionTrigger;
import com.drarefen.kizyplay.activities.scenario.ScenarioDeviceActivity;
import com.drarefen.kizyplay.manager.ScenarioEditManager;
import com.drarefen.kizyplay.manager.ScheduleEditManager;

/**
 * The device screen of a schedule. The command is chosen as for a scenario, in the action group of
 * a trigger of the schedule's day: the trigger at "action_position" when an action is edited, else
 * a new trigger, which then gets its time on ScheduleActionSetTimeActivity and goes into the day.
 */
public class ScheduleDeviceActivity extends ScenarioDeviceActivity
{
    public static final String INTENT_ACTION_POSITION = "action_position";

    /**
     * Tells ScheduleAddActionActivity that the new action has its time, so it closes too.
     */
    public static final int RESULT_ACTION_ADDED = 1;

    private static final int INTENT_TIME_SET_REQUEST_CODE = 0x5788;

    @Override
    protected void getIntents()
    {
        super.getIntents();
        ActionGroup action_group = new ActionGroup();
        if (getIntent().hasExtra(INTENT_ACTION_POSITION))
        {
            CalendarDay day = ScheduleEditManager.getInstance().getCurrentDay();
            if (day == null)
            {
                day = ScheduleEditManager.getInstance().getCurrentRule().getLocalCalendarDay();
            }
            action_group = day.getListActions().get(getIntent().getIntExtra(INTENT_ACTION_POSITION, 0)).getLocalActionGroup();
        }
        ScenarioEditManager.getInstance().setCurrentActionGroup(action_group);
    }

    @Override
    protected void startScenarioDetailActivity(Action action)
    {
        ActionGroup action_group = ScenarioEditManager.getInstance().getCurrentActionGroup();
        action_group.addAction(action);
        CalendarDayActionTrigger trigger = new CalendarDayActionTrigger();
        trigger.setLocalActionGroup(action_group);
        ScheduleEditManager.getInstance().setCreatedTrigger(trigger);
        startActivityForResult(new Intent(this, ScheduleActionSetTimeActivity.class), INTENT_TIME_SET_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_TIME_SET_REQUEST_CODE && resultCode == ScheduleActionSetTimeActivity.INTENT_RESULT_TIME_SET)
        {
            setResult(RESULT_ACTION_ADDED);
            finish();
        }
    }
}
