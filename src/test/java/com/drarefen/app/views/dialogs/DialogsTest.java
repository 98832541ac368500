/*
 * Checks two dialogs shown over a plain activity that takes the app theme. CommonDialog is built
 * through its Builder, shows the given title, text and button label, and calls its positive
 * listener on confirm. ServerSelectionDialog shows itself from its constructor, runs its demo
 * callback from the demo button, and on confirm stores the chosen server position and the rail DIN
 * box through LocalDataManager and sets Kizy's static flags. A second dialog reads those stored
 * values back.
 */
package com.drarefen.app.views.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarefen.app.Kizy;
import com.drarefen.app.R;
import com.drarefen.app.managers.LocalDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Kizy.class)
public class DialogsTest {

    private Activity mActivity;
    /**
     * Callback names in call order, so a missing or repeated call shows in the list comparison.
     */
    private final List<String> mCalls = new ArrayList<>();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme comes from the kizyplay R class and is set before any dialog is built from
        // this activity.
        mActivity.setTheme(com.drarefen.kizyplay.R.style.AppTheme);
    }

    @Test
    public void commonDialogShowsItsTextAndCallsBack() {
        CommonDialog dialog = new CommonDialog.Builder(mActivity, CommonDialog.DialogType.WARNING, "Delete the kitchen light?")
                .setTitle("Kitchen light")
                .setConfirmBtnText("Delete")
                .addPositiveDialogListener(d -> {
                    mCalls.add("confirmed");
                    // The listener dismisses the dialog itself; the isShowing check after the
                    // click relies on this.
                    d.dismiss();
                })
                .build();
        dialog.show();

        assertTrue(dialog.isShowing());
        assertEquals("Kitchen light", ((TextView) dialog.findViewById(R.id.common_dialog_title_textView)).getText().toString());
        assertEquals("Delete the kitchen light?", ((TextView) dialog.findViewById(R.id.common_dialog_content_textView)).getText().toString());
        assertEquals("Delete", ((TextView) dialog.findViewById(R.id.common_dialog_confirm_button)).getText().toString());

        dialog.findViewById(R.id.common_dialog_confirm_button).performClick();
        assertEquals(Collections.singletonList("confirmed"), mCalls);
        assertFalse(dialog.isShowing());

        // Without a listener, cancel just closes.
        dialog.show();
        // No negative listener was added, so cancel only closes and mCalls keeps its single entry.
        dialog.findViewById(R.id.common_dialog_cancel_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList("confirmed"), mCalls);
    }

    @Test
    public void serverSelectionKeepsTheChosenServerTypeAndOffersTheDemo() {
        // No reference is returned to the shown dialog, so the shadow's latest dialog is used to
        // reach it.
        new ServerSelectionDialog(mActivity, () -> mCalls.add("demo"));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        RadioGroup servers = shown.findViewById(R.id.server_connection_radio_group);
        // At first opening the first server type is checked.
        assertTrue(((RadioButton) servers.getChildAt(0)).isChecked());

        ((RadioButton) servers.getChildAt(2)).setChecked(true);
        ((CheckBox) shown.findViewById(R.id.server_connection_raildin_checkbox)).setChecked(true);
        // The demo button runs the callback; confirm then stores the choices and closes.
        shown.findViewById(R.id.server_connection_demo_button).performClick();
        shown.findViewById(R.id.common_dialog_confirm_button).performClick();

        assertEquals(Collections.singletonList("demo"), mCalls);
        assertFalse(shown.isShowing());
        // The index of the checked radio button is stored as the string "2" and the checkbox as
        // "true".
        assertEquals("2", LocalDataManager.getInstance().getCrypte("keyServerTypePosition"));
        assertEquals("true", LocalDataManager.getInstance().getCrypte("keyRailDin"));
        // Confirming position 2 with the box checked leaves END_USER true and NATIVE false.
        assertTrue(Kizy.END_USER);
        assertFalse(Kizy.NATIVE);

        // Opened again, it shows the stored choice.
        new ServerSelectionDialog(mActivity, () -> mCalls.add("demo"));
        Dialog again = ShadowDialog.getLatestDialog();
        // The reopened dialog restores the stored radio index and checkbox.
        assertTrue(((RadioButton) ((RadioGroup) again.findViewById(R.id.server_connection_radio_group)).getChildAt(2)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.server_connection_raildin_checkbox)).isChecked());
    }
}
