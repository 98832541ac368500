package com.drarefen.kizyplay.fragments.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.drarefen.epos.listeners.AccountListener;
import com.drarefen.epos.manager.AccountManager;
import com.drarefen.kizyplay.AppTestHelper;
import com.drarefen.kizyplay.CloudScreenTestBase;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.MainActivity;
import com.drarefen.kizyplay.activities.MainActivityTest;
import com.drarefen.kizyplay.fragments.pairing.PairingFragmentTest;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AccountHomeFragmentTest extends CloudScreenTestBase {
    /** What the stand-in holds at path. */
    private JSONObject cloud(String path) {
        // Parse errors are rethrown unchecked, so the wait conditions below can call this without
        // handling JSONException.
        try {
            return new JSONObject(AppTestHelper.cloudGet(cloud, path));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the single-choice picker of a field and chooses the row that shows text. */
    private static void pick(MainActivity main, int field, String text) {
        main.findViewById(field).performClick();
        AppTestHelper.idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Every row whose text matches is clicked; with no match nothing is chosen and the
        // following wait fails. The idles let the dialog show and the choice be applied.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(text)) {
                list.performItemClick(list.getChildAt(0), i, i);
            }
        }
        AppTestHelper.idle();
    }

    @Test
    public void theEditedProfileReachesTheServerAndTheBoxesListShowsTheBox() {
        Context app = RuntimeEnvironment.getApplication();
        // The fine location grant and the enabled GPS provider let the location button get the fix
        // simulated further down.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        final MainActivity main = AppTestHelper.signIn();
        // the screen sends one location change at a time: each next one waits for the answer to the
        // last (the end user's changes are answered to no listener)
        final AtomicInteger answered = new AtomicInteger();
        AccountManager.getInstance().registerListener(new AccountListener() {
            @Override
            public void onAccountSuccess(String account_id, String account_type) {
                // the account's own events are reported too, without an account
                if (account_id != null) {
                    answered.incrementAndGet();
                }
            }

            @Override
            public void onAccountError(String account_id, String account_type, AccountManager.AccountError error, String message, String code) {
            }
        });
        MainActivityTest.chooseInMenu(main, PairingFragmentTest.MENU_ACCOUNT);
        assertEquals("home@example.com", ((EditText) main.findViewById(R.id.accountEmail)).getText().toString());
        assertEquals("Camille", ((EditText) main.findViewById(R.id.accountFirstName)).getText().toString());

        EditText firstName = main.findViewById(R.id.accountFirstName);
        firstName.setText("Camila");
        ((EditText) main.findViewById(R.id.accountCity)).setText("Villeurbanne");
        // The Done action on the first name sends the edited fields, and the first answer must
        // bring both the name and the city.
        firstName.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppTestHelper.waitFor("the name and city on the server", () -> answered.get() == 1
                && cloud("enduser/mainAccount").optJSONObject("endUser").optString("firstName").equals("Camila")
                && cloud("setup/location").optString("city").equals("Villeurbanne"));

        pick(main, R.id.accountCountry, "Belgium");
        AppTestHelper.waitFor("the country on the server", () -> answered.get() == 2 && cloud("setup/location").optString("country").equals("Belgium"));
        // The time zone is chosen by its shown label and saved as its zone id.
        pick(main, R.id.accountTimeZone, "(UTC+01:00) Brussels");
        AppTestHelper.waitFor("the time zone on the server", () -> answered.get() == 3 && cloud("setup/location").optString("timezone").equals("Europe/Brussels"));

        main.findViewById(R.id.btn_start_location).performClick();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.85);
        here.setLongitude(4.35);
        shadowOf(locations).simulateLocation(here);
        // The location change is not counted, so only the stored latitude is awaited; optString
        // reads it as text.
        AppTestHelper.waitFor("the location on the server", () -> cloud("setup/location").optString("latitude").equals("50.85"));

        ViewPager pager = main.findViewById(R.id.view_pager);
        // Page 1 lists the boxes; idle lets it lay out before the screen's text is read.
        pager.setCurrentItem(1);
        AppTestHelper.idle();
        String boxes = AppTestHelper.describe(main);
        assertTrue(boxes, boxes.contains(main.getString(R.string.account_box_pin, "1605-8346-2791")));
        assertTrue(boxes.contains(main.getString(R.string.account_box_connected)));
        assertTrue(boxes.contains(main.getString(R.string.account_box_wifi, "Maison-WiFi")));
    }
}
