package com.drarefen.app.models;

import androidx.annotation.DrawableRes;

import com.drarefen.epos.enums.RTDeviceType;

/**
 * A kind of RTS/RTW device offered for pairing: its type and the icon shown for it.
 */
public class KizyRTDevice<T extends RTDeviceType> {

    private final T m_rts_device_type;
    @DrawableRes
    private final int m_icon;

    public KizyRTDevice(T rtsDeviceType, @DrawableRes int icon) {
        m_rts_device_type = rtsDeviceType;
        m_icon = icon;
    }

    public T getRtsDeviceType() {
        return m_rts_device_type;
    }

    @DrawableRes
    public int getIcon() {
        return m_icon;
    }
}
