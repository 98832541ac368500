/*
 * Shows a grid holding one brand entry and, when it is picked, starts PairingActivity with the
 * Z-Wave protocol id plus the brand extra. The adapter calls onNodeSelected through the listener
 * registered in onCreate.
 */
package com.drarefen.kizyplay.activities.pairing;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.models.NodeBrandPairing;
import com.drarefen.app.models.Protocol;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.KizyActivity;
import com.drarefen.kizyplay.adapters.NodeBrandPairingAdapter;

import java.util.Collections;

/**
 * Pairing by brand: lists the brands whose devices have their own pairing, and pairs the chosen
 * one's devices.
 */
public class PairingBrandsActivity extends KizyActivity implements NodeBrandPairingAdapter.BrandNodeListener {

    /**
     * The only entry in the list; its logo, colour and name resources make up the tile.
     */
    private final NodeBrandPairing m_qubino = new NodeBrandPairing(NodeBrandPairing.ViewType.normal, R.drawable.logo_qubino, R.color.gray, R.string.brand_qubino);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing_list);
        setTitle(R.string.protocol_brands);

        NodeBrandPairingAdapter adapter = new NodeBrandPairingAdapter(this);
        // singletonList gives a fixed one-item list; onNodeSelected does not look at which node
        // was picked, which fits only while this is the sole entry.
        adapter.setNodes(Collections.singletonList(m_qubino));
        adapter.addNodeSelectedListener(this);
        RecyclerView list = findViewById(R.id.rv_pairing_list);
        // The column count comes from resources, so it can differ with the screen configuration.
        list.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.nb_columns_list)));
        list.setAdapter(adapter);
    }

    @Override
    public void onNodeSelected(NodeBrandPairing node) {
        // Qubino devices are Z-Wave ones, paired through the brand's own configurator.
        Intent intent = new Intent(this, PairingActivity.class);
        intent.putExtra(INTENT_EXTRA_PROTOCOL_ID, Protocol.zwave.getId());
        // PairingActivity checks this brand extra before the protocol, so the Qubino configurator
        // is used.
        intent.putExtra(INTENT_EXTRA_BRAND, PairingActivity.BRAND_QUBINO);
        startActivity(intent);
    }
}
