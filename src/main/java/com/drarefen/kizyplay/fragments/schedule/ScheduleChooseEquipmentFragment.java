/*
 * Lists the programmable devices that a weekly calendar rule does not use yet, and reports the
 * picked one to a registered listener. The host sets the rule with setCalendarRuleWeekly before
 * onActivityCreated runs. That step collects the device URLs already used by the actions of the
 * rule's local calendar day, then setAdapter builds a DeviceAdapter over the remaining devices.
 * Taps come back through onDeviceClick and are forwarded to the single
 * OnDeviceChooseClickListener, if one is registered.
 */
package com.drarefen.kizyplay.fragments.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.helpers.DeviceHelper;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.CalendarDayActionTrigger;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.adapters.DeviceAdapter;
import com.drarefen.kizyplay.helpers.RecyclerViewDecorationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to choose an equipment in the equipment choose activity
 */
public class ScheduleChooseEquipmentFragment extends Fragment implements DeviceAdapter.OnDeviceClickListener
{

    protected RecyclerView mRecyclerView;
    protected DeviceAdapter mAdapter;
    /**
     * Device URLs of every action in every action group on the rule's local calendar day;
     * duplicates are kept, since only membership is checked.
     */
    protected List<String> mAlreadyAddedDevices;
    /**
     * Supplied by the host; onActivityCreated replaces it with an empty rule when none was set.
     */
    protected CalendarRuleWeekly mCalendarRule;

    /**
     * Holds at most one listener; registering another replaces it.
     */
    private OnDeviceChooseClickListener m_listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Building the main view
        View view = inflater.inflate(R.layout.fragment_schedule_choose_equipment, container, false);
        mRecyclerView = view.findViewById(R.id.fragment_schedule_choose_equipment_recyclerView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Init the RecyclerView
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.nb_columns_list)));
        // The decoration gets the same column count as the layout manager, so its spacing matches
        // the grid.
        mRecyclerView.addItemDecoration(RecyclerViewDecorationHelper.getDecorator(getActivity(), 16.0F, getResources().getInteger(R.integer.nb_columns_list)));

        // Collect the devices already used by the actions of the calendar day
        mAlreadyAddedDevices = new ArrayList<>();
        if (mCalendarRule == null)
        {
            mCalendarRule = new CalendarRuleWeekly();
        }
        // A rule with no local calendar day leaves the exclusion list empty, so every programmable
        // device is offered.
        if (mCalendarRule.getLocalCalendarDay() != null)
        {
            for (CalendarDayActionTrigger cdat : mCalendarRule.getLocalCalendarDay().getListActions())
            {
                // Triggers without a local action group add no URLs.
                ActionGroup ag = cdat.getLocalActionGroup();
                if (ag != null)
                {
                    for (Action a : ag.getActions())
                    {
                        mAlreadyAddedDevices.add(a.getDeviceUrl());
                    }
                }
            }
        }
        // Must run after the exclusion list is filled, because setAdapter filters against it.
        setAdapter();
    }

    /**
     * Set the adapter and the list of devices which can be used to agenda
     */
    protected void setAdapter()
    {
        // Example: if the day's actions use URLs A and B and the programmable devices are A, B and
        // C, only C reaches the adapter.
        List<InstallerDevice> lDevice = DeviceHelper.getProgrammableDevices();
        ArrayList<InstallerDevice> lTemp = new ArrayList<>();
        if(mCalendarRule != null)
        {
            for (InstallerDevice d : lDevice)
            {
                // With an empty exclusion list every device is added without calling isInList.
                if (mAlreadyAddedDevices.size() > 0)
                {
                    // Devices are matched by URL, which is read through the Device type.
                    if (!isInList(((Device) d).getDeviceUrl()))
                    {
                        lTemp.add(d);
                    }
                }
                else
                {
                    lTemp.add(d);
                }
            }
        }
        else
        {
            lTemp.addAll(lDevice);
        }
        mAdapter = new DeviceAdapter(getActivity(), lTemp, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Check if the device is already in the list
     *
     * @param deviceUrl the url of the device to check
     * @return true if it's in the list, false otherwise
     */
    protected boolean isInList(String deviceUrl)
    {
        // Linear scan using equals, so its cost grows with the number of actions on the day.
        for (String d : mAlreadyAddedDevices)
        {
            if (d.equals(deviceUrl))
                return true;
        }
        return false;
    }

    public void setCalendarRuleWeekly(CalendarRuleWeekly rule)
    {
        mCalendarRule = rule;
    }

    //////////////////////////////// INTERFACE LISTENER ///////////////////////////////

    public interface OnDeviceChooseClickListener
    {
        /**
         * state carries whatever the caller passes; when the adapter reports a click, it is the
         * clicked position.
         */
        void onDeviceClick(InstallerDevice device, int state);
    }

    public void registerChooseListener(OnDeviceChooseClickListener listener)
    {
        m_listener = listener;
    }

    public void unregisterChooseListener()
    {
        m_listener = null;
    }

    public void notifyChooseListener(InstallerDevice device, int state)
    {
        // A choice made while no listener is registered is dropped.
        if (m_listener != null)
            m_listener.onDeviceClick(device, state);
    }


    //////////////////////////////// ADAPTER LISTENER ///////////////////////////////

    @Override
    public void onDeviceClick(InstallerDevice device, View view, int position)
    {
        // Redirect the Adapter click to the Listener
        notifyChooseListener(device, position);
    }
}
