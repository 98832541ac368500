/*
 * Builds data-binding objects for the app's two bound layouts, and translates between layout tags,
 * layout resource ids and binding variable ids. A layout resource id is first narrowed to a small
 * local code through INTERNAL_LAYOUT_ID_LOOKUP. The view's tag is then checked against the one
 * expected string before the matching binding class is constructed. getLayoutId and
 * convertBrIdToString read from nested holder classes whose tables are filled the first time each
 * holder is touched. Layouts and tags this mapper does not know yield null or 0.
 */
package com.drarefen.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.drarefen.app.databinding.ConfigurationZwaveQubinoConfigurationBindingImpl;
import com.drarefen.app.databinding.DeviceViewIndimmerlightBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    
    /**
     * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
     * mean the layout is not in the table.
     */
    private static final int LAYOUT_CONFIGURATIONZWAVEQUBINOCONFIGURATION = 1;

    private static final int LAYOUT_DEVICEVIEWINDIMMERLIGHT = 2;

    /**
     * Maps R.layout ids to the local codes above and is sized for exactly its two entries.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.configuration_zwave_qubino_configuration, LAYOUT_CONFIGURATIONZWAVEQUBINOCONFIGURATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_view_indimmerlight, LAYOUT_DEVICEVIEWINDIMMERLIGHT);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unknown layoutId gives 0 here, skips the whole block and reaches the null return.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag carries the layout name and variant, and a view without one cannot be
            // matched, so it throws rather than returning null.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_CONFIGURATIONZWAVEQUBINOCONFIGURATION: {
                    // Only the exact "_0" variant tag is accepted; for example, a tag ending in
                    // "_1" reaches the IllegalArgumentException below.
                    if ("layout/configuration_zwave_qubino_configuration_0".equals(tag)) {
                        return new ConfigurationZwaveQubinoConfigurationBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for configuration_zwave_qubino_configuration is invalid. Received: " + tag);
                }
                case  LAYOUT_DEVICEVIEWINDIMMERLIGHT: {
                    if ("layout/device_view_indimmerlight_0".equals(tag)) {
                        return new DeviceViewIndimmerlightBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for device_view_indimmerlight is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Null and unknown tags both map to 0, the same "not found" value the layout table uses.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an id that is not in the table, for example 3.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Builds a fresh list on each call, holding only the base-adapters mapper.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Maps binding variable ids to their names, with 0 as the "_all" entry. As a nested class, its
     * table is built only when it is first read.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(4);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "viewModel");
            sKeys.put(2, "action");
        }
    }

    /**
     * Reverse of INTERNAL_LAYOUT_ID_LOOKUP: maps the expected tag string to its R.layout id.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

        static {
            sKeys.put("layout/configuration_zwave_qubino_configuration_0", com.drarefen.app.R.layout.configuration_zwave_qubino_configuration);
            sKeys.put("layout/device_view_indimmerlight_0", com.drarefen.app.R.layout.device_view_indimmerlight);
        }
    }
}
