package com.drarefen.kizyplay.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A time zone offered by the account forms: the text shown and the time zone id sent to the
 * server.
 */
public class Timezone {
    private final String m_timezone;
    private final String m_overkiz_tz;

    public Timezone(String timezone, String overkizTz) {
        m_timezone = timezone;
        m_overkiz_tz = overkizTz;
    }

    public String getTimezone() {
        return m_timezone;
    }

    public String getOverkizTz() {
        return m_overkiz_tz;
    }

    /**
     * Reads a JSON array of {"timezone", "overkizTz"} objects (res/raw/timezones) and closes the
     * stream. The list keeps the file's order; an unreadable file gives an empty list.
     */
    public static List<Timezone> loadFromFile(InputStream stream) {
        List<Timezone> list = new ArrayList<>();
        try {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                content.write(buffer, 0, read);
            }
            stream.close();
            JSONArray array = new JSONArray(new String(content.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                list.add(new Timezone(object.getString("timezone"), object.getString("overkizTz")));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
