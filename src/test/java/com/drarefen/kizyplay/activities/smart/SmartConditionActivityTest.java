/*
 * Picks the electricity meter on the condition screen, moves its consumption bar and validates,
 * then reads back the condition the shared edit manager kept and checks its JSON: the state, the
 * operator the screen started with and the value.
 */
package com.drarefen.kizyplay.activities.smart;

import static com.drarefen.kizyplay.AppTestHelper.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.drarefen.kizyplay.CloudScreenTestBase;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.MainActivity;
import com.drarefen.kizyplay.manager.SmartEditManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A rule's condition set on its sensor's view, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartConditionActivityTest extends CloudScreenTestBase {

    @Test
    public void aMeasureKeepsTheOperatorShownAndGoesAsANumber() throws JSONException {
        MainActivity main = signIn();
        // The edit manager is a shared singleton, so clearing it first makes index 0 below the
        // condition this test added.
        SmartEditManager.getInstance().getConditions().clear();
        Activity screen = start(new Intent(main, SmartConditionActivity.class));
        findRow(screen, "Compteur électrique").performClick();
        // below 2 kWh, the operator the view starts with
        screen.<SeekBar>findViewById(R.id.vsb_consumption).setProgress(2750);
        screen.findViewById(R.id.validate).performClick();
        waitForFinish();
        JSONObject condition = SmartEditManager.getInstance().getConditions().get(0).toJSON().getJSONObject("staticDeviceStateCondition");
        assertEquals("core:ElectricEnergyConsumptionState LOWER_THAN", condition.getString("stateName") + " " + condition.getString("operator"));
        // The expected 2000 is boxed to an Integer, so assertEquals compares objects: a Long,
        // Double or String value1 would fail even with the same digits.
        assertEquals(2000, condition.get("value1"));
    }
}
