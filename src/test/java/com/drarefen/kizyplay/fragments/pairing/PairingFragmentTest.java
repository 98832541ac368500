package com.drarefen.kizyplay.fragments.pairing;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.kizyplay.AppTestHelper;
import com.drarefen.kizyplay.KizyPlay;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.MainActivity;
import com.drarefen.kizyplay.activities.pairing.PairingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

import cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class PairingFragmentTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = new CloudServer().start(0);
        KizyPlay.setServer("http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    public static MainActivity signIn() {
        Activity login = AppTestHelper.startLauncher();
        ((EditText) login.findViewById(R.id.activity_login_email_address_editText)).setText("home@example.com");
        ((EditText) login.findViewById(R.id.activity_login_password_editText)).setText("Maison2024");
        login.findViewById(R.id.activity_login_sign_in_button).performClick();
        return (MainActivity) AppTestHelper.startNext(login);
    }

    /** The shown view whose text is text, or an ancestor that takes clicks. */
    public static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the list of a TitledRecyclerView to the row that shows text. */
    static View row(MainActivity main, int titled_list, String text) {
        ViewGroup titled = main.findViewById(titled_list);
        RecyclerView list = null;
        for (int i = 0; i < titled.getChildCount(); i++) {
            if (titled.getChildAt(i) instanceof RecyclerView) {
                list = (RecyclerView) titled.getChildAt(i);
            }
        }
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            AppTestHelper.idle();
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            if (find(row, text) != null) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Opens the menu from the toolbar and chooses the entry that shows label. */
    public static void openMenu(MainActivity main, int label) {
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        AppTestHelper.idle();
        RecyclerView items = main.findViewById(R.id.rv_menu_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (find(items.getChildAt(i), main.getString(label)) != null) {
                items.getChildAt(i).performClick();
            }
        }
        AppTestHelper.runFor(Duration.ofSeconds(1));
    }

    @Test
    public void anIoActuatorPairedFromTheMenuShowsInTheHomeList() {
        final MainActivity main = signIn();
        openMenu(main, R.string.menu_pairing);
        row(main, R.id.rv_list_protocols, "Z-Wave");
        row(main, R.id.rv_list_protocols, main.getString(R.string.protocol_brands));
        row(main, R.id.rv_list_protocols, "io-homecontrol").performClick();

        Activity types = AppTestHelper.startNext(main);
        ListView list = types.findViewById(R.id.lv_pairing_choose);
        list.performItemClick(list.getChildAt(0), 0, 0);
        final Activity pairing = AppTestHelper.startNext(types);
        assertTrue(pairing instanceof PairingActivity);
        pairing.findViewById(R.id.btn_start_pairing).performClick();
        AppTestHelper.waitFor("the paired device", () -> AppTestHelper.describe(pairing).contains("1 device added"));

        pairing.findViewById(R.id.btn_close_pairing).performClick();
        assertTrue(pairing.isFinishing());
        openMenu(main, R.string.menu_home);
        row(main, R.id.trv_list_devices, "Lampe bureau");
    }

    @Test
    public void aFailedPairingIsShown() {
        final MainActivity main = signIn();
        openMenu(main, R.string.menu_pairing);
        row(main, R.id.rv_list_protocols, "EnOcean").performClick();
        Activity types = AppTestHelper.startNext(main);
        ListView list = types.findViewById(R.id.lv_pairing_choose);
        list.performItemClick(list.getChildAt(0), 0, 0);
        final Activity pairing = AppTestHelper.startNext(types);
        pairing.findViewById(R.id.btn_start_pairing).performClick();
        AppTestHelper.waitFor("the failure", () -> AppTestHelper.describe(pairing).contains(pairing.getString(R.string.pairing_failed, "")));
    }
}
