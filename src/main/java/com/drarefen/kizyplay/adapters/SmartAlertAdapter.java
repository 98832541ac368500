package com.drarefen.kizyplay.adapters;

import com.drarefen.kizyplay.R;

/**
 * The alerts a trigger can send. The effects lists show an alert effect with its colour and name.
 */
public class SmartAlertAdapter {

    public enum AlertType {
        email(R.color.alert_email, R.string.alert_email);

        private final int m_color;
        private final int m_name;

        AlertType(int color, int name) {
            m_color = color;
            m_name = name;
        }

        /**
         * A colour resource id.
         */
        public int getColor() {
            return m_color;
        }

        /**
         * A string resource id.
         */
        public int getName() {
            return m_name;
        }
    }
}
