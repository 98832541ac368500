package com.drarefen.app.models;

import androidx.annotation.StringRes;

import com.drarefen.epos.models.Action;

import java.util.List;

/**
 * A command a device offers for a scenario: its label and the actions it applies.
 */
public class INCommand {

    @StringRes
    private final int m_label;
    private final List<Action> m_actions;

    public INCommand(@StringRes int label, List<Action> actions) {
        m_label = label;
        m_actions = actions;
    }

    @StringRes
    public int getLabel() {
        return m_label;
    }

    public List<Action> getActions() {
        return m_actions;
    }
}
