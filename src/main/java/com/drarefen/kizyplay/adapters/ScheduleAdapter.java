/*
 * Lists weekly calendar rules, each with a name, the days it runs and a switch for whether it is
 * active. A rule counts as active when its calendar day has at least one enabled action. A switch
 * change goes to OnActivationChangeListener. The caller then marks the rule as updating with
 * addRuleIsUpdating and clears it with removeUpdatingCalendarRule. None of these calls rebind the
 * rows, so the caller must notify for the switch to follow.
 */
package com.drarefen.kizyplay.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.adapters.GenericRecyclerViewAdapter;
import com.drarefen.epos.manager.CalendarDayManager;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.CalendarDayActionTrigger;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.kizyplay.models.KizyDay;
import com.drarefen.kizyplay.parsers.CalendarRuleMetadataParser;
import com.drarefen.kizyplay.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The weekly schedules, one row each with the name, the days and a switch that turns the
 * schedule's actions on or off. While a change is being sent, the switch shows the state asked
 * for and can't be used.
 */
public class ScheduleAdapter extends GenericRecyclerViewAdapter<CalendarRuleWeekly, ScheduleAdapter.ScheduleViewHolder> {

    public interface OnActivationChangeListener {
        void onActivationChange(CalendarRuleWeekly calendarRuleWeekly, int position, boolean activate);
    }

    /**
     * The oids of the rules being sent, with the state asked for.
     */
    private final Map<String, Boolean> m_updating_map = new HashMap<>();
    private OnActivationChangeListener m_activation_listener;

    public ScheduleAdapter(Context context, OnViewHolderClick listener) {
        super(context, listener);
    }

    public void setOnActivationChangeListener(OnActivationChangeListener listener) {
        m_activation_listener = listener;
    }

    public void addRuleIsUpdating(String oid, boolean activate) {
        // Putting the same oid again only replaces the state asked for.
        m_updating_map.put(oid, activate);
    }

    public void removeUpdatingCalendarRule(String oid) {
        m_updating_map.remove(oid);
    }

    public Map<String, Boolean> getUpdatingMap() {
        // Returns the adapter's own map, so changes made through it act on the rows at their next
        // bind.
        return m_updating_map;
    }

    /**
     * A rule is active when an action of its day is enabled: the shared day it points to, else
     * its local day.
     */
    public boolean isCalendarRuleActive(CalendarRuleWeekly rule) {
        // The shared day found by the rule's oid comes first; the rule's local day is used only
        // when no shared day is found.
        CalendarDay day = CalendarDayManager.getInstance().getCalendarDayByOid(rule.getCalendarDayOid());
        if (day == null) {
            day = rule.getLocalCalendarDay();
        }
        if (day != null) {
            // One enabled action is enough: a day with three actions of which only the second is
            // enabled returns true at the second. A rule with no day, or with no enabled action,
            // is inactive.
            for (CalendarDayActionTrigger trigger : day.getListActions()) {
                if (trigger.isEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }

    @NonNull
    @Override
    public ScheduleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScheduleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_schedule, parent, false));
    }

    @Override
    protected void onBindItem(@NonNull final ScheduleViewHolder holder, final CalendarRuleWeekly item) {
        String name = new CalendarRuleMetadataParser(item.getMetadata()).getName();
        // A rule whose metadata has no name is shown with the generic schedule label.
        holder.m_tv_name.setText(name != null ? name : mContext.getString(R.string.schedule));

        List<String> days = new ArrayList<>();
        // Days are added in KizyDay's declared order, each one whose mask the rule contains,
        // joined by single spaces.
        for (KizyDay day : KizyDay.values()) {
            if (item.containsDay(day.getDayMask())) {
                days.add(day.getShortName());
            }
        }
        holder.m_tv_days.setText(TextUtils.join(" ", days));

        boolean is_updating = m_updating_map.containsKey(item.getOid());
        // The listener is set after the state, so binding doesn't report a change.
        holder.m_sw_active.setOnCheckedChangeListener(null);
        // The map is read only when it holds this oid, and its value is a boxed primitive, so the
        // unboxing can't meet a null.
        holder.m_sw_active.setChecked(is_updating ? m_updating_map.get(item.getOid()) : isCalendarRuleActive(item));
        holder.m_sw_active.setEnabled(!is_updating);
        holder.m_sw_active.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The item is captured at bind time, but the position is read when the switch
                // changes, and a row with no position is ignored.
                if (m_activation_listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    m_activation_listener.onActivationChange(item, holder.getAdapterPosition(), checked);
                }
            }
        });
    }

    static class ScheduleViewHolder extends RecyclerView.ViewHolder {
        private final TextView m_tv_name;
        private final TextView m_tv_days;
        private final SwitchCompat m_sw_active;

        ScheduleViewHolder(View itemView) {
            super(itemView);
            m_tv_name = itemView.findViewById(R.id.tv_schedule_name);
            m_tv_days = itemView.findViewById(R.id.tv_schedule_days);
            m_sw_active = itemView.findViewById(R.id.sw_schedule_active);
        }
    }
}
