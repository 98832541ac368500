/*
 * Checks the singleton encrypted store: values saved with saveCrypte come back from getCrypte but
 * do not appear as text in shared_prefs/local_data.xml. Saving null erases a value. Deleting the
 * key file local_data.key in the no-backup directory makes earlier values unreadable, and
 * getCrypte then returns null.
 */
package com.drarefen.app.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drarefen.app.Kizy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Kizy.class)
public class LocalDataManagerTest {

    @Test
    public void savedValuesComeBackAndAreNotStoredInPlainText() throws Exception {
        LocalDataManager manager = LocalDataManager.getInstance();
        manager.saveCrypte("login", "jane@example.org");
        manager.saveCrypte("password", "S3cret-Passw0rd");

        assertEquals("jane@example.org", manager.getCrypte("login"));
        assertEquals("S3cret-Passw0rd", manager.getCrypte("password"));
        // A key that was never saved reads as null.
        assertNull(manager.getCrypte("current_server"));

        Context context = RuntimeEnvironment.getApplication();
        // The preferences file the encrypted values are written to.
        File file = new File(context.getDataDir(), "shared_prefs/local_data.xml");
        assertTrue(file.exists());
        String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertFalse(stored.contains("jane@example.org"));
        assertFalse(stored.contains("S3cret-Passw0rd"));

        // Saving null forgets the value.
        manager.saveCrypte("password", null);
        assertNull(manager.getCrypte("password"));
    }

    @Test
    public void valuesOfAnotherInstallCannotBeRead() {
        LocalDataManager manager = LocalDataManager.getInstance();
        manager.saveCrypte("login", "jane@example.org");
        // A new install has a new key: the values stored with the old one give nothing.
        Context context = RuntimeEnvironment.getApplication();
        // assertTrue also checks that the key file existed; after deleting it the old value reads
        // as null rather than throwing.
        assertTrue(new File(context.getNoBackupFilesDir(), "local_data.key").delete());
        assertNull(manager.getCrypte("login"));
    }
}
