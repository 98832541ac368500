package com.drarefen.kizyplay;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start command: runs the app under Robolectric from its launcher activity and prints what
 * the screen shows (README). System properties: server (the server URL, set through
 * KizyPlay.setServer), email and password (then it signs in and prints the screen it reaches).
 * Its name is no test's name, so only -Dtest=AppStart runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() {
        String server = System.getProperty("server");
        if (server != null && !server.isEmpty()) {
            KizyPlay.setServer(server);
        }
        Activity activity = AppTestHelper.startLauncher();
        print(activity);

        String email = System.getProperty("email");
        if (email != null && !email.isEmpty()) {
            ((EditText) activity.findViewById(R.id.activity_login_email_address_editText)).setText(email);
            ((EditText) activity.findViewById(R.id.activity_login_password_editText)).setText(System.getProperty("password", ""));
            activity.findViewById(R.id.activity_login_sign_in_button).performClick();
            activity = AppTestHelper.startNext(activity);
            AppTestHelper.runFor(Duration.ofSeconds(2));
            print(activity);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " (server " + KizyPlay.getServer() + ")");
        System.out.print(AppTestHelper.describe(activity));
    }
}
