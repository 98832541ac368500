/*
 * Drives account registration end to end in Robolectric. openForm walks from the launcher through
 * the box PIN screen to the form, and fill types every field and picks country and time zone from
 * dialogs. Each test then waits for the password strength label, clicks next and checks what
 * follows. A new address leads through the email validation screen to sign-in and the main screen.
 * An address the server already has ends on the finish screen with its error, and a weak password
 * keeps the user on the form.
 */
package com.drarefen.kizyplay.activities.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.drarefen.epos.manager.AccountManager;
import com.drarefen.epos.manager.EPSetupManager;
import com.drarefen.kizyplay.AppTestHelper;
import com.drarefen.kizyplay.CloudScreenTestBase;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterPersonnalInfoActivityTest extends CloudScreenTestBase {
    private static final String USER = "claire@example.com";

    /** From the login screen through the box PIN to the personal information form. */
    private static RegisterPersonnalInfoActivity openForm() {
        // Each step clicks a button and then takes the activity that click started, so the screens
        // must come in this order: login, box PIN, personal information.
        Activity login = AppTestHelper.startLauncher();
        login.findViewById(R.id.activity_login_register_button).performClick();
        Activity pin = AppTestHelper.startNext(login);
        ((EditText) pin.findViewById(R.id.register_box_pin)).setText("1402-7713-5590");
        pin.findViewById(R.id.btn_next).performClick();
        return (RegisterPersonnalInfoActivity) AppTestHelper.startNext(pin);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens a picker by clicking its field and chooses the row that shows the given text. */
    private static void pick(Activity activity, int field, String row) {
        activity.findViewById(field).performClick();
        // Idling lets the dialog open before the latest alert dialog is read; the idle after the
        // loop lets the chosen row reach the form.
        AppTestHelper.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A row is clicked only when its text equals the wanted one exactly, for example
            // "France", not text that merely contains it.
            if (list.getAdapter().getItem(i).toString().equals(row)) {
                list.performItemClick(list.getChildAt(0), i, i);
            }
        }
        AppTestHelper.idle();
    }

    private static void fill(final RegisterPersonnalInfoActivity form, String user, String password) {
        type(form, R.id.register_email_addr, user);
        type(form, R.id.register_last_name, "Durand");
        type(form, R.id.register_first_name, "Claire");
        type(form, R.id.register_address_line_1, "3 place Bellecour");
        type(form, R.id.register_zip_code, "69002");
        type(form, R.id.register_city, "Lyon");
        pick(form, R.id.register_country, "France");
        pick(form, R.id.register_timezone, "(UTC+01:00) Paris");
        type(form, R.id.register_password, password);
        type(form, R.id.register_password_confirmation, password);
    }

    @Test
    public void theBoxPinAndPersonalDetailsCreateTheAccountThatThenSignsIn() {
        final RegisterPersonnalInfoActivity form = openForm();
        // The PIN typed on the previous screen has been carried over to the form.
        assertEquals("1402-7713-5590", form.m_box_addr);
        fill(form, USER, "Tilleul2025x");
        // The strength label may change after the password is typed, so next is clicked only once
        // it reads high.
        AppTestHelper.waitFor("the password strength", () -> form.mStrengthText.getText().toString().equals(form.getString(R.string.password_strength_high)));
        form.findViewById(R.id.btn_next).performClick();

        Activity validation = AppTestHelper.startNext(form);
        assertTrue(validation instanceof RegisterEmailValidationActivity);
        // describe gives the screen's visible text; the validation screen must name the address
        // the account was made with.
        assertTrue(AppTestHelper.describe(validation).contains(USER));
        validation.findViewById(R.id.btn_sign_in).performClick();
        // peekNextStartedActivity reads the started intent without consuming it, so the check can
        // be repeated until the started screen is MainActivity.
        AppTestHelper.waitFor("the main screen", () -> {
            Intent next = shadowOf(validation).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
        // what the stand-in kept for the new account came back with the sign-in
        assertEquals("Durand", AccountManager.getInstance().getEndUser().getLastname());
        assertEquals("France", EPSetupManager.getInstance().getCurrentUserLocation().getCountry());
        assertEquals("Europe/Paris", EPSetupManager.getInstance().getCurrentUserLocation().getTimeZone());
    }

    @Test
    public void anAccountTheServerRefusesShowsItsError() {
        final RegisterPersonnalInfoActivity form = openForm();
        // The same form with AppTestHelper.EMAIL is refused by the server, and its message reaches
        // the finish screen.
        fill(form, AppTestHelper.EMAIL, "Tilleul2025x");
        AppTestHelper.waitFor("the password strength", () -> form.mStrengthText.getText().toString().equals(form.getString(R.string.password_strength_high)));
        form.findViewById(R.id.btn_next).performClick();
        Activity refused = AppTestHelper.startNext(form);
        assertTrue(refused instanceof RegisterFinishActivity);
        assertTrue(AppTestHelper.describe(refused).contains("This account already exists"));
    }

    @Test
    public void aWeakPasswordIsRefused() {
        final RegisterPersonnalInfoActivity form = openForm();
        fill(form, USER, "abc");
        // Here the label must settle on low before next is clicked.
        AppTestHelper.waitFor("the password check", () -> form.mStrengthText.getText().toString().equals(form.getString(R.string.password_strength_low)));
        form.findViewById(R.id.btn_next).performClick();
        AppTestHelper.idle();
        // The refusal shows as a toast asking to correct a field, and no activity is started, so
        // the user stays on the form.
        assertEquals(form.getString(R.string.register_form_wrong_field), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
