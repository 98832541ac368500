/*
 * A text view used as a command button. It adds only the standard constructors and a listener
 * interface whose callback receives the INCommand and a title.
 */
package com.drarefen.app.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.drarefen.app.models.INCommand;

/**
 * Button of one of the commands a device offers (see InstallerDevice.getCommands).
 */
public class CommandView extends AppCompatTextView {

    public CommandView(Context context) {
        super(context);
    }

    public CommandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnCommandClickListener {
        void onCommandClick(INCommand command, String title);
    }
}
