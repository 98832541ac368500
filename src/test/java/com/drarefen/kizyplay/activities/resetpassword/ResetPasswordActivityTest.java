/*
 * Walks the forgotten-password flow from the login screen under Robolectric, with the cloud
 * fixture of CloudScreenTestBase serving accounts and mail. openReset reaches the reset screen,
 * and each test then presses its one action button again at every step the screen shows. One test
 * follows the mailed password to a new one that signs in; the other keeps an unknown address on
 * the email step.
 */
package com.drarefen.kizyplay.activities.resetpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import com.drarefen.kizyplay.AppTestHelper;
import com.drarefen.kizyplay.CloudScreenTestBase;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.LoginActivity;
import com.drarefen.kizyplay.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest extends CloudScreenTestBase {
    private static final String USER = AppTestHelper.EMAIL;

    /**
     * Types the address on the login screen before following the forgot-password link; no test
     * types one on the reset screen, so this is the address its first action sends.
     */
    private static ResetPasswordActivity openReset(String email) {
        Activity login = AppTestHelper.startLauncher();
        ((EditText) login.findViewById(R.id.activity_login_email_address_editText)).setText(email);
        login.findViewById(R.id.forgotPassword).performClick();
        return (ResetPasswordActivity) AppTestHelper.startNext(login);
    }

    @Test
    public void theMailedPasswordLetsTheUserChooseOneThatSignsIn() {
        final ResetPasswordActivity reset = openReset(USER);
        reset.findViewById(R.id.action).performClick();
        // Both conditions are needed: the field is only filled once the mail exists and the screen
        // shows the step that takes the mailed password.
        AppTestHelper.waitFor("the mail", () -> cloud.getMail(USER) != null && AppTestHelper.describe(reset).contains(reset.getString(R.string.screen_reset_password_title_password_received)));
        // The greedy pattern drops everything up to the last colon and space, so a mail reading
        // "password: Ab12" leaves "Ab12".
        String mailed = cloud.getMail(USER).replaceAll(".*: ", "");

        ((EditText) reset.findViewById(R.id.inputOne)).setText(mailed);
        reset.findViewById(R.id.action).performClick();
        AppTestHelper.waitFor("the new password step", () -> AppTestHelper.describe(reset).contains(reset.getString(R.string.screen_reset_password_title_new_password)));

        // two different passwords are not sent
        ((EditText) reset.findViewById(R.id.inputOne)).setText("Nouveau2025");
        ((EditText) reset.findViewById(R.id.inputTwo)).setText("Nouveau2024");
        reset.findViewById(R.id.action).performClick();
        // The mismatch lands on the second field's layout and nothing advances, so the same screen
        // is corrected just below.
        assertEquals(reset.getString(R.string.error_doesnt_match), ((TextInputLayout) reset.findViewById(R.id.inputTwoLayout)).getError());
        ((EditText) reset.findViewById(R.id.inputTwo)).setText("Nouveau2025");
        reset.findViewById(R.id.action).performClick();
        Activity login = AppTestHelper.startNext(reset);
        assertTrue(login instanceof LoginActivity);
        assertTrue(reset.isFinishing());

        // the login screen is filled with the new password, which signs in
        assertEquals("Nouveau2025", ((EditText) login.findViewById(R.id.activity_login_password_editText)).getText().toString());
        ((EditText) login.findViewById(R.id.activity_login_email_address_editText)).setText(USER);
        login.findViewById(R.id.activity_login_sign_in_button).performClick();
        AppTestHelper.waitFor("the main screen", () -> {
            // peekNextStartedActivity leaves the intent in place, so this check can run again
            // until MainActivity's intent is the next one.
            Intent next = shadowOf(login).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
    }

    @Test
    public void anUnknownEmailShowsTheError() {
        final ResetPasswordActivity reset = openReset("nobody@example.com");
        reset.findViewById(R.id.action).performClick();
        AppTestHelper.waitFor("the error", () -> AppTestHelper.describe(reset).contains(reset.getString(R.string.error_email_address_invalid)));
        // The email-step title still showing proves the error did not move the screen on.
        assertTrue(AppTestHelper.describe(reset).contains(reset.getString(R.string.screen_reset_password_title_email)));
    }
}
