/*
 * Holds one effect of a rule in one of four forms, chosen by which wrapper key it carries: running
 * an action group, a default or custom alert that notifies SMS, email or push targets, or a
 * cancel. The JSON constructor detects the form with getType, then fills only the fields that form
 * uses, and the other fields stay null. Setters let callers build an effect by hand instead.
 * toJSON writes the fields back under the same wrapper key, so parsing and serializing share the
 * key strings held in EffectType.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.parsers.JSONActionGroupParser;
import com.drarefen.epos.sendable.Sendable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Effects implements Sendable {
    public static final String TAG = "Effects";

    /**
     * Starts as unknown so that an effect built from null JSON, or from JSON with no recognised
     * wrapper key, still has a non-null type.
     */
    private EffectType effectType = EffectType.unknown;

    private String id;

    /**
     * Set from the nested localActionGroup object when present. It may coexist with
     * actionGroupOid, and toJSON writes whichever of the two is set.
     */
    @Nullable
    private ActionGroup localActionGroup;
    private String actionGroupOid;

    /**
     * Stays null until parsing or a setter fills it; toJSON treats null as no alert body and
     * writes an empty object for both alert types.
     */
    private List<NotificationType> notificationType;

    /**
     * Target lists are created lazily per notification type, so a list is null unless its type was
     * parsed or the list was set directly.
     */
    private List<String> pushRegistrations;
    private List<String> phoneNumbers;
    private List<String> emailIds;

    private String notificationText;
    private String notificationTitle;

    /**
     * Only the type is set; ids, action group and lists stay null.
     */
    public Effects(EffectType type) {
        setType(type);
    }

    public Effects(EffectType effectType, ActionGroup localActionGroup) {
        this.effectType = effectType;
        this.localActionGroup = localActionGroup;
    }

    public Effects(EffectType effectType, String actionGroupOid) {
        this.effectType = effectType;
        this.actionGroupOid = actionGroupOid;
    }

    /**
     * A null argument leaves every field at its default, including the unknown type.
     */
    public Effects(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        effectType = getType(jsonObject);
        setType(effectType);

        JSONObject json = null;
        try {
            // Because getType already found an object under the chosen key, getJSONObject here
            // normally succeeds; if it throws, parsing stops and id stays null.
            switch (effectType) {
                case ActionGroupEffect:
                    json = jsonObject.getJSONObject(EffectType.ActionGroupEffect.toString());
                    setActionGroupEffect(json);
                    break;
                case DefaultTriggerEffect:
                    json = jsonObject.getJSONObject(EffectType.DefaultTriggerEffect.toString());
                    setDefaultTriggerEffect(json);
                    break;
                case CustomTriggerEffect:
                    json = jsonObject.getJSONObject(EffectType.CustomTriggerEffect.toString());
                    setCustomTriggerEffect(json);
                    break;
                // A cancel effect has no fields of its own beyond id, so its object is fetched
                // only for the id read below.
                case CancelTriggerEffect:
                    json = jsonObject.getJSONObject(EffectType.CancelTriggerEffect.toString());
                    break;
                default:
                    break;
            }

            // json is still null for the unknown type, so id is read only when a recognised
            // wrapper was found.
            if (json != null) {
                this.id = json.optString("id");
            }

        } catch (JSONException e) {
            //ignore
        }
    }

    /**
     * Both parts are optional: a missing localActionGroup leaves the field null, and a missing
     * actionGroupOID makes getString throw, which is swallowed so actionGroupOid stays null.
     */
    private void setActionGroupEffect(JSONObject actionGroupEffect) {
        JSONObject localActionGroup = actionGroupEffect.optJSONObject("localActionGroup");

        if (localActionGroup != null) {
            this.localActionGroup = new JSONActionGroupParser().parseFromJSONObject(localActionGroup);
        }

        try {
            this.actionGroupOid = actionGroupEffect.getString("actionGroupOID");
        } catch (JSONException e) {
            //ignore
        }
    }

    /**
     * A custom alert is a default alert plus text and title, so the shared target parsing runs
     * first; optString yields an empty string when a key is absent.
     */
    private void setCustomTriggerEffect(@NonNull JSONObject customTriggerEffectJSON) {
        setDefaultTriggerEffect(customTriggerEffectJSON);
        notificationText = customTriggerEffectJSON.optString("notificationText");
        notificationTitle = customTriggerEffectJSON.optString("notificationTitle");
    }

    /**
     * Each parsed type pulls its own target array into the matching list, while DASHBOARD reads no
     * targets. A type named twice in the string runs its reader twice and appends its targets
     * twice.
     */
    private void setDefaultTriggerEffect(JSONObject defaultTriggerEffectJSON) {
        notificationType = getNotificationTypeList(defaultTriggerEffectJSON.optString("notificationType"));

        for (NotificationType notificationType : notificationType) {

            if (notificationType.equals(NotificationType.SMS)) {
                addPhoneNumbersForJson(defaultTriggerEffectJSON);

            } else if (notificationType.equals(NotificationType.EMAIL)) {
                addEmailIdsForJson(defaultTriggerEffectJSON);

            } else if (notificationType.equals(NotificationType.PUSH)) {
                addPushRegistrationIdsForJson(defaultTriggerEffectJSON);
            }
        }
    }

    /**
     * Creates the list before looking for the array, so a listed type with no targets still leaves
     * an empty, non-null list.
     */
    private void addEmailIdsForJson(@NonNull JSONObject json) {
        if (emailIds == null) {
            emailIds = new ArrayList<>();
        }

        JSONArray emailTargetsJsonArray = json.optJSONArray("targetEmailAddresses");
        if (emailTargetsJsonArray == null) {
            return;
        }

        for (int i = 0; i < emailTargetsJsonArray.length(); i++) {
            emailIds.add(emailTargetsJsonArray.optString(i));
        }
    }

    /**
     * Same pattern as addEmailIdsForJson, reading targetPushSubscriptions into pushRegistrations
     * when PUSH is listed.
     */
    private void addPushRegistrationIdsForJson(@NonNull JSONObject json) {
        if (pushRegistrations == null) {
            pushRegistrations = new ArrayList<>();
        }

        JSONArray pushSubscriptionJsonArray = json.optJSONArray("targetPushSubscriptions");
        if (pushSubscriptionJsonArray == null) {
            return;
        }

        for (int i = 0; i < pushSubscriptionJsonArray.length(); i++) {
            pushRegistrations.add(pushSubscriptionJsonArray.optString(i));
        }
    }

    /**
     * Same pattern for targetPhoneNumbers, run when SMS is listed.
     */
    private void addPhoneNumbersForJson(@NonNull JSONObject json) {
        if (phoneNumbers == null) {
            phoneNumbers = new ArrayList<>();
        }

        JSONArray phoneNumberJsonArray = json.optJSONArray("targetPhoneNumbers");
        if (phoneNumberJsonArray == null) {
            return;
        }

        for (int i = 0; i < phoneNumberJsonArray.length(); i++) {
            phoneNumbers.add(phoneNumberJsonArray.optString(i));
        }
    }

    /**
     * Splits a comma list and keeps only recognised names. Example: "sms,PUSH,FAX" yields [SMS,
     * PUSH], since matching ignores case and FAX maps to unknown. An absent key gives "", which
     * maps to unknown and yields an empty list. Names are not trimmed, so "SMS, EMAIL" yields only
     * [SMS].
     */
    @NonNull
    private List<NotificationType> getNotificationTypeList(String notificationTypes) {
        List<NotificationType> notificationTypeList = new ArrayList<>();

        if (notificationTypes.contains(",")) {
            String[] notifications = notificationTypes.split(",");
            for (int i = 0; i < notifications.length; i++) {
                if (NotificationType.fromString(notifications[i]) != NotificationType.unknown) {
                    notificationTypeList.add(NotificationType.fromString(notifications[i]));
                }
            }
        } else {
            if (NotificationType.fromString(notificationTypes) != NotificationType.unknown) {
                notificationTypeList.add(NotificationType.fromString(notificationTypes));
            }
        }
        return notificationTypeList;
    }

    /**
     * Keys are checked in a fixed order and the first one holding an object wins, so a document
     * carrying both actionGroupEffect and cancelEffect is read as an action group effect. A key
     * holding a non-object value does not count.
     */
    @NonNull
    private EffectType getType(JSONObject jsonObject) {
        JSONObject jsonActionGroupEffect = jsonObject.optJSONObject(EffectType.ActionGroupEffect.toString());

        if (jsonActionGroupEffect != null) {
            return EffectType.ActionGroupEffect;
        }

        JSONObject jsonDefaultTriggerEffect = jsonObject.optJSONObject(EffectType.DefaultTriggerEffect.toString());

        if (jsonDefaultTriggerEffect != null) {
            return EffectType.DefaultTriggerEffect;
        }

        JSONObject jsonCustomTriggerEffect = jsonObject.optJSONObject(EffectType.CustomTriggerEffect.toString());

        if (jsonCustomTriggerEffect != null) {
            return EffectType.CustomTriggerEffect;
        }

        JSONObject jsonCancelTriggerEffect = jsonObject.optJSONObject(EffectType.CancelTriggerEffect.toString());

        if (jsonCancelTriggerEffect != null) {
            return EffectType.CancelTriggerEffect;
        }

        return EffectType.unknown;
    }

    public void setType(EffectType effectType) {
        this.effectType = effectType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalActionGroup(ActionGroup localActionGroup) {
        this.localActionGroup = localActionGroup;
    }

    public void setActionGroupOid(String actionGroupOid) {
        this.actionGroupOid = actionGroupOid;
    }

    public void setNotificationType(List<NotificationType> notificationType) {
        this.notificationType = notificationType;
    }

    /**
     * Stores the given list itself, so later changes made by the caller show up in this effect.
     */
    public void setPushIds(List<String> pushRegistrations) {
        this.pushRegistrations = pushRegistrations;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public void setEmailIds(List<String> emailIds) {
        this.emailIds = emailIds;
    }

    /**
     * Removing first keeps a single copy and moves the type to the end: adding SMS to [SMS, EMAIL]
     * gives [EMAIL, SMS].
     */
    public void addNotificationType(NotificationType notificationType) {
        if (this.notificationType == null) {
            this.notificationType = new ArrayList<>();
        }

        this.notificationType.remove(notificationType);
        this.notificationType.add(notificationType);
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public String getId() {
        return id;
    }

    @Nullable
    public ActionGroup getLocalActionGroup() {
        return localActionGroup;
    }

    public EffectType getType() {
        return effectType;
    }

    public String getActionGroupOid() {
        return actionGroupOid;
    }

    /**
     * Returns the internal list, or null if it was never set; mutating it changes this effect.
     */
    public List<NotificationType> getNotificationType() {
        return notificationType;
    }

    public List<String> getPushIds() {
        return pushRegistrations;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public List<String> getEmailIds() {
        return emailIds;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    /**
     * Joins names with commas and no trailing comma: [SMS, PUSH] gives "SMS,PUSH", an empty list
     * gives "", and null gives null.
     */
    @Nullable
    private String getNotificationTypes(@Nullable List<NotificationType> types) {
        if (types == null) {
            return null;
        }

        String notificationTypes = "";
        for (int i = 0; i < types.size(); i++) {
            notificationTypes += types.get(i).toString();
            if (i + 1 == types.size()) {
                //if it is the last item, do not add comma
            } else {
                notificationTypes += ",";
            }
        }
        return notificationTypes;
    }

    @Override
    @NonNull
    public JSONObject toJSON() {
        // The outer object gets only one key, the type's wire name, whose value is the body built
        // below; an unknown type therefore produces an empty key with an empty body. If a put
        // throws, the exception is printed and the outer object is returned without that key.
        JSONObject effectJSONObject = new JSONObject();
        JSONObject actionGroupEffectJSONObject = new JSONObject();
        try {
            switch (effectType) {
                case ActionGroupEffect:
                    // TextUtils.isEmpty skips both null and empty ids, so a blank oid is omitted
                    // rather than written as an empty string.
                    if (!TextUtils.isEmpty(actionGroupOid)) {
                        actionGroupEffectJSONObject.put("actionGroupOID", actionGroupOid);
                    }
                    if (localActionGroup != null) {
                        actionGroupEffectJSONObject.put("localActionGroup", localActionGroup.toJSON());
                    }
                    break;
                case DefaultTriggerEffect:
                case CustomTriggerEffect:
                    // Without notification types the alert body stays empty, and targets are not
                    // written on their own.
                    if (notificationType == null) {
                        break;
                    }

                    //targetEmailAddresses
                    if (emailIds != null && emailIds.size() > 0) {
                        JSONArray jsonEmailAddresses = new JSONArray();
                        for (String emailIds : emailIds) {
                            jsonEmailAddresses.put(emailIds);
                        }
                        actionGroupEffectJSONObject.put("targetEmailAddresses", jsonEmailAddresses);
                    }

                    //targetPhoneNumbers
                    if (phoneNumbers != null && phoneNumbers.size() > 0) {
                        JSONArray jsonPhoneNumbers = new JSONArray();
                        for (String phoneNumber : phoneNumbers) {
                            jsonPhoneNumbers.put(phoneNumber);
                        }
                        actionGroupEffectJSONObject.put("targetPhoneNumbers", jsonPhoneNumbers);
                    }

                    //targetPushSubscriptions
                    if (pushRegistrations != null && pushRegistrations.size() > 0) {
                        JSONArray jsonPushSubscriptionIdList = new JSONArray();
                        for (String pushSubscriptionIds : pushRegistrations) {
                            jsonPushSubscriptionIdList.put(pushSubscriptionIds);
                        }
                        actionGroupEffectJSONObject.put("targetPushSubscriptions", jsonPushSubscriptionIdList);
                    }
                    //notificationText and notificationTitle
                    if (effectType == EffectType.CustomTriggerEffect) {
                        if (!TextUtils.isEmpty(notificationText)) {
                            actionGroupEffectJSONObject.put("notificationText", notificationText);
                        }
                        if (!TextUtils.isEmpty(notificationTitle)) {
                            actionGroupEffectJSONObject.put("notificationTitle", notificationTitle);
                        }
                        actionGroupEffectJSONObject.put("deferred", false);
                    }
                    actionGroupEffectJSONObject.put("notificationType", getNotificationTypes(notificationType));
                    break;
                case CancelTriggerEffect:
                    // A cancel body always carries this constant id, whatever the id field holds.
                    actionGroupEffectJSONObject.put("id", "c5e388c9-2e69-7448-78d9-5fae26848863");
                    break;
                default:
                    break;
            }
            effectJSONObject.put(effectType.toString(), actionGroupEffectJSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return effectJSONObject;
    }

    /**
     * Wire names for notification channels. unknown has an empty name and stands for any
     * unrecognised text.
     */
    public enum NotificationType {
        SMS("SMS"),
        EMAIL("EMAIL"),
        PUSH("PUSH"),
        DASHBOARD("DASHBOARD"),
        unknown("");

        private String value;

        NotificationType(String value) {
            this.value = value;
        }

        @Override
        @NonNull
        public String toString() {
            return value;
        }

        /**
         * Case-insensitive lookup over all values. Null or unmatched text gives unknown, and so
         * does an empty string, which equals unknown's name.
         */
        @NonNull
        public static NotificationType fromString(@Nullable String text) {
            if (text != null) {
                for (NotificationType type : NotificationType.values()) {
                    if (text.equalsIgnoreCase(type.value)) {
                        return type;
                    }
                }
            }
            return NotificationType.unknown;
        }
    }

    /**
     * Each value's name is the JSON key wrapping that effect's body, used both when detecting the
     * type and when writing it.
     */
    public enum EffectType {
        ActionGroupEffect("actionGroupEffect"),
        DefaultTriggerEffect("defaultTriggerAlertEffect"),
        CustomTriggerEffect("customTriggerAlertEffect"),
        CancelTriggerEffect("cancelEffect"),
        unknown("");

        private String value;

        EffectType(String value) {
            this.value = value;
        }

        @Override
        @NonNull
        public String toString() {
            return value;
        }

        /**
         * Same lookup rule as NotificationType.fromString, returning unknown for null or unmatched
         * text.
         */
        @NonNull
        public static EffectType fromString(@Nullable String text) {
            if (text != null) {
                for (EffectType type : EffectType.values()) {
                    if (text.equalsIgnoreCase(type.value)) {
                        return type;
                    }
                }
            }
            return EffectType.unknown;
        }
    }
}
