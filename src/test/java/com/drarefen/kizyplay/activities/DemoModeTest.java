package com.drarefen.kizyplay.activities;

import static com.drarefen.kizyplay.AppTestHelper.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.kizyplay.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

        MainActivityTest.chooseInMenu(main, 1);
        waitFor("the demo sensors", () -> describe(main).contains("Fenêtre chambre"));
    }
}
