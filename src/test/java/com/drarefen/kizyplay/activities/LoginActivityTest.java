/*
 * Checks signing in from the launcher's login screen against the CloudServer of the base class: a
 * good sign-in, two refused ones, and remember me across a second launch. describe renders a
 * screen as text, and the assertions search that text for labels and field values.
 */
package com.drarefen.kizyplay.activities;

import static com.drarefen.kizyplay.AppTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.drarefen.kizyplay.CloudScreenTestBase;
import com.drarefen.kizyplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Signing in from the login screen as the app starts, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends CloudScreenTestBase {

    @Test
    public void signInOpensTheHomeDevicesList() {
        MainActivity main = signIn();
        String screen = describe(main);
        assertTrue(screen, screen.contains("9 products installed"));
        assertTrue(screen, screen.contains("Portail"));
    }

    @Test
    public void refusedSignInShowsTheErrorAndStaysOnLogin() {
        // a wrong password, then an empty field: the screen sends both as typed, the server
        // refuses them
        for (String password : new String[] {"wrong", ""}) {
            // Each round opens a fresh launcher, so the second password is not typed on the screen
            // the first round left.
            final Activity login = startLauncher();
            typeAndSignIn(login, EMAIL, password);
            waitFor("the error", () -> describe(login).contains(login.getString(R.string.bad_credentials)));
            // No activity was started, so the app stays on login.
            assertNull(shadowOf(login).getNextStartedActivity());
            assertEquals(View.VISIBLE, login.findViewById(R.id.activity_login_sign_in_button).getVisibility());
        }
    }

    @Test
    public void rememberMeSignsInByItselfOnTheNextStart() {
        Activity login = startLauncher();
        ((CheckBox) login.findViewById(R.id.remindMe)).setChecked(true);
        typeAndSignIn(login, EMAIL, PASSWORD);
        startNext(login);

        // On the second launch the stored email is already in its field, and the screen moves on
        // to MainActivity without a click.
        Activity next_start = startLauncher();
        assertTrue(describe(next_start).contains("[field Email: " + EMAIL + "]"));
        assertTrue(startNext(next_start) instanceof MainActivity);
    }
}
