package com.drarefen.kizyplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
        final Activity login = AppTestHelper.startLauncher();
        print(login);

        String email = System.getProperty("email");
        if (email != null && !email.isEmpty()) {
            AppTestHelper.typeAndSignIn(login, email, System.getProperty("password", ""));
            final Intent[] next = new Intent[1];
            AppTestHelper.waitFor("the answer to the sign-in", () -> {
                next[0] = shadowOf(login).getNextStartedActivity();
                return next[0] != null || login.findViewById(R.id.activity_login_sign_in_button).getVisibility() == View.VISIBLE;
            });
            Activity reached = next[0] == null ? login : AppTestHelper.start(next[0]);
            AppTestHelper.runFor(Duration.ofSeconds(2));
            print(reached);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " (server " + KizyPlay.getServer() + ")");
        System.out.print(AppTestHelper.describe(activity));
    }
}
