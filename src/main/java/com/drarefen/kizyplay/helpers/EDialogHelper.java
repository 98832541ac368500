/*
 * Builds the app's AlertDialogs and hands the user's choice back through two one-method listener
 * interfaces. Cancel buttons pass null, so they only close the dialog without a callback. The
 * loading dialog is returned so the caller can keep it and later pass it to hideLoadingScreen.
 */
package com.drarefen.kizyplay.helpers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.drarefen.kizyplay.R;

import fr.drarefen.extensions.context.ContextExtensionsKt;

/**
 * The rename, delete and loading dialogs of the screens.
 */
public class EDialogHelper {

    public interface OnRenameDialogEventListener {
        void onConfirm(DialogInterface dialog, String new_name);
    }

    public interface OnDeleteConfirmListener {
        void onDeleteConfirm(DialogInterface dialog);
    }

    /**
     * A field holding current_name; saving hands its text to the listener. The keyboard is hidden
     * through view, a view of the calling screen, when the dialog closes.
     */
    public static void showRenameDialog(Context context, final View view, String current_name, final OnRenameDialogEventListener listener) {
        final EditText edit_name = new EditText(context);
        edit_name.setSingleLine(true);
        edit_name.setText(current_name);
        // Puts the cursor after the last character, so typing appends to the current name.
        edit_name.setSelection(edit_name.getText().length());
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.rename)
                .setView(edit_name)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is passed as typed, even when empty; the listener decides what
                        // to accept. The dialog closes after this returns.
                        listener.onConfirm(dialog, edit_name.getText().toString());
                    }
                })
                .create();
        // Set on the dialog rather than on a button, so the keyboard is hidden on save, cancel,
        // back or a touch outside.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ContextExtensionsKt.hideKeyboard(view.getContext(), view);
            }
        });
        dialog.show();
    }

    public static void showDeleteDialog(Context context, String message, final OnDeleteConfirmListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDeleteConfirm(dialog);
                    }
                })
                .show();
    }

    /**
     * A progress wheel over the screen that the user can't dismiss; hideLoadingScreen closes it.
     */
    public static Dialog showLoadingScreen(Context context) {
        Dialog dialog = new Dialog(context);
        // A ProgressBar made this way spins with no progress value until the dialog is dismissed.
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideLoadingScreen(Dialog dialog) {
        // Accepts null and an already closed dialog, so it can be called twice or before any
        // dialog was shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
