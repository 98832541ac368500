/*
 * Shows a double rocker card with four buttons, each mapped to a two-character key: plus to "A0",
 * minus to "B0", empty to "B1" and full to "A1". A setup button toggles between normal mode, where
 * tapping an image passes its key to startCommands, and configuration mode. In configuration mode
 * the card is dimmed to half opacity and four edit areas report an EDIT special action with the
 * same key. sendCommands tests the discrete trigger held by SetupTriggerManager for the device URL
 * with the key it receives. onFinishInflate must bind all nine views before any click is handled.
 */
package com.drarefen.app.devices.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.drarefen.app.R;
import com.drarefen.app.devices.INRockerSwitchx2Controller;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DiscreteTrigger;

import java.util.ArrayList;
import java.util.List;

public class INRockerSwitchx2ControllerView extends KizyDeviceView<INRockerSwitchx2Controller> {

    /**
     * Action name given to notifySpecialActionClicked; the receiver tells which of the four
     * buttons is being edited from the key that follows it.
     */
    public static final String SPECIAL_ACTION_EDIT = "EDIT";

    /**
     * The letter selects the rocker (A left, B right) and the digit selects the position (0 top, 1
     * bottom). For example, the minus image sends "B0", which is top right.
     */
    public static final String KEY_TOP_LEFT = "A0";
    public static final String KEY_TOP_RIGHT = "B0";
    public static final String KEY_BOTTOM_LEFT = "A1";
    public static final String KEY_BOTTOM_RIGHT = "B1";

    private CardView m_card_remote = null;

    private ImageView m_img_btn_plus = null;
    private ImageView m_img_btn_minus = null;
    private ImageView m_img_btn_empty = null;
    private ImageView m_img_btn_full = null;

    private ViewGroup m_btn_edit_plus = null;
    private ViewGroup m_btn_edit_minus = null;
    private ViewGroup m_btn_edit_empty = null;
    private ViewGroup m_btn_edit_full = null;

    private LinearLayout m_btn_setup_remote_controller = null;

    /**
     * Three ids are matched explicitly and every other view falls to KEY_BOTTOM_LEFT. Among the
     * four images that is the full image, so adding another view to this listener would silently
     * send "A1".
     */
    private OnClickListener m_btn_click_listeners = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.img_btn_plus) {
                startCommands(KEY_TOP_LEFT);
            } else if(view.getId() == R.id.img_btn_minus) {
                startCommands(KEY_TOP_RIGHT);
            } else if(view.getId() == R.id.img_btn_empty) {
                startCommands(KEY_BOTTOM_RIGHT);
            } else {
                startCommands(KEY_BOTTOM_LEFT);
            }
        }
    };

    /**
     * Plus image visibility serves as the mode flag. All four images and all four edit areas are
     * flipped together in each branch, so a partial change would make the next toggle pick the
     * wrong branch.
     */
    private OnClickListener m_btn_setup_click_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(m_img_btn_plus.getVisibility() == View.VISIBLE) {
                // Passer en mode configuration.
                m_card_remote.setAlpha(0.5f);

                m_img_btn_plus.setVisibility(View.GONE);
                m_img_btn_minus.setVisibility(View.GONE);
                m_img_btn_empty.setVisibility(View.GONE);
                m_img_btn_full.setVisibility(View.GONE);

                m_btn_edit_plus.setVisibility(View.VISIBLE);
                m_btn_edit_minus.setVisibility(View.VISIBLE);
                m_btn_edit_empty.setVisibility(View.VISIBLE);
                m_btn_edit_full.setVisibility(View.VISIBLE);
            } else {
                // Passer en mode normal.
                m_card_remote.setAlpha(1.0f);

                m_img_btn_plus.setVisibility(View.VISIBLE);
                m_img_btn_minus.setVisibility(View.VISIBLE);
                m_img_btn_empty.setVisibility(View.VISIBLE);
                m_img_btn_full.setVisibility(View.VISIBLE);

                m_btn_edit_plus.setVisibility(View.GONE);
                m_btn_edit_minus.setVisibility(View.GONE);
                m_btn_edit_empty.setVisibility(View.GONE);
                m_btn_edit_full.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Uses the same image-to-key mapping as the press listener: full gives bottom left and empty
     * gives bottom right. Here an unmatched id does nothing.
     */
    private OnClickListener m_btn_edit_click_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.btn_edit_plus) {
                notifySpecialActionClicked(getDevice(), SPECIAL_ACTION_EDIT, KEY_TOP_LEFT);
            } else if(view.getId() == R.id.btn_edit_minus) {
                notifySpecialActionClicked(getDevice(), SPECIAL_ACTION_EDIT, KEY_TOP_RIGHT);
            } else if(view.getId() == R.id.btn_edit_full) {
                notifySpecialActionClicked(getDevice(), SPECIAL_ACTION_EDIT, KEY_BOTTOM_LEFT);
            } else if(view.getId() == R.id.btn_edit_empty) {
                notifySpecialActionClicked(getDevice(), SPECIAL_ACTION_EDIT, KEY_BOTTOM_RIGHT);
            }
        }
    };

    public INRockerSwitchx2ControllerView(Context context) {
        super(context);
    }

    public INRockerSwitchx2ControllerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public INRockerSwitchx2ControllerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Card, images, edit areas and setup button are all fetched before any listener is attached;
     * the listeners read these fields on each click, so a missing id in the layout fails here or
     * on the first tap.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.m_card_remote = this.findViewById(R.id.card_remote);

        this.m_img_btn_plus = this.findViewById(R.id.img_btn_plus);
        this.m_img_btn_minus = this.findViewById(R.id.img_btn_minus);
        this.m_img_btn_empty = this.findViewById(R.id.img_btn_empty);
        this.m_img_btn_full = this.findViewById(R.id.img_btn_full);

        this.m_btn_edit_plus = this.findViewById(R.id.btn_edit_plus);
        this.m_btn_edit_minus = this.findViewById(R.id.btn_edit_minus);
        this.m_btn_edit_empty = this.findViewById(R.id.btn_edit_empty);
        this.m_btn_edit_full = this.findViewById(R.id.btn_edit_full);

        this.m_btn_setup_remote_controller = this.findViewById(R.id.btn_setup_remote_controller);

        this.m_img_btn_plus.setOnClickListener(this.m_btn_click_listeners);
        this.m_img_btn_minus.setOnClickListener(this.m_btn_click_listeners);
        this.m_img_btn_empty.setOnClickListener(this.m_btn_click_listeners);
        this.m_img_btn_full.setOnClickListener(this.m_btn_click_listeners);

        this.m_btn_setup_remote_controller.setOnClickListener(this.m_btn_setup_click_listener);

        this.m_btn_edit_plus.setOnClickListener(this.m_btn_edit_click_listener);
        this.m_btn_edit_minus.setOnClickListener(this.m_btn_edit_click_listener);
        this.m_btn_edit_empty.setOnClickListener(this.m_btn_edit_click_listener);
        this.m_btn_edit_full.setOnClickListener(this.m_btn_edit_click_listener);
    }

    /**
     * Requires at least one argument, since args[0] is read unconditionally. Only a String first
     * argument is acted on, and when no discrete trigger exists for the device URL the key is
     * dropped.
     */
    @Override
    protected void sendCommands(Object... args) {

        if(args[0] instanceof String) {
            String discreteTriggerKey = (String) args[0];
            DiscreteTrigger discreteTrigger = SetupTriggerManager.getInstance().getDiscreteTriggerByUrl(this.getDevice().getDeviceUrl());
            if(discreteTrigger != null) discreteTrigger.test(discreteTriggerKey);
            return;
        }
    }

    /**
     * Returns an empty list whatever is passed, though an empty args array still throws on
     * args[0].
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
