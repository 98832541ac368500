/*
 * Signs in, opens the messages entry of the main menu, and checks that the screen shows the unread
 * count and two notification rows, each with its expected text. Menu entries are picked by
 * position.
 */
package com.drarefen.kizyplay.fragments.message;

import static com.drarefen.kizyplay.AppTestHelper.*;
import static org.junit.Assert.assertTrue;

import com.drarefen.kizyplay.CloudScreenTestBase;
import com.drarefen.kizyplay.activities.MainActivity;
import com.drarefen.kizyplay.activities.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The messages screen, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageHomeFragmentTest extends CloudScreenTestBase {

    @Test
    public void theMessagesListTheInteractiveNotificationsWithTheUnreadCount() {
        MainActivity main = signIn();
        // Position 5 is the messages entry. Like the pairing test's MENU_ constants, it must
        // follow the menu's order.
        MainActivityTest.chooseInMenu(main, 5);
        // The count is shown asynchronously, so the screen is polled for it before any row is
        // read.
        waitFor("the unread count", () -> describe(main).contains("2 new messages"));
        assertTrue(describe(findRow(main, "Bienvenue")).contains("Votre box est connectée"));
        assertTrue(describe(findRow(main, "Mise à jour")).contains("version 2024.1.4"));
    }
}
