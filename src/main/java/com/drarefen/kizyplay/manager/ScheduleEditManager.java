package com.drarefen.kizyplay.manager;

import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.CalendarDayActionTrigger;
import com.drarefen.epos.models.CalendarRuleWeekly;

/**
 * Holds the weekly rule being edited, the shared calendar day it points to (null when its actions
 * are in its local day) and the trigger just made for a new action, while the schedule screens
 * hand them to each other. The detail screen saves the rule.
 */
public class ScheduleEditManager {

    private static ScheduleEditManager sInstance;

    private CalendarRuleWeekly m_current_rule;
    private CalendarDay m_current_day;
    private CalendarDayActionTrigger m_created_trigger;

    public static synchronized ScheduleEditManager getInstance() {
        if (sInstance == null) {
            sInstance = new ScheduleEditManager();
        }
        return sInstance;
    }

    public CalendarRuleWeekly getCurrentRule() {
        return m_current_rule;
    }

    public void setCurrentRule(CalendarRuleWeekly rule) {
        m_current_rule = rule;
    }

    public CalendarDay getCurrentDay() {
        return m_current_day;
    }

    public void setCurrentDay(CalendarDay day) {
        m_current_day = day;
    }

    /**
     * A trigger not yet in the day: the time screen sets its time and appends it.
     */
    public CalendarDayActionTrigger getCreatedTrigger() {
        return m_created_trigger;
    }

    public void setCreatedTrigger(CalendarDayActionTrigger trigger) {
        m_created_trigger = trigger;
    }
}
