/*
 * Opens the server chooser with a synthetic two-finger touch on the login logo, sets a server
 * number, and checks that it survives the application's onCreate running again.
 * touchWithTwoFingers builds one MotionEvent with two pointers placed at fractions of the logo's
 * width. The first touch puts both fingers at 0.1 and 0.2 of the width and must open nothing; the
 * second spans 0.1 to 0.9.
 */
package com.drarefen.kizyplay.activities;

import static com.drarefen.kizyplay.AppTestHelper.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.drarefen.kizyplay.KizyPlay;
import com.drarefen.kizyplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The hidden server chooser: two fingers on the logo, one at each edge.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerChooserTest {

    @Test
    public void twoFingersOnTheLogoSetTheServerAndItSurvivesARestart() {
        Activity login = startLauncher();
        View logo = login.findViewById(R.id.img_overkiz_name);
        touchWithTwoFingers(logo, 0.1f, 0.2f);
        assertNull("both fingers on the left open nothing", ShadowAlertDialog.getLatestAlertDialog());

        touchWithTwoFingers(logo, 0.1f, 0.9f);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // the chooser opens on the current server (ha101); only its number changes
        ((EditText) dialog.findViewById(R.id.server_number)).setText("12");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only the number in the stored address has changed, to 12.
        assertEquals("https://ha12-1.overkiz.com", KizyPlay.getServer());

        // a restart runs the application's setup again: the stored server stays
        ((KizyPlay) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals("https://ha12-1.overkiz.com", KizyPlay.getServer());
    }

    private static void touchWithTwoFingers(View view, float first_x, float second_x) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        // Fractions become pixels: on a 400 px wide logo, 0.1 and 0.9 give x = 40 and x = 360.
        float[] xs = {first_x * view.getWidth(), second_x * view.getWidth()};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            // Both fingers sit at mid-height, so only x decides the outcome.
            coords[i].y = view.getHeight() / 2f;
        }
        long now = SystemClock.uptimeMillis();
        // POINTER_DOWN for the pointer at index 1, shifted into the action's index bits: the
        // second finger goes down while the first is already down.
        int action = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // Two pointers, no meta or button state, precision 1, and zero device, edge flags, source
        // and flags; dispatched straight to the logo view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
    }
}
