package com.drarefen.app.models;

import androidx.annotation.Nullable;

import com.drarefen.epos.enums.CalendarDayActionTriggerType;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;

/**
 * An action of a device, or a whole scenario, with the time a schedule starts it: a fixed hour or
 * an offset from dawn or dusk. Hours and minutes are -1 when no time is given.
 */
public class KizyAction {

    @Nullable
    private final Action m_action;
    @Nullable
    private final ActionGroup m_action_group;
    private final CalendarDayActionTriggerType m_trigger_type;
    private final int m_hours;
    private final int m_minutes;
    private final int m_dawn_offset;
    private final int m_dusk_offset;
    private final int m_random_time_offset;

    /**
     * An action with no time.
     */
    public KizyAction(Action action) {
        this(action, -1, -1, 0);
    }

    public KizyAction(Action action, int hours, int minutes, int randomTimeOffset) {
        this(action, null, CalendarDayActionTriggerType.TIME, hours, minutes, 0, 0, randomTimeOffset);
    }

    public KizyAction(Action action, CalendarDayActionTriggerType triggerType, int dawnOffset, int duskOffset, int randomTimeOffset) {
        this(action, null, triggerType, -1, -1, dawnOffset, duskOffset, randomTimeOffset);
    }

    public KizyAction(ActionGroup actionGroup, int hours, int minutes, int randomTimeOffset) {
        this(null, actionGroup, CalendarDayActionTriggerType.TIME, hours, minutes, 0, 0, randomTimeOffset);
    }

    public KizyAction(ActionGroup actionGroup, CalendarDayActionTriggerType triggerType, int dawnOffset, int duskOffset, int randomTimeOffset) {
        this(null, actionGroup, triggerType, -1, -1, dawnOffset, duskOffset, randomTimeOffset);
    }

    private KizyAction(@Nullable Action action, @Nullable ActionGroup actionGroup, CalendarDayActionTriggerType triggerType,
                       int hours, int minutes, int dawnOffset, int duskOffset, int randomTimeOffset) {
        m_action = action;
        m_action_group = actionGroup;
        m_trigger_type = triggerType;
        m_hours = hours;
        m_minutes = minutes;
        m_dawn_offset = dawnOffset;
        m_dusk_offset = duskOffset;
        m_random_time_offset = randomTimeOffset;
    }

    @Nullable
    public Action getAction() {
        return m_action;
    }

    @Nullable
    public ActionGroup getActionGroup() {
        return m_action_group;
    }

    public CalendarDayActionTriggerType getTriggerType() {
        return m_trigger_type;
    }

    public int getHours() {
        return m_hours;
    }

    public int getMinutes() {
        return m_minutes;
    }

    /**
     * Minutes from dawn for a dawn trigger, from dusk for a dusk trigger, 0 for a fixed hour.
     */
    public int getOffset() {
        switch (m_trigger_type) {
            case DAWN:
                return m_dawn_offset;
            case DUSK:
                return m_dusk_offset;
            default:
                return 0;
        }
    }

    public int getRandomTimeOffset() {
        return m_random_time_offset;
    }
}
