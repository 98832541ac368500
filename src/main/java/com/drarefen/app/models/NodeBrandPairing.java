package com.drarefen.app.models;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * An entry of the pairing-by-brand lists: a brand logo, or a device of that brand shown in a
 * coloured circle. A name id of 0 means no title.
 */
public class NodeBrandPairing {

    public enum ViewType {
        normal,
        circle
    }

    private final ViewType m_view_type;
    @DrawableRes
    private final int m_icon_id;
    @ColorRes
    private final int m_color_id;
    @StringRes
    private final int m_name_id;

    public NodeBrandPairing(ViewType viewType, @DrawableRes int iconId, @ColorRes int colorId, @StringRes int nameId) {
        m_view_type = viewType;
        m_icon_id = iconId;
        m_color_id = colorId;
        m_name_id = nameId;
    }

    public ViewType getViewType() {
        return m_view_type;
    }

    @DrawableRes
    public int getIconId() {
        return m_icon_id;
    }

    @ColorRes
    public int getColorId() {
        return m_color_id;
    }

    @StringRes
    public int getNameId() {
        return m_name_id;
    }
}
