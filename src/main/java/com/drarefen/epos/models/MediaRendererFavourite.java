/*
 * Represents a saved media stream for a renderer device. It is built either directly from a stream
 * URI, its metadata and a device URL, or from a station JSON object, and only the JSON path marks
 * it as a radio station. The stored values are exposed only through getters, so an instance does
 * not change after it is built.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public class MediaRendererFavourite
{
    private String streamURI;
    private String streamURIMetadata;
    private String albumArtURI;
    private String description;
    private String title;
    private String deviceUrl;
    private long timestamp;

    private boolean isRadioStation = false;

    /**
     * Title, album art and description stay null, the timestamp stays 0 and isRadioStation stays
     * false.
     */
    public MediaRendererFavourite(String streamURI, String streamURIMetadata, String deviceUrl)
    {
        this.streamURI = streamURI;
        this.streamURIMetadata = streamURIMetadata;
        this.deviceUrl = deviceUrl;
    }

    /**
     * deviceUrl and timestamp are stored before the null check, so they survive a null JSON
     * object. In that case the stream fields stay null and isRadioStation stays false. With a JSON
     * object, each missing key becomes "" and the flag becomes true.
     */
    public MediaRendererFavourite(@Nullable JSONObject jsonStationJSONObject, String deviceUrl, long timestamp)
    {
        this.deviceUrl = deviceUrl;
        this.timestamp = timestamp;

        if (jsonStationJSONObject == null)
        {
            return;
        }

        streamURI = jsonStationJSONObject.optString("streamURI", "");
        streamURIMetadata = jsonStationJSONObject.optString("streamURIMetadata", "");
        albumArtURI = jsonStationJSONObject.optString("albumArtURI", "");
        description = jsonStationJSONObject.optString("description", "");
        title = jsonStationJSONObject.optString("title", "");
        isRadioStation = true;
    }

    @NonNull
    public String getTitle()
    {
        return title;
    }

    @NonNull
    public String getStreamURI()
    {
        return streamURI;
    }

    @NonNull
    public String getStreamURIMetadata()
    {
        return streamURIMetadata;
    }

    @NonNull
    public String getAlbumArtURI()
    {
        return albumArtURI;
    }

    @NonNull
    public String getDescription()
    {
        return description;
    }

    @Nullable
    public String getDeviceUrl()
    {
        return deviceUrl;
    }

    public boolean isRadioStation()
    {
        return isRadioStation;
    }
}
