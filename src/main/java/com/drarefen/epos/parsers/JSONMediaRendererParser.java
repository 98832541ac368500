/*
 * Reads a media renderer's favourites from an object response. timestamp and deviceURL are read
 * first and handed to every favourite. getFavourites never returns null.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;

import com.drarefen.epos.models.MediaRendererFavourite;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JSONMediaRendererParser extends JSONDefaultParser {
    public final static Class<JSONMediaRendererParser> TAG = JSONMediaRendererParser.class;

    private String setupOID;
    private String deviceUrl;
    private long timestamp;
    private List<MediaRendererFavourite> favourites;

    @Override
    public boolean parse(InputStream aInputStream) {
        if (!super.parse(aInputStream)) {
            return false;
        }

        if (hasError()) {
            return true;
        }

        // These must be read before the loop, because each favourite is built with deviceUrl and
        // timestamp.
        this.timestamp = mResponseObject.optLong("timestamp");
        this.deviceUrl = mResponseObject.optString("deviceURL");
        this.setupOID = mResponseObject.optString("setupOID");

        final JSONArray favoritesJsonArray = mResponseObject.optJSONArray("favorites");
        if (favoritesJsonArray == null) {
            return true;
        }
        for (int i = 0; i < favoritesJsonArray.length(); i++) {
            // The list is created lazily on the first element. An empty or missing favorites array
            // leaves it null until the getter runs.
            if (favourites == null) {
                favourites = new ArrayList<MediaRendererFavourite>(favoritesJsonArray.length());
            }
            // Favourites are appended, so a second parse adds to the first one's list.
            favourites.add(new MediaRendererFavourite(favoritesJsonArray.optJSONObject(i), deviceUrl, timestamp));
        }


        return true;
    }

    @NonNull
    public List<MediaRendererFavourite> getFavourites() {
        // Replaces null with an empty list and keeps it, so later calls return the same instance.
        if (favourites == null) {
            favourites = new ArrayList<>();
        }

        return favourites;
    }

}
