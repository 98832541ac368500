/*
 * Signs in against the CloudServer of the base class and drives the main screen through its menu:
 * every entry but the last, the dashboard's history of executions, the back button and logging
 * out. The other screen tests reuse chooseInMenu and openMenu to reach a list by menu position;
 * here position 6 is checked to open the dashboard. Executions are started on the light through
 * DeviceSteeringActivityTest.openLight and found in DashboardManager's history before the
 * dashboard is opened.
 */
package com.drarefen.kizyplay.activities;

import static com.drarefen.kizyplay.AppTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.kizyplay.CloudScreenTestBase;
import com.drarefen.kizyplay.R;
import com.drarefen.epos.manager.DashboardManager;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.models.HistoryExecution;
import com.drarefen.kizyplay.fragments.about.AboutFragment;
import com.drarefen.kizyplay.fragments.dashboard.DashboardHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

/**
 * The main screen: its menu, the about screen, the activity history and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends CloudScreenTestBase {

    @Test
    public void theMenuOpensEachOfItsFragments() {
        MainActivity main = signIn();
        // the last entry logs out
        for (int i = 0; i < main.<RecyclerView>findViewById(R.id.rv_menu_items).getAdapter().getItemCount() - 1; i++) {
            Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            String label = chooseInMenu(main, i);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // Each choice must put a different fragment in the container, with its view created
            // and its label as the action bar title; the label also serves as the failure message.
            assertNotSame(label, before, shown);
            assertNotNull(label, shown.getView());
            assertEquals(label, main.getSupportActionBar().getTitle().toString());
            if (shown instanceof AboutFragment) {
                // The version text on the about screen is waited for rather than read at once.
                waitFor("the version", () -> describe(main).contains("1.2.0 (51)"));
            }
        }
    }

    @Test
    public void theDashboardListsTheExecutionsThatJustRan() {
        MainActivity main = signIn();
        DeviceSteeringActivity steering = DeviceSteeringActivityTest.openLight(main);
        steering.findViewById(R.id.btn_open).performClick();
        // Polls until one execution's first command targets the light, so the history holds it
        // before the dashboard is opened.
        waitFor("the execution in the history", () -> {
            for (HistoryExecution execution : DashboardManager.getInstance().getAllHistoryExecutions()) {
                if (execution.getHistoryCommand().get(0).getDeviceUrl().equals(DeviceSteeringActivityTest.LIGHT)) {
                    return true;
                }
            }
            return false;
        });
        pressBack();

        // Position 6 is the dashboard, as the next line asserts.
        chooseInMenu(main, 6);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DashboardHomeFragment);
        waitFor("the execution listed", () -> describe(main).contains("Lumière entrée"));
    }

    @Test
    public void theDashboardListsTheExecutionOfADeviceSinceRemoved() {
        MainActivity main = signIn();
        DeviceSteeringActivityTest.openLight(main).findViewById(R.id.btn_open).performClick();
        waitFor("the execution in the history", () -> !DashboardManager.getInstance().getAllHistoryExecutions().isEmpty());
        pressBack();
        // Removed straight through DeviceManager, so the history keeps an execution whose device
        // no longer exists.
        DeviceManager.getInstance().deleteDevice(DeviceSteeringActivityTest.LIGHT);
        waitFor("the removal of the light", () -> DeviceManager.getInstance().getDeviceByUrl(DeviceSteeringActivityTest.LIGHT) == null);

        // Opens the dashboard again at position 6.
        chooseInMenu(main, 6);
        // the day's header, then the execution
        assertNotNull(main.<RecyclerView>findViewById(R.id.rv_list_history).findViewHolderForAdapterPosition(1));
    }

    @Test
    public void backTwiceLogsOutToTheLoginScreen() {
        MainActivity main = signIn();
        pressBack();
        // The first back leaves the screen open; only the second finishes it and starts login.
        assertFalse(main.isFinishing());
        pressBack();
        assertTrue(main.isFinishing());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default is true, so this passes only if the extra is present and false: login must
        // not sign in again by itself.
        assertFalse(login.getBooleanExtra(LoginActivity.EXTRA_AUTO_CONNECT, true));
        // Started by hand, the login screen still shows the email that was signed in.
        assertTrue(describe(start(login)).contains("[field Email: " + EMAIL + "]"));
    }

    @Test
    public void backClosesAnOpenMenuFirst() {
        MainActivity main = signIn();
        openMenu(main);
        pressBack();
        waitFor("the menu to close", () -> main.findViewById(R.id.menu_container).getVisibility() != View.VISIBLE);
        // No toast: back closed the menu instead of beginning the two-step quit of the test above.
        assertNull("no quit warning", ShadowToast.getLatestToast());
        assertFalse(main.isFinishing());
    }

    static RecyclerView openMenu(MainActivity main) {
        // the home button opens it while its icon is opaque; Robolectric's legacy graphics report
        // the alpha of every bitmap as 0, so the test calls what that button calls
        main.showMenu();
        // Runs the menu's opening on the looper before its visibility is checked.
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_container).getVisibility());
        return main.findViewById(R.id.rv_menu_items);
    }

    /**
     * Opens the menu, chooses its entry at position and waits for the menu to close; returns the
     * entry's label.
     */
    public static String chooseInMenu(MainActivity main, int position) {
        RecyclerView items = openMenu(main);
        // Scrolls first, because a RecyclerView binds view holders only for laid-out positions and
        // findViewHolderForAdapterPosition gives null for the others; idle lets that layout pass
        // run.
        items.scrollToPosition(position);
        idle();
        View item = items.findViewHolderForAdapterPosition(position).itemView;
        String label = ((TextView) item.findViewById(R.id.tv_menu_label)).getText().toString();
        item.performClick();
        // Returns only once the menu has closed, so callers see the chosen screen.
        waitFor("the menu to close", () -> main.findViewById(R.id.menu_container).getVisibility() != View.VISIBLE);
        return label;
    }
}
