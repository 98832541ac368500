/*
 * Shows a single rocker card with a top and a bottom button, plus a setup button that toggles
 * between pressing the buttons and editing them. Pressing passes "A0" for the top or "A1" for the
 * bottom to startCommands. sendCommands then tests the discrete trigger stored in
 * SetupTriggerManager under the device URL with that key. In edit mode the card is half
 * transparent and two edit areas replace the images; they send an EDIT special action with the
 * same key through notifySpecialActionClicked. onFinishInflate binds every view and listener, and
 * the listeners rely on those fields being set.
 */
package com.drarefen.app.devices.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.drarefen.app.R;
import com.drarefen.app.devices.INRockerSwitchx1Controller;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DiscreteTrigger;

import java.util.ArrayList;
import java.util.List;

public class INRockerSwitchx1ControllerView extends KizyDeviceView<INRockerSwitchx1Controller> {

    /**
     * Special action name handed to notifySpecialActionClicked together with the device and the
     * button key.
     */
    public static final String SPECIAL_ACTION_EDIT = "EDIT";

    /**
     * Top maps to "A0" and bottom to "A1"; the same strings go to the trigger test and to the edit
     * action.
     */
    public static final String KEY_TOP = "A0";
    public static final String KEY_BOTTOM = "A1";

    private CardView m_card_remote = null;

    private ImageView m_img_btn_up;
    private ImageView m_img_btn_down;

    private RelativeLayout m_btn_edit_up;
    private RelativeLayout m_btn_edit_down;

    private LinearLayout m_btn_setup_remote_controller = null;

    /**
     * Only the top image's id is tested, and every other click falls through to the bottom key.
     */
    private OnClickListener m_widget_event_click_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.img_btn_up) {
                startCommands(KEY_TOP);
            } else {
                startCommands(KEY_BOTTOM);
            }
        }
    };

    /**
     * The mode is read from the top image: visible means normal mode, so tapping switches to
     * configuration, and hidden means the reverse. Both branches flip all four views together, so
     * the images and edit areas never show at once.
     */
    private OnClickListener m_btn_setup_click_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(m_img_btn_up.getVisibility() == View.VISIBLE) {
                // Passer en mode configuration.
                m_card_remote.setAlpha(0.5f);

                m_img_btn_up.setVisibility(View.GONE);
                m_img_btn_down.setVisibility(View.GONE);

                m_btn_edit_up.setVisibility(View.VISIBLE);
                m_btn_edit_down.setVisibility(View.VISIBLE);
            } else {
                // Passer en mode normal.
                m_card_remote.setAlpha(1.0f);
                m_img_btn_up.setVisibility(View.VISIBLE);
                m_img_btn_down.setVisibility(View.VISIBLE);

                m_btn_edit_up.setVisibility(View.GONE);
                m_btn_edit_down.setVisibility(View.GONE);
            }
        }
    };

    /**
     * An id matching neither edit area is ignored rather than mapped to a default.
     */
    private OnClickListener m_btn_edit_click_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.btn_edit_up) {
                notifySpecialActionClicked(getDevice(), SPECIAL_ACTION_EDIT, KEY_TOP);
            } else if(view.getId() == R.id.btn_edit_down) {
                notifySpecialActionClicked(getDevice(), SPECIAL_ACTION_EDIT, KEY_BOTTOM);
            }
        }
    };

    public INRockerSwitchx1ControllerView(Context context) {
        super(context);
    }

    public INRockerSwitchx1ControllerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public INRockerSwitchx1ControllerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Views must be found before the listeners are attached, because the setup listener reads
     * m_img_btn_up and m_card_remote on every click. A missing id makes the matching
     * setOnClickListener call throw.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.m_card_remote = this.findViewById(R.id.card_remote);
        this.m_img_btn_up = this.findViewById(R.id.img_btn_up);
        this.m_img_btn_down = this.findViewById(R.id.img_btn_down);
        this.m_btn_edit_up = this.findViewById(R.id.btn_edit_up);
        this.m_btn_edit_down = this.findViewById(R.id.btn_edit_down);

        this.m_btn_setup_remote_controller = this.findViewById(R.id.btn_setup_remote_controller);

        this.m_img_btn_up.setOnClickListener(this.m_widget_event_click_listener);
        this.m_img_btn_down.setOnClickListener(this.m_widget_event_click_listener);

        this.m_btn_setup_remote_controller.setOnClickListener(this.m_btn_setup_click_listener);

        this.m_btn_edit_up.setOnClickListener(this.m_btn_edit_click_listener);
        this.m_btn_edit_down.setOnClickListener(this.m_btn_edit_click_listener);
    }

    /**
     * Reads args[0] as the key, so a call with no arguments throws. A non-string value is ignored.
     * If SetupTriggerManager has no trigger for this device URL, nothing is tested.
     */
    @Override
    protected void sendCommands(Object...  args) {

        if(args[0] instanceof String) {
            String discreteTriggerKey = (String) args[0];
            DiscreteTrigger discreteTrigger = SetupTriggerManager.getInstance().getDiscreteTriggerByUrl(this.getDevice().getDeviceUrl());
            if(discreteTrigger != null) discreteTrigger.test(discreteTriggerKey);
            return;
        }
    }

    /**
     * No command is ever added, so the result is always an empty list; args[0] is still read, so
     * args cannot be empty.
     */
    @Override
    protected List<Command> getCommands(Object... args) {
        List<Command> commands = new ArrayList<>();
        boolean isArgString = args[0] instanceof String;
        return commands;
    }

    @Override
    public void setAction(Action action) {

    }

    @Override
    public void refresh() {

    }
}
