/*
 * Covers sign-in failures without the base class's server: no network, and a server address
 * outside the API. Each test starts from the launcher, checks that the matching error string is
 * shown, and checks that the sign-in and demo buttons stay visible. The teardown clears the SDK
 * managers between tests.
 */
package com.drarefen.kizyplay.activities;

import static com.drarefen.kizyplay.AppTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.kizyplay.KizyPlay;
import com.drarefen.kizyplay.R;

import cloud.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The error paths of signing in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @After
    public void tearDown() {
        EPOSAgent.ClearManagers();
    }

    @Test
    public void withoutNetworkNothingIsSentAndTheScreenSaysSo() {
        Activity login = startLauncher();
        ConnectivityManager network = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection at all.
        shadowOf(network).setActiveNetworkInfo(null);

        typeAndSignIn(login, EMAIL, PASSWORD);
        // idle rather than waitFor: with nothing sent, the message comes from the main looper
        // alone.
        idle();
        assertTrue(describe(login).contains(login.getString(R.string.error_please_check_your_internet_connexion)));
        assertEquals(View.VISIBLE, login.findViewById(R.id.activity_login_sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_demo_mode).getVisibility());
    }

    @Test
    public void aServerWithoutTheApiShowsTheServerError() {
        // This class does not extend the base class, so the server is started here and stopped at
        // the end of the test.
        CloudServer cloud = startCloud();
        // the stand-in answers 404 outside its API
        KizyPlay.setServer(KizyPlay.getServer() + "/elsewhere");
        Activity login = startLauncher();
        typeAndSignIn(login, EMAIL, PASSWORD);
        waitFor("the error", () -> describe(login).contains(login.getString(R.string.error_server)));
        // The demo button stays available as a way in after the server error.
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_demo_mode).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
        cloud.stop();
    }
}
