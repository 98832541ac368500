package com.drarefen.kizyplay.activities.smart;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.devices.condition.ConditionSteeringView;
import com.drarefen.app.helpers.DeviceHelper;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.models.StaticDeviceStateCondition;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.KizyActivity;
import com.drarefen.kizyplay.adapters.DeviceAdapter;
import com.drarefen.kizyplay.manager.SmartEditManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One condition of the if-then rule in SmartEditManager: a new one starts with the choice of a
 * sensor, then the sensor's own condition view sets it; an existing one reopens its sensor's view.
 * Validating puts the condition in the rule's list and returns RESULT_OK.
 */
public class SmartConditionActivity extends KizyActivity
    implements ConditionSteeringView.ConditionViewListener, DeviceAdapter.OnDeviceClickListener, View.OnClickListener
{
    /**
     * Index of the condition to edit in SmartEditManager's conditions; absent or -1 to add one.
     */
    public static final String EXTRA_POSITION = "position";

    private int m_position;
    private RecyclerView m_rv_sensors;
    private FrameLayout m_condition_view_container;
    private View m_validate;
    private ConditionSteeringView<?> m_condition_view;
    /**
     * The condition as the view last reported it, null until it has.
     */
    private StaticDeviceStateCondition m_condition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_condition);
        m_rv_sensors = findViewById(R.id.rv_sensors);
        m_condition_view_container = findViewById(R.id.condition_view_container);
        m_validate = findViewById(R.id.validate);
        m_validate.setOnClickListener(this);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        m_position = getIntent().getIntExtra(EXTRA_POSITION, -1);
        if (m_position >= 0)
        {
            StaticDeviceStateCondition condition = SmartEditManager.getInstance().getConditions().get(m_position);
            showConditionView((InstallerDevice) DeviceManager.getInstance().getDeviceByUrl(condition.getDeviceUrl()), condition);
        } else
        {
            // The sensors that have a condition view.
            List<InstallerDevice> sensors = new ArrayList<>();
            for (InstallerDevice sensor : DeviceHelper.getHomeSensors())
            {
                if (sensor.getConditionView(this, m_condition_view_container) != null)
                {
                    sensors.add(sensor);
                }
            }
            getSupportActionBar().setTitle(R.string.menu_sensors);
            DeviceAdapter adapter = new DeviceAdapter(this, sensors, this);
            adapter.setDeviceTypeSensors(true);
            m_rv_sensors.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.nb_columns_list)));
            m_rv_sensors.setAdapter(adapter);
        }
    }

    @Override
    public void onDeviceClick(InstallerDevice device, View view, int index)
    {
        showConditionView(device, null);
    }

    /**
     * Hosts the sensor's condition view in place of the list; setCondition shows the condition
     * (the view's default for null) and has the view report it.
     */
    private void showConditionView(InstallerDevice device, @Nullable StaticDeviceStateCondition condition)
    {
        getSupportActionBar().setTitle(((Device) device).getLabel());
        m_rv_sensors.setVisibility(View.GONE);
        m_condition_view = device.getConditionView(this, m_condition_view_container);
        m_condition_view.registerListener(this);
        m_condition_view_container.addView(m_condition_view);
        m_condition_view.setCondition(condition);
        m_validate.setVisibility(View.VISIBLE);
    }

    /**
     * String states (contact, detection) come with boolValue true; measures come with false and
     * are sent as numbers.
     */
    @Override
    public void onConditionSet(String deviceUrl, String stateUrl, List<String> values, boolean boolValue, StaticDeviceStateCondition.Operator operator)
    {
        m_condition = new StaticDeviceStateCondition(deviceUrl, values, operator, stateUrl);
        m_condition.setValueTypeString(boolValue);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.validate && m_condition != null)
        {
            List<StaticDeviceStateCondition> conditions = SmartEditManager.getInstance().getConditions();
            if (m_position >= 0)
            {
                conditions.set(m_position, m_condition);
            } else
            {
                conditions.add(m_condition);
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return true;
    }
}
