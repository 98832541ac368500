/*
 * Builds CommonDialog through its Builder on a bare Robolectric activity and checks what the shown
 * dialog displays and how its buttons behave. The first test sets every text and listener, then
 * clicks each button in turn. The second builds with only a type and content to see which parts
 * hide and that confirm dismisses. The third expects the builder to refuse the CUSTOM type when it
 * is given only a background color.
 */
package fr.drarefen.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonDialogTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void showsTitleTextAndButtonsAndCallsBackOnEachButton() throws Throwable {
        final List<String> calls = new ArrayList<>();
        // The Builder's third argument is the content text, as the content view check below shows.
        CommonDialog dialog = new CommonDialog.Builder(activity, CommonDialog.DialogType.INFO, "Box found")
                .setTitle("Pairing")
                .setConfirmBtnText("Pair")
                .setCancelBtnText("Later")
                .setBottomBtnText("Help")
                .addPositiveDialogListener(d -> calls.add("confirm"))
                .addNegativeDialogListener(d -> calls.add("cancel"))
                .addBottomButtonListener(d -> calls.add("bottom"))
                .build();
        dialog.show();

        assertEquals("Pairing", text(dialog, R.id.common_dialog_title_textView));
        assertEquals("Box found", text(dialog, R.id.common_dialog_content_textView));
        assertEquals("Pair", text(dialog, R.id.common_dialog_confirm_button));
        assertEquals("Later", text(dialog, R.id.common_dialog_cancel_button));
        assertEquals("Help", text(dialog, R.id.common_dialog_bottom_button));

        // Each click appends one entry, so the list proves both that every listener ran and that
        // each ran in the order of the clicks.
        dialog.findViewById(R.id.common_dialog_confirm_button).performClick();
        dialog.findViewById(R.id.common_dialog_cancel_button).performClick();
        dialog.findViewById(R.id.common_dialog_bottom_button).performClick();

        assertEquals(Arrays.asList("confirm", "cancel", "bottom"), calls);
        // A listener dismisses the dialog itself.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void withoutListenersOnlyConfirmShowsAndItDismisses() throws Throwable {
        CommonDialog dialog = new CommonDialog.Builder(activity, CommonDialog.DialogType.ERROR, "Failed").build();
        dialog.show();

        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_title_textView).getVisibility());
        // The cancel button is INVISIBLE, so it still takes its space in the layout, while the
        // title and bottom button are GONE.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.common_dialog_cancel_button).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_bottom_button).getVisibility());

        dialog.findViewById(R.id.common_dialog_confirm_button).performClick();

        assertFalse(dialog.isShowing());
    }

    @Test
    public void customTypeWithoutHeaderIconIsRefused() {
        try {
            new CommonDialog.Builder(activity, CommonDialog.DialogType.CUSTOM, "Text")
                    .setHeaderBackgroundColor(0xFF00FF00)
                    .build();
            fail();
        } catch (Throwable refused) {
            assertEquals("Set icon and background color with DialogType.CUSTOM", refused.getMessage());
        }
    }

    private static String text(CommonDialog dialog, int id) {
        // The cast to TextView covers the buttons too, since Button extends TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
