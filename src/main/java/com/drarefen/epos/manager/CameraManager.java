package com.drarefen.epos.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.CameraManagerListener;
import com.drarefen.epos.models.CameraPicturesInfo;
import com.drarefen.epos.models.Picture;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraManager implements EPOSManager, EPRequestManager.EPRequestManagerListener
{

    private static final Class<CameraManager> TAG                     = CameraManager.class;
    @Nullable
    private static       CameraManager        sInstance               = null;
    @NonNull private     HashMap<String, List<Picture>> mPicturesByCameraId     = new HashMap<>();
    @NonNull private     HashMap<String, CameraPicturesInfo>           mCameraInfoByCameraId = new HashMap<>();
    @NonNull private     HashMap<Integer, String>       mOIDbyRequestId        = new HashMap<>();

    @NonNull
    private HashMap<CameraManagerListener, CameraManagerListener> mListeners = new HashMap<>();


    private CameraManager()
    {
        //default constructor
    }

    public static CameraManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new CameraManager();
        }
        return sInstance;
    }

    @Override
    public void initialize()
    {
        EPRequestManager.getInstance().registerListener(this);
    }

    @Override
    public void clear()
    {
        mPicturesByCameraId.clear();
        mCameraInfoByCameraId.clear();
        // Dropping the request map makes responses to requests still in flight be ignored.
        mOIDbyRequestId.clear();
        mListeners.clear();
    }

    /**
     * @param cameraOid camera oid
     * @param picture picture to add
     */
    public void addPictureToCamera(@NonNull String cameraOid,
                                   Picture picture)
    {

        List<Picture> pictures = mPicturesByCameraId.get(cameraOid);
        if (pictures == null)
        {
            pictures = new ArrayList<>();
            mPicturesByCameraId.put(cameraOid,
                                    pictures);
        }
        // Duplicates, as judged by Picture.equals, are skipped.
        if (!pictures.contains(picture))
        {
            pictures.add(picture);
        }
    }

    /**
     * @param cameraOid : Unique identifier of a Camera.
     * @return : A CameraPicturesInfo Object which represents the global information
     * on the pictures taken by the camera or null.
     */
    @Nullable
    public CameraPicturesInfo getCameraInfo(String cameraOid)
    {
        return mCameraInfoByCameraId.get(cameraOid);
    }

    /**
     * @param cameraOid : Unique identifier of a Camera.
     * @return : A list of Picture belonging to the requested Camera.
     */
    @Nullable
    public List<Picture> getPicturesForCamera(String cameraOid)
    {
        return mPicturesByCameraId.get(cameraOid);
    }

    public void notifyPictureReceivedListeners(String cameraOid,
                                               boolean success)
    {
        // Listeners must not register or unregister from inside a callback, because HashMap
        // iteration would throw ConcurrentModificationException.
        for (CameraManagerListener listener : mListeners.keySet())
        {
            listener.onPicturesReceived(cameraOid,
                                        success);
        }
    }

    @Override
    public void onRequestStarted(int inRequestId,
                                 String inMethodName)
    {
        // NA
    }

    @Override
    public void onRequestComplete(int inRequestId,
                                  @NonNull byte[] inCompletionMessage,
                                  String friendlyURL,
                                  Map<String, String> inEtagMap)
    {
        boolean parseSuccess = false;

        // Removing the entry means each request id is handled once. Ids not in the map belong to
        // other requests and are ignored.
        String cameraOid = mOIDbyRequestId.remove(inRequestId);
        if (cameraOid != null && InitParserManager
                .getInstance()
                .processGetPicturesRange(inCompletionMessage,
                                         inEtagMap))
        {
            parseSuccess = true;
        }

        // A failed parse produces no notification at all.
        if (parseSuccess)
        {
            notifyPictureReceivedListeners(cameraOid,
                                           true);
        }
    }

    @Override
    public void onRequestError(int inRequestId,
                               EPRequest.Error inError,
                               int inResponse,
                               String inResponseMessage,
                               @NonNull byte[] inCompletionMessage,
                               Map<String, String> inEtagMap)
    {
        // The error body is parsed the same way as a success body. Listeners receive success=false
        // for every failed pictures request, whether or not that parse succeeds.
        String cameraOid = mOIDbyRequestId.remove(inRequestId);
        boolean parseSuccess = false;

        if (cameraOid != null && InitParserManager
                .getInstance()
                .processGetPicturesRange(inCompletionMessage,
                                         inEtagMap))
        {
            parseSuccess = true;
        }

        if (parseSuccess || cameraOid != null)
        {
            notifyPictureReceivedListeners(cameraOid, false);
        }
    }

    /**
     * @param listener listener to add
     */
    public void registerListeners(@NonNull CameraManagerListener listener)
    {
        mListeners.put(listener,
                       listener);
    }

    /**
     * @param listener listener to remove
     */
    public void removeListeners(CameraManagerListener listener)
    {
        mListeners.remove(listener);
    }

    /**
     * @param cameraOid cameraOid to which the picture belongs
     * @param pictureId  picture id to remove
     * @param browsingId The browsingID of the camera indicating the current page of pictures.
     */
    public void removePictureFromCamera(String cameraOid,
                                        String pictureId,
                                        String browsingId)
    {
        // The delete request is sent first, and the local copy is removed without waiting for its
        // result.
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startDeletePictures(browsingId,
                                                                                         pictureId);


        List<Picture> pictures = mPicturesByCameraId.get(cameraOid);
        if (pictures != null)
        {
            int index = 0;
            for (Picture pict : pictures)
            {
                // Every stored picture needs a non-null id, or this throws.
                if (pict.getId().equals(pictureId))
                {
                    // Returning right after the removal keeps the for-each iterator from throwing
                    // ConcurrentModificationException. Only the first matching id is removed.
                    pictures.remove(index);
                    return;
                }
                index++;
            }
        }
    }

    /**
     * @param cameraOid camera oid to remove
     */
    public void removePictureListForCamera(@NonNull String cameraOid)
    {
        // Null is stored rather than removing the key. getPicturesForCamera then returns null, and
        // addPictureToCamera starts a new list.
        mPicturesByCameraId.put(cameraOid,
                                null);
    }

    /**
     * @param cameraOid cameraOid to which to list the pictures
     * @param startDate from which time we want the pictures list.
     * @param endDate  to which time we want the pictures list.
     * @param rangeBegin The index of the first picture required.
     * @param numberOfPictures The maximum number of pictures to be sent in the request response.
     */
    public void requestPicturesRange(@NonNull String cameraOid,
                                     long startDate,
                                     long endDate,
                                     int rangeBegin,
                                     int numberOfPictures)
    {

        // Cached pictures and info are dropped before the request, so getPicturesForCamera and
        // getCameraInfo return null until a response is parsed.
        mPicturesByCameraId.remove(cameraOid);
        mCameraInfoByCameraId.remove(cameraOid);
        int inBrowsingId = EPOSAgent
                .getEPOSRequestManagerFactory()
                .getRequestManager()
                .startGetPicturesRange(cameraOid,
                                       startDate,
                                       endDate,
                                       rangeBegin,
                                       numberOfPictures);

        // The request id is recorded against the camera so that the response can be routed back to
        // it.
        mOIDbyRequestId.put(inBrowsingId, cameraOid);
    }

    public void setCameraInfo(@NonNull String cameraOid,
                              @NonNull CameraPicturesInfo info)
    {
        mCameraInfoByCameraId.put(cameraOid, info);
    }
}
