/*
 * Reads RTS or RTW from the extra, lists that family's device types by enum name, and on a tap
 * stores the chosen type and the typed name on the matching configurator singleton before starting
 * PairingActivity. PairingActivity then picks that same singleton by protocol, so the values have
 * to be stored before it starts, as done here.
 */
package com.drarefen.kizyplay.activities.pairing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.drarefen.app.configurator.KizyRTSConfigurator;
import com.drarefen.app.configurator.KizyRTWConfigurator;
import com.drarefen.epos.enums.RTSDeviceType;
import com.drarefen.epos.enums.RTWDeviceType;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.KizyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * RTS and RTW devices can't say what they are: the user picks the type and may name the device,
 * then PairingActivity creates and pairs it.
 */
public class PairingChooseRTSDeviceActivity extends KizyActivity {

    /**
     * Which family of types this screen lists, given by name in the extra_rt extra.
     */
    public enum RT {
        RTS, RTW
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing_choose);

        // valueOf needs the exact constant name; a missing extra or any other text throws and the
        // screen does not open.
        final RT rt = RT.valueOf(getIntent().getStringExtra("extra_rt"));
        setTitle(rt.name());
        final EditText name = findViewById(R.id.et_device_name);
        name.setVisibility(View.VISIBLE);

        // Each row's text is the enum name itself, so valueOf on the tapped row maps it back to
        // the same constant.
        final List<String> types = new ArrayList<>();
        if (rt == RT.RTS) {
            for (RTSDeviceType type : RTSDeviceType.values()) {
                types.add(type.name());
            }
        } else {
            for (RTWDeviceType type : RTWDeviceType.values()) {
                // The RTW unknown type is left out of the choices; RTS lists every type.
                if (type != RTWDeviceType.unknown) {
                    types.add(type.name());
                }
            }
        }
        ListView list = findViewById(R.id.lv_pairing_choose);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, types));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (rt == RT.RTS) {
                    KizyRTSConfigurator.getInstance().setCurrentDeviceType(RTSDeviceType.valueOf(types.get(position)));
                    // The name is read at tap time; an empty field passes an empty string.
                    KizyRTSConfigurator.getInstance().setCurrentDeviceName(name.getText().toString());
                } else {
                    KizyRTWConfigurator.getInstance().setCurrentDeviceType(RTWDeviceType.valueOf(types.get(position)));
                    KizyRTWConfigurator.getInstance().setCurrentDeviceName(name.getText().toString());
                }
                Intent intent = new Intent(PairingChooseRTSDeviceActivity.this, PairingActivity.class);
                // The protocol id is passed on as received, 0 when absent, for PairingActivity to
                // pick the RTS or RTW configurator.
                intent.putExtra(INTENT_EXTRA_PROTOCOL_ID, getIntent().getIntExtra(INTENT_EXTRA_PROTOCOL_ID, 0));
                startActivity(intent);
            }
        });
    }
}
