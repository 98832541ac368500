package com.drarefen.kizyplay.models;

import android.content.Context;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * One entry of res/raw/menu_contents.json: {"name", "label" (a string resource name), "fragment"
 * (a class name, absent for the logout entry)}.
 */
public class MenuElement {

    private final String m_name;
    private final String m_label;
    private final String m_fragment_class;

    public MenuElement(Context context, JSONObject json) {
        m_name = json.optString("name");
        int label_id = context.getResources().getIdentifier(json.optString("label"), "string", context.getPackageName());
        m_label = label_id == 0 ? m_name : context.getString(label_id);
        m_fragment_class = json.optString("fragment", null);
    }

    public String getName() {
        return m_name;
    }

    public String getLabel() {
        return m_label;
    }

    /**
     * A new instance of the entry's fragment, or null for an entry without one (logout).
     */
    public Fragment getNewFragment() {
        if (m_fragment_class == null) {
            return null;
        }
        try {
            return (Fragment) Class.forName(m_fragment_class).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("menu fragment " + m_fragment_class, e);
        }
    }
}
