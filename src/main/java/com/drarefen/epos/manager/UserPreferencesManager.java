package com.drarefen.epos.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.UserPreferenceManagerListener;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.UserPreference;
import com.drarefen.epos.requests.EPRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;

/**
 * This is a manager for User preference
 * It allows you to get, create or update a user preference
 */
public class UserPreferencesManager implements EPOSManager, EventListener {
    @Nullable
    private static UserPreferencesManager sInstance;
    @NonNull
    private Map<String, UserPreference> mUserPreferenceByOid;

    private static final Class<UserPreferencesManager> TAG = UserPreferencesManager.class;

    private UserPreferencesManager() {
        mUserPreferenceByOid = new HashMap<>();
        mListeners = new HashMap<>();
    }

    public static UserPreferencesManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserPreferencesManager();
        }
        return sInstance;
    }

    @Override
    public void initialize() {
        // Preferences change through poll events, so onEventReceived only runs after this
        // registration.
        PollManager.getInstance().registerEventListener(this);
    }

    @Override
    public void clear() {
        mUserPreferenceByOid.clear();
        // Listeners are dropped along with the data, so they must register again after a clear.
        mListeners.clear();
    }

    /**
     * Replaces the whole map with a concurrent copy, and events received afterwards update this
     * copy rather than the map passed in.
     */
    public void setUserPreferenceByOidMap(@NonNull Map<String, UserPreference> userPreferences) {
        ConcurrentMap<String, UserPreference> concurrentMap = new ConcurrentHashMap<>();

        for (Map.Entry<String, UserPreference> entry : userPreferences.entrySet()) {
            concurrentMap.put(entry.getKey(), entry.getValue());
        }

        mUserPreferenceByOid = concurrentMap;
    }

    /**
     * Get a user preference given 2 part
     * The case of the given preference strings doesn't matter
     * ex : preference_first = MODE preference_second = FREEZE, the method will return the preference with the name MODE_FREEZE_AWAY
     *
     * @param preference_first  first part of the preference name
     * @param preference_second second part of the preference name
     * @return NULL if no user preference was found
     */
    @Nullable
    public UserPreference getUserPreference(@Nullable String preference_first, @Nullable String preference_second) {
        if (TextUtils.isEmpty(preference_first) || TextUtils.isEmpty(preference_second))
            return null;

        // Values are copied to an array first so the loop reads a fixed snapshot. When several
        // names match, the first in the map's iteration order wins.
        UserPreference[] tmp = mUserPreferenceByOid.values().toArray(new UserPreference[0]);
        for (UserPreference userPreference : tmp) {
            String preferenceName = userPreference.getName();
            if (preferenceName != null
                    && preferenceName.toLowerCase().contains(preference_first.toLowerCase())
                    && preferenceName.toLowerCase().contains(preference_second.toLowerCase())) {
                return userPreference;
            }
        }
        return null;
    }

    /**
     * This method gives the first user preference whose name is contained in the query, ignoring case
     *
     * @param query the query to check against the User Preference name
     * @return the first user preference
     */
    @Nullable
    public UserPreference getFirstUserPreferenceByName(@NonNull String query) {
        return getFirstUserPreferenceByName(query, false);
    }

    /**
     *
     * @param query the query to check against the User Preference name
     * @param isExactStrings if isExactStrings is true, the name must equal the query, ignoring case
     * @return the first user preference
     */
    @Nullable
    public UserPreference getFirstUserPreferenceByName(@NonNull String query, boolean isExactStrings) {
        if (TextUtils.isEmpty(query))
            return null;

        UserPreference[] tmp = mUserPreferenceByOid.values().toArray(new UserPreference[0]);
        for (UserPreference userPreference : tmp) {
            if (!TextUtils.isEmpty(userPreference.getName())) {
                if (isExactStrings) {
                    if (query.equalsIgnoreCase(userPreference.getName())) {
                        return userPreference;
                    }
                } else {
                    // Not exact means the query must contain the name, not the reverse. For
                    // example, query "mode_freeze_away" matches a preference named "MODE_FREEZE".
                    if (query.toLowerCase().contains(userPreference.getName().toLowerCase())) {
                        return userPreference;
                    }
                }
            }

        }
        return null;
    }

    @NonNull
    public Map<String, UserPreference> getAllUserPreferences() {
        return mUserPreferenceByOid;
    }

    @Override
    public void onEventReceived(@NonNull EventPoll event) {
        // A preference already stored under the same OID is replaced by the new one.
        if ("EndUserPreferenceCreatedEvent".equals(event.getEventName())) {
            UserPreference userPreference = new UserPreference(event.getPreferenceOID(), event.getPreferenceName(), event.getPreferenceValue());
            mUserPreferenceByOid.put(userPreference.getOID(), userPreference);
            notifyListeners();
        } else if ("EndUserPreferenceUpdatedEvent".equalsIgnoreCase(event.getEventName())) {
            UserPreference userPreference = mUserPreferenceByOid.get(event.getPreferenceOID());
            if (userPreference != null) {
                userPreference.setValue(event.getPreferenceValue());
                notifyListeners();
            }
        } else if ("EndUserPreferenceDeletedEvent".equals(event.getEventName())) {
            // Listeners are notified even if no preference had this OID.
            mUserPreferenceByOid.remove(event.getPreferenceOID());
            notifyListeners();
        }
    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int errorCode, @NotNull String eventName) {

    }

    /**
     * Used as a set: each listener maps to itself, so registering twice keeps one entry.
     */
    @NonNull
    private Map<UserPreferenceManagerListener, UserPreferenceManagerListener> mListeners;

    public void registerListener(@NonNull UserPreferenceManagerListener listener) {
        mListeners.put(listener, listener);
    }

    public void unregisterListener(@NonNull UserPreferenceManagerListener listener) {
        mListeners.remove(listener);
    }

    public void notifyListeners() {
        // The key set is iterated directly, so listeners must not register or unregister from
        // inside onUserPreferenceEvent.
        for (UserPreferenceManagerListener listener : mListeners.keySet()) {
            listener.onUserPreferenceEvent();
        }
    }

    /**
     * Will create a user preference by calling the request manager
     *
     * @param name  name of the preference to create
     * @param value value of the preference to create
     */
    public void createUserPreference(@NonNull String name, @NonNull String value) {
        // Only sends the request, and the local map changes when the matching created event
        // arrives.
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateUserPreference(name, value);
    }

    /**
     * Will update a user preference by calling the request manager
     *
     * @param name  name of the preference to update
     * @param value value of the preference to update
     */
    public void updateUserPreference(@NonNull String name, @NonNull String value) {
        // Only sends the request, and the stored value changes when the updated event arrives.
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdateUserPreference(name, value);
    }
}
