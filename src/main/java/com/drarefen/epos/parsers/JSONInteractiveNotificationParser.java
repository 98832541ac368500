package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;

import com.drarefen.epos.models.InteractiveNotification;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Parser for the interactive notifications.
 * Used to populate notifications
 */
public class JSONInteractiveNotificationParser extends JSONDefaultParser {

    /**
     * Notifications build up across parse calls until clearHandler() empties the list.
     */
    @NonNull
    List<InteractiveNotification> notifications = new ArrayList<>();

    public JSONInteractiveNotificationParser() {
        super();
    }

    /**
     * Parses the JSON content of an InputStream.
     *
     * @param aInputStream {@link InputStream} to parse
     * @return true if the parsing is successful, false otherwise
     */
    @Override
    public boolean parse(final InputStream aInputStream) {
        if (!super.parse(aInputStream)) {
            return false;
        }

        if (hasError()) {
            return true;
        }

        // Both branches return true; an empty array or a non-array response adds nothing.
        if (mResponseArray != null && mResponseArray.length() != 0) {
            for (int i = 0; i < mResponseArray.length(); i++) {
                final JSONObject currObj = mResponseArray.optJSONObject(i);
                notifications.add(new InteractiveNotification(currObj));
            }

            return true;
        } else {
            return true;
        }
    }

    @Override
    public void clearHandler() {
        super.clearHandler();
        notifications.clear();
    }

    public @NonNull List<InteractiveNotification> getNotifications() {
        return notifications;
    }

}
