/*
 * Lists the pairing choices. Each one carries the gateway protocol it pairs, a name string, a
 * colour and an image, which the getters return. The gateway protocol does not pick out one
 * choice: ovp and ovpSensor both map to OVP, and brands has none. getId is the ordinal, so the
 * order of the constants fixes the ids that the pairing screens exchange.
 */
package com.drarefen.app.models;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.drarefen.app.R;

/**
 * The pairing choices, each tied to the gateway protocol it pairs (none for the brands list).
 */
public enum Protocol {
    io(com.drarefen.epos.models.Protocol.IO, R.string.protocol_io, R.color.device_blue, R.drawable.ic_io),
    rts(com.drarefen.epos.models.Protocol.RTS, R.string.protocol_rts, R.color.device_rts_generic, R.drawable.ic_rts_generic),
    /**
     * rtw uses the same image as rts and differs from it only in name and colour.
     */
    rtw(com.drarefen.epos.models.Protocol.RTW, R.string.protocol_rtw, R.color.device_green, R.drawable.ic_rts_generic),
    rtn(com.drarefen.epos.models.Protocol.RTN, R.string.protocol_rtn, R.color.device_red, R.drawable.ic_rtn),
    enocean(com.drarefen.epos.models.Protocol.EN_OCEAN, R.string.protocol_enocean, R.color.base_green, R.drawable.ic_generic),
    zwave(com.drarefen.epos.models.Protocol.ZWAVE, R.string.protocol_zwave, R.color.blue, R.drawable.ic_zwave),
    zigbee(com.drarefen.epos.models.Protocol.ZIGBEE, R.string.protocol_zigbee, R.color.orange, R.drawable.ic_zigbee),
    ovp(com.drarefen.epos.models.Protocol.OVP, R.string.protocol_ovp, R.color.device_blue, R.drawable.ic_io),
    /**
     * Pairs the same OVP gateway protocol as ovp and differs from it only in its name.
     */
    ovpSensor(com.drarefen.epos.models.Protocol.OVP, R.string.protocol_ovp_sensor, R.color.device_blue, R.drawable.ic_io),
    /**
     * Has no gateway protocol, so getEposProtocol returns null for it.
     */
    brands(null, R.string.protocol_brands, R.color.gray, R.drawable.ic_generic);

    @Nullable
    private final com.drarefen.epos.models.Protocol m_epos_protocol;
    @StringRes
    private final int m_name;
    @ColorRes
    private final int m_color;
    @DrawableRes
    private final int m_image;

    Protocol(@Nullable com.drarefen.epos.models.Protocol eposProtocol, @StringRes int name, @ColorRes int color, @DrawableRes int image) {
        m_epos_protocol = eposProtocol;
        m_name = name;
        m_color = color;
        m_image = image;
    }

    /**
     * Id passed between the pairing screens: the position in values().
     */
    public int getId() {
        // Adding, removing or moving a constant shifts the ids of those after it. values()[id]
        // gives the constant back.
        return ordinal();
    }

    @Nullable
    public com.drarefen.epos.models.Protocol getEposProtocol() {
        return m_epos_protocol;
    }

    public String getName(Context context) {
        // Resolved through the context on each call, so the text follows that context's resources.
        return context.getString(m_name);
    }

    @ColorRes
    public int getColorRessource() {
        return m_color;
    }

    @DrawableRes
    public int getResourceImage() {
        return m_image;
    }
}
