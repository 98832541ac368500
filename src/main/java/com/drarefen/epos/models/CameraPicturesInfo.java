/*
 * Holds the picture-listing details of one camera, read from the attributes of a SAX-parsed XML
 * element; sessionId is not among those attributes and stays null until setSessionId is called.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;

import org.xml.sax.Attributes;

public class CameraPicturesInfo {
    private final static Class<CameraPicturesInfo> TAG = CameraPicturesInfo.class;


    private String cameraId;
    private String sessionId;
    /**
     * Number of pictures the element reports, or 0 when it could not be parsed.
     */
    private int totalPictures;
    private String gatewayId;
    private String thumbnailUrlTemplate;
    private String pictureUrlTemplate;

    public CameraPicturesInfo(@NonNull Attributes attrs) {
        try {
            // A missing or non-numeric availablePictures makes parseInt throw; the exception is
            // printed and totalPictures stays 0, while the string attributes below are still read.
            totalPictures = Integer.parseInt(attrs.getValue("availablePictures"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Attributes.getValue returns null for an absent attribute, so each of these fields can be
        // null.
        cameraId = attrs.getValue("cameraId");
        gatewayId = attrs.getValue("gatewayId");
        thumbnailUrlTemplate = attrs.getValue("thumbnailUrlTemplate");
        pictureUrlTemplate = attrs.getValue("pictureUrlTemplate");
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getTotalPictures() {
        return totalPictures;
    }

    public void setTotalPictures(int totalPictures) {
        this.totalPictures = totalPictures;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getThumbnailUrlTemplate() {
        return thumbnailUrlTemplate;
    }

    public void setThumbnailUrlTemplate(String thumbnailUrlTemplate) {
        this.thumbnailUrlTemplate = thumbnailUrlTemplate;
    }

    public String getPictureUrlTemplate() {
        return pictureUrlTemplate;
    }

    public void setPictureUrlTemplate(String pictureUrlTemplate) {
        this.pictureUrlTemplate = pictureUrlTemplate;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }
}
