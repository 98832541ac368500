/*
 * Signs in to the demo home with no server started and checks the device list, the sensors list
 * and the garage door icon. Each test starts from the launcher, clicks the demo button and casts
 * the next started activity to MainActivity. The teardown clears the SDK managers so the next test
 * starts from a fresh demo home.
 */
package com.drarefen.kizyplay.activities;

import static com.drarefen.kizyplay.AppTestHelper.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.drarefen.app.views.DefaultCircleView;
import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.kizyplay.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The demo button: the SDK's offline mode on the demo home of the assets, no server.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoModeTest {

    @After
    public void tearDown() {
        EPOSAgent.ClearManagers();
    }

    @Test
    public void theDemoButtonSignsInToTheDemoHome() {
        Activity login = startLauncher();
        login.findViewById(R.id.btn_demo_mode).performClick();
        MainActivity main = (MainActivity) startNext(login);
        waitFor("the demo home devices", () -> describe(main).contains("9 products installed"));

        // Menu position 1 is the entry the sensor tests also use to reach the sensors list.
        MainActivityTest.chooseInMenu(main, 1);
        waitFor("the demo sensors", () -> describe(main).contains("Fenêtre chambre"));
    }

    /**
     * Native graphics give the icon bitmap real pixels; under the legacy mode every alpha reads 0,
     * so the check for 255 below could never pass.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGarageDoorIconTellsOpenFromClosed() {
        Activity login = startLauncher();
        login.findViewById(R.id.btn_demo_mode).performClick();
        MainActivity main = (MainActivity) startNext(login);
        waitFor("the demo home devices", () -> describe(main).contains("Porte de garage"));
        // Closed at the start: the centre pixel of the icon is fully opaque.
        assertEquals(255, garageIconCentreAlpha(main));

        findRow(main, "Porte de garage").performClick();
        startNext(main).findViewById(R.id.btn_open).performClick();
        pressBack();
        // the open one is a ring: its centre shows through
        waitFor("the open garage door, a ring", () -> garageIconCentreAlpha(main) == 0);
    }

    /**
     * Reads the alpha of the middle pixel; for a 96 by 96 bitmap that is the pixel at (48, 48).
     * The cast expects the icon's drawable to be a BitmapDrawable.
     */
    private static int garageIconCentreAlpha(MainActivity main) {
        DefaultCircleView icon = findRow(main, "Porte de garage").findViewById(R.id.item_device_icon_layout);
        Bitmap bitmap = ((BitmapDrawable) icon.getImageDrawable()).getBitmap();
        return Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }
}
