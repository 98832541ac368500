package com.drarefen.kizyplay.activities.zwaveexclusion;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.drarefen.kizyplay.AppTestHelper;
import com.drarefen.kizyplay.CloudScreenTestBase;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ZWaveExclusionActivityTest extends CloudScreenTestBase {
    @Test
    public void deletingAZWaveDevicePutsTheBoxInExclusionMode() {
        MainActivity main = AppTestHelper.signIn();
        shadowOf(main).clickMenuItem(R.id.menu_action_edit);
        AppTestHelper.findRow(main, "Thermostat séjour").findViewById(R.id.btn_delete_device).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Activity exclusion = AppTestHelper.startNext(main);
        assertTrue(exclusion instanceof ZWaveExclusionActivity);
        assertTrue(AppTestHelper.describe(exclusion).contains(exclusion.getString(R.string.zwave_exclusion_instructions, "Thermostat séjour")));
        AppTestHelper.waitFor("the exclusion mode run by the box", () -> AppTestHelper.cloudGet(cloud, "history").contains("\"label\":\"zwave exclusion start\""));
    }
}
