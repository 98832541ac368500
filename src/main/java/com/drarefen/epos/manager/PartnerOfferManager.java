/*
 * Keeps the list of activated partner offers and tells registered listeners when an activation or
 * deactivation finishes. Requests go through the request manager and are matched by id on
 * callback: the fetch id sits in one int, while activations and deactivations sit in two
 * SparseArrays mapping request id to the offer name. A finished fetch hands the body to
 * InitParserManager; finished activations and deactivations update the local list and notify
 * listeners with success, and errors notify with an EPError. Offers are compared by name, ignoring
 * case.
 */
package com.drarefen.epos.manager;

import android.util.SparseArray;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.PartnerOfferListener;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.PartnerOffer;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PartnerOfferManager implements EPOSManager, EPRequestManager.EPRequestManagerListener {

    // region Fields

    private static PartnerOfferManager sInstance;
    /**
     * -1 means no fetch pending; a new fetch overwrites the id, so only the latest fetch's
     * response is handled.
     */
    private int mGetPartnersRequest;
    @NonNull
    private SparseArray<PartnerOffer> mActivatePartnerRequest;
    @NonNull
    private SparseArray<PartnerOffer> mDeactivatePartnerRequest;

    @NonNull
    private List<PartnerOffer> mPartnerOffers;

    @NonNull
    private List<PartnerOfferListener> mListeners;

    // endregion

    // region Constructor

    private PartnerOfferManager() {
        mGetPartnersRequest = -1;
        mActivatePartnerRequest = new SparseArray<>();
        mDeactivatePartnerRequest = new SparseArray<>();

        mPartnerOffers = new ArrayList<>();
        mListeners = new ArrayList<>();
    }

    // endregion

    // region Public methods

    public static PartnerOfferManager getInstance() {
        if (sInstance == null) {
            sInstance = new PartnerOfferManager();
        }
        return sInstance;
    }

    @Override
    public void initialize() {
        EPRequestManager.getInstance().registerListener(this);
    }

    @Override
    public void clear() {
        mPartnerOffers.clear();
        mListeners.clear();

        resetRequests();
        EPRequestManager.getInstance().unregisterListener(this);
    }

    private void resetRequests() {
        mActivatePartnerRequest.clear();
        mDeactivatePartnerRequest.clear();

        mGetPartnersRequest = -1;
    }

    public void register(@NonNull PartnerOfferListener listener) {
        // Duplicates are skipped via equals, so a listener is notified once per event.
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unregister(@NonNull PartnerOfferListener listener) {
        mListeners.remove(listener);
    }

    public void setPartnerOffers(@Nullable List<PartnerOffer> partnerOffers) {
        // Replaces the whole list; a null argument leaves it empty.
        mPartnerOffers.clear();
        if (partnerOffers != null) mPartnerOffers.addAll(partnerOffers);
    }

    //region getter

    public boolean isActivated(@NonNull PartnerOffer partnerOffer) {
        // Linear scan comparing names ignoring case, so "Shop" matches "SHOP".
        for (PartnerOffer offer : mPartnerOffers) {
            if (offer.getName().equalsIgnoreCase(partnerOffer.getName())) return true;
        }
        return false;
    }

    public boolean isActivated(@NonNull String partnerOfferName) {
        // Wraps the name in a temporary PartnerOffer so the same name comparison applies.
        return isActivated(new PartnerOffer(partnerOfferName));
    }

    @CheckResult
    @NonNull
    public List<PartnerOffer> getPartnerOffers() {
        // Returns the live list itself, so changes made by callers change this manager's state.
        return mPartnerOffers;
    }

    //endregion

    // region Private methods

    private void addPartnerOffer(PartnerOffer partnerOffer) {
        // Skipped when an offer with the same name, ignoring case, is already present.
        if (getPartnerOfferPosition(partnerOffer) == -1) mPartnerOffers.add(partnerOffer);
    }

    private void removePartnerOffer(PartnerOffer partnerOffer) {
        int position = getPartnerOfferPosition(partnerOffer);

        // Removing an offer that is not in the list does nothing.
        if (position == -1) return;

        mPartnerOffers.remove(position);
    }

    private int getPartnerOfferPosition(@Nullable PartnerOffer partnerOffer) {
        // Returns the index of the first name match ignoring case, or -1 for null or no match.
        if (partnerOffer == null) return -1;

        for (int i = 0; i < mPartnerOffers.size(); i++) {
            if (mPartnerOffers.get(i).getName().equalsIgnoreCase(partnerOffer.getName())) {
                return i;
            }
        }
        return -1;
    }

    //endregion

    // region Private methods

    private synchronized void notifyActivate(@NonNull PartnerOffer partnerOffer, boolean success, EPError epError) {
        // Null entries are skipped; each listener gets the offer, the success flag and the error,
        // which is null on success.
        for (PartnerOfferListener listener : mListeners) {
            if (listener != null) listener.onPartnerOfferActivate(partnerOffer, success, epError);
        }
    }

    private synchronized void notifyDeactivate(@NonNull PartnerOffer partnerOffer, boolean success, EPError epError) {
        for (PartnerOfferListener listener : mListeners) {
            if (listener != null)
                listener.onPartnerOfferDeactivate(partnerOffer, success, epError);
        }
    }

    // endregion

    // region Request

    public void startGetPartnerOffers(@NonNull String url) {
        mGetPartnersRequest = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetPartnerOffers(url);
    }

    public void activatePartnerOffer(@NonNull String baseUrl, @NonNull String name) {
        int requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startActivatePartnerOffer(baseUrl, name);
        // Only the name is kept, in a new PartnerOffer; that object is what gets added to the list
        // and passed to listeners on completion.
        mActivatePartnerRequest.put(requestId, new PartnerOffer(name));
    }

    public void deactivatePartnerOffer(@NonNull String baseUrl, @NonNull String name) {
        int requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startDeactivatePartnerOffer(baseUrl, name);
        mDeactivatePartnerRequest.put(requestId, new PartnerOffer(name));
    }

    // endregion

    // region Override methods

    @Override
    public void onRequestStarted(int requestId, String url) {
        // Nothing
    }

    @Override
    public void onRequestComplete(int requestId, @NonNull byte[] byteContent, String contentType, Map<String, String> headers) {
        // Checked in order: fetch, then activation, then deactivation; unknown ids are ignored.
        // Example: id 7 found in mActivatePartnerRequest adds the offer, notifies success, then
        // deletes entry 7.
        if (requestId == mGetPartnersRequest) {
            // Parse content
            InitParserManager.getInstance().processPartnerOffers(byteContent, headers);
            mGetPartnersRequest = -1;
        } else if (mActivatePartnerRequest.get(requestId) != null) {
            addPartnerOffer(mActivatePartnerRequest.get(requestId));
            notifyActivate(mActivatePartnerRequest.get(requestId), true, null);
            mActivatePartnerRequest.delete(requestId);
        } else if (mDeactivatePartnerRequest.get(requestId) != null) {
            removePartnerOffer(mDeactivatePartnerRequest.get(requestId));
            notifyDeactivate(mDeactivatePartnerRequest.get(requestId), true, null);
            mDeactivatePartnerRequest.delete(requestId);
        }
    }

    @Override
    public void onRequestError(int requestId, EPRequest.Error error, int statusCode, String exceptionMessage, byte[] byteContent, Map<String, String> headers) {
        if (requestId == mGetPartnersRequest) {
            // A failed fetch only clears the id; listeners are not told.
            mGetPartnersRequest = -1;
        } else if (mActivatePartnerRequest.get(requestId) != null) {
            // The error's string form becomes the first EPError argument; the offer list is left
            // unchanged on failure.
            notifyActivate(mActivatePartnerRequest.get(requestId), false, new EPError(error + "", exceptionMessage));
            mActivatePartnerRequest.delete(requestId);
        } else if (mDeactivatePartnerRequest.get(requestId) != null) {
            notifyDeactivate(mDeactivatePartnerRequest.get(requestId), false, new EPError(error + "", exceptionMessage));
            mDeactivatePartnerRequest.delete(requestId);
        }
    }


    // endregion
}
