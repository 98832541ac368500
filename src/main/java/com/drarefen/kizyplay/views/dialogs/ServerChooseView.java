/*
 * Lets the user pick a server by combining a kind, chosen with four radio buttons, with a number
 * or host label typed in a text field, and shows the resulting address live. getServerName builds
 * the address from the current widget state, and setServerName does the reverse, parsing an
 * address back into a radio choice and field text. Radio changes and edits to the field both call
 * updateServerName, which recomputes the address and writes it to the label. Once init has
 * attached the listeners, each such change refreshes the label.
 */
package com.drarefen.kizyplay.views.dialogs;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drarefen.kizyplay.R;

import java.net.URL;

public class ServerChooseView extends LinearLayout {
    private RadioButton m_radio_dev;
    private RadioButton m_radio_std;
    private RadioButton m_radio_ha;
    private RadioButton m_radio_local;
    private EditText m_edit_server_number;
    private TextView m_current_server_name;

    public ServerChooseView(Context context) {
        super(context);
        init();
    }

    public ServerChooseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ServerChooseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by each constructor after the superclass constructor has run, so the
     * field-initialized listeners further down already exist when they are attached here.
     */
    public void init() {
        inflate(getContext(), R.layout.dialog_server_selection, this);

        m_radio_dev = findViewById(R.id.radio_dev);
        m_radio_std = findViewById(R.id.radio_std);
        m_radio_ha = findViewById(R.id.radio_ha);
        m_radio_local = findViewById(R.id.radio_local);
        m_edit_server_number = findViewById(R.id.server_number);
        m_current_server_name = findViewById(R.id.current_server_name);

        // These defaults are set before any listener is attached, so they trigger no label
        // refresh.
        m_radio_std.setChecked(true);
        m_edit_server_number.setText("1");

        m_radio_dev.setOnCheckedChangeListener(m_radio_checked_changed);
        m_radio_std.setOnCheckedChangeListener(m_radio_checked_changed);
        m_radio_ha.setOnCheckedChangeListener(m_radio_checked_changed);
        m_radio_local.setOnCheckedChangeListener(m_radio_checked_changed);
        m_edit_server_number.addTextChangedListener(m_edit_server_number_watcher);
    }

    /**
     * A local choice returns plain http with the field text as the whole first host label, e.g.
     * text "box" gives host label box. The other choices use https with a label of prefix, number
     * and "-1", e.g. ha with 7 gives ha7-1. The field text is not validated here.
     */
    public String getServerName() {
        String url;
        if (m_radio_local.isChecked())
            return "http://" + m_edit_server_number.getText().toString() + ".overkiz.com";

        url = "https://";
        if (m_radio_dev.isChecked())
            url += "dev";
        else if (m_radio_std.isChecked())
            url += "std";
        else if (m_radio_ha.isChecked())
            url += "ha";

        url += m_edit_server_number.getText().toString();
        url += "-1.overkiz.com";

        // this server uses a dedicated URL taken from resources
        if (url.equalsIgnoreCase("https://ha101-1.overkiz.com"))
            return getContext().getString(R.string.ha101_server_url);

        return url;
    }

    /**
     * Splits the first dot-separated host label into a prefix (dev, std or ha) and the digits up
     * to the first dash, e.g. label std12-1 checks std and puts 12 in the field. Any other label
     * checks local and is copied whole into the field.
     */
    public void setServerName(String url) {
        try {
            String str_server_number;
            str_server_number = new URL(url).getHost().split("\\.")[0];
            // Number input is set first and only the local branch switches back to text. Checking
            // a radio also fires the shared listener, which resets the input type and refreshes
            // the label.
            m_edit_server_number.setInputType(InputType.TYPE_CLASS_NUMBER);

            if (str_server_number.substring(0,3).equals("dev")) {
                m_radio_dev.setChecked(true);
                // parseInt drops leading zeros, so std007-1 yields 7. A label shorter than the
                // prefix, or one lacking a dash, throws, and the catch below keeps any widget
                // changes already made.
                int nServer = Integer.parseInt(str_server_number.substring(3, str_server_number.indexOf("-")));
                m_edit_server_number.setText("" + nServer);
            }
            else if (str_server_number.substring(0, 3).equals("std")) {
                m_radio_std.setChecked(true);
                int nServer = Integer.parseInt(str_server_number.substring(3, str_server_number.indexOf("-")));
                m_edit_server_number.setText("" + nServer);
            }
            else if (str_server_number.substring(0, 2).equals("ha")) {
                m_radio_ha.setChecked(true);
                int nServer = Integer.parseInt(str_server_number.substring(2, str_server_number.indexOf("-")));
                m_edit_server_number.setText("" + nServer);
            }
            else {
                m_radio_local.setChecked(true);
                m_edit_server_number.setText(str_server_number);
                m_edit_server_number.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        } catch (Exception e) {
            // A parse failure, including a malformed URL, is only printed; the label refresh after
            // the block still runs.
            e.printStackTrace();
        }
        updateServerName();
    }

    /**
     * Shared by the four radios. It refreshes the label and picks the keyboard: text for a local
     * host label, numbers otherwise.
     */
    private CompoundButton.OnCheckedChangeListener m_radio_checked_changed = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateServerName();
            if (m_radio_local.isChecked())
                m_edit_server_number.setInputType(InputType.TYPE_CLASS_TEXT);
            else
                m_edit_server_number.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    };

    private TextWatcher m_edit_server_number_watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Refreshes the label on every keystroke; the other two callbacks are left empty.
            updateServerName();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void updateServerName() {
        m_current_server_name.setText(getServerName());
    }
}
