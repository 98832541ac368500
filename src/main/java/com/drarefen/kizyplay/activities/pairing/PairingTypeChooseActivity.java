/*
 * Reads the protocol, shows that protocol's list of pairing kinds from resources, and starts
 * PairingActivity with the protocol id and the tapped row's position as EXTRA_TYPE.
 */
package com.drarefen.kizyplay.activities.pairing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.drarefen.app.models.Protocol;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.KizyActivity;

/**
 * For io and EnOcean, the kind of device to pair: io actuators or sensors, EnOcean devices or
 * rocker switches. The row's position is the type PairingActivity receives.
 */
public class PairingTypeChooseActivity extends KizyActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing_choose);

        // Same index-by-id lookup as in PairingActivity; io's id is used when the extra is absent.
        final Protocol protocol = Protocol.values()[getIntent().getIntExtra("intent_id_protocol", Protocol.io.getId())];
        setTitle(protocol.getName(this));
        ListView list = findViewById(R.id.lv_pairing_choose);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(protocol == Protocol.io ? R.array.pairing_types_io : R.array.pairing_types_enocean)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PairingTypeChooseActivity.this, PairingActivity.class);
                intent.putExtra(INTENT_EXTRA_PROTOCOL_ID, protocol.getId());
                // Example: the second io row, position 1, equals TYPE_IO_SENSORS, so sensors are
                // paired.
                intent.putExtra(PairingActivity.EXTRA_TYPE, position);
                startActivity(intent);
            }
        });
    }
}
