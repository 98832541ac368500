package com.drarefen.kizyplay.fragments.pairing;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.kizyplay.AppTestHelper;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.MainActivity;
import com.drarefen.kizyplay.activities.pairing.PairingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class PairingFragmentTest {
    private CloudServer server;

    @Before
    public void startServer() {
        server = AppTestHelper.startCloud();
    }

    @After
    public void stopServer() {
        AppTestHelper.stopCloud(server);
    }

    /**
     * Chooses the menu entry that shows label. The toolbar opens the menu only while its icon is
     * opaque, and Robolectric's legacy graphics read every bitmap's alpha as 0, so the entry is
     * chosen in the menu as it stands.
     */
    public static void chooseInMenu(MainActivity main, int label) {
        RecyclerView items = main.findViewById(R.id.rv_menu_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (((TextView) item.findViewById(R.id.tv_menu_label)).getText().toString().equals(main.getString(label))) {
                item.performClick();
            }
        }
        AppTestHelper.runFor(Duration.ofSeconds(1));
    }

    /** Opens the protocol's pairing, for io and EnOcean through the first kind of device. */
    private static Activity openPairing(MainActivity main, String protocol) {
        chooseInMenu(main, R.string.menu_pairing);
        AppTestHelper.findRow(main, protocol).performClick();
        Activity types = AppTestHelper.startNext(main);
        ListView list = types.findViewById(R.id.lv_pairing_choose);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity pairing = AppTestHelper.startNext(types);
        assertTrue(pairing instanceof PairingActivity);
        return pairing;
    }

    @Test
    public void anIoActuatorPairedFromTheMenuShowsInTheHomeList() {
        MainActivity main = AppTestHelper.signIn();
        final Activity pairing = openPairing(main, "io-homecontrol");
        AppTestHelper.findRow(main, "Z-Wave");
        AppTestHelper.findRow(main, main.getString(R.string.protocol_brands));
        pairing.findViewById(R.id.btn_start_pairing).performClick();
        AppTestHelper.waitFor("the paired device", () -> AppTestHelper.describe(pairing).contains("1 device added"));
        pairing.findViewById(R.id.btn_close_pairing).performClick();
        assertTrue(pairing.isFinishing());
        // back from the kinds of device to the main screen
        AppTestHelper.pressBack();
        AppTestHelper.pressBack();

        chooseInMenu(main, R.string.menu_home);
        AppTestHelper.findRow(main, "Lampe bureau");
    }

    @Test
    public void aFailedPairingIsShown() {
        final Activity pairing = openPairing(AppTestHelper.signIn(), "EnOcean");
        pairing.findViewById(R.id.btn_start_pairing).performClick();
        AppTestHelper.waitFor("the failure", () -> AppTestHelper.describe(pairing).contains(pairing.getString(R.string.pairing_failed, "")));
    }
}
