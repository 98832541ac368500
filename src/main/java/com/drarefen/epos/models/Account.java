/*
 * Holds the end user, password, gateway id, location, template name, label and application id of
 * an account, and turns them into a JSON object through toJSON, the Sendable method. The three
 * constructors fill different subsets of these fields and the setters fill the rest, so which keys
 * appear in the JSON depends on what was set before toJSON is called. AccountTemplate maps each
 * default template to the name sent as "templateName", and fromString maps such a name back to a
 * constant.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.sendable.Sendable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account object to configure.
 * Can be used to create,configure and update accounts.
 */
public class Account implements Sendable {
    /**
     * End user infos
     */
    private EndUser endUser;
    /**
     * Endpoint User Password.
     */
    private String password;
    /**
     * Gateway id for Register request.
     */
    private String gatewayId;
    /**
     * User location
     */
    private UserLocation userLocation;
    /**
     * account templateName.
     */
    private String templateName;
    /**
     * account label.
     */
    private String label;
    /**
     * application id
     */
    private String applicationId;

    /**
     * Constructor with password, gateway id and location.
     */
    public Account(@NonNull EndUser endUser, @NonNull String password, @NonNull String gatewayId, @NonNull UserLocation userLocation) {
        // This constructor leaves label, templateName and applicationId null, so toJSON writes
        // none of those keys unless a setter fills them.
        this.endUser = endUser;
        this.password = password;
        this.gatewayId = gatewayId;
        this.userLocation = userLocation;
    }

    /**
     * Constructor without password.
     *
     * @param endUser      End user infos
     * @param gatewayId    Gateway id for Register request
     * @param userLocation User location
     */
    public Account(@NonNull EndUser endUser, @NonNull String gatewayId, UserLocation userLocation) {
        // password stays null here, and org.json drops a key put with a null value, so toJSON
        // writes no "password" key for an account built this way.
        this.endUser = endUser;
        this.gatewayId = gatewayId;
        this.userLocation = userLocation;
    }

    /**
     * Constructor with label and account template.
     *
     * @param endUser         The end user
     * @param password        The password
     * @param label           The Account label
     * @param accountTemplate The accountTemplate to use
     */
    public Account(@NonNull EndUser endUser, @NonNull String password, @NonNull String label, @NonNull AccountTemplate accountTemplate) {
        this.endUser = endUser;
        this.password = password;
        this.label = label;
        // toString returns the template's wire name, so ReadOnly stores
        // "ReadOnlyAccessEndUserTemplate"; gatewayId and userLocation stay null on this path.
        templateName = accountTemplate.toString();
    }

    public EndUser getEndUser() {
        return endUser;
    }

    public void setEndUser(EndUser endUser) {
        this.endUser = endUser;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public UserLocation getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(UserLocation userLocation) {
        this.userLocation = userLocation;
    }

    public void setTemplate(@NonNull AccountTemplate accountTemplate) {
        templateName = accountTemplate.toString();
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setApplicationId(String applicationID) {
        this.applicationId = applicationID;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    @NonNull
    public JSONObject toJSON() {
        JSONObject account = new JSONObject();
        try {
            if (templateName != null) {
                account.put("templateName", templateName);
            }

            // Only label is tested with isEmpty, so an empty label is skipped while an empty
            // templateName or applicationId is still written.
            if (!TextUtils.isEmpty(label)) {
                account.put("label", label);
            }

            if (applicationId != null) {
                account.put("applicationId", applicationId);
            }

            account.put("endUser", endUser.toJSON());
            account.put("password", password);
            account.put("gatewayId", gatewayId);
            if (userLocation != null) {
                account.put("location", userLocation.toJSON());
            }
        } catch (JSONException exception) {
            // A failing put is only logged, and the object returned keeps the keys added before
            // it.
            exception.printStackTrace();
        }
        return account;
    }

    /**
     * Default accounts {AccountTemplate}.
     */
    public enum AccountTemplate {
        FullAccess("FullAccessEndUserTemplate"),
        ReadAndExecute("ReadAndExecuteEndUserTemplate"),
        ReadOnly("ReadOnlyAccessEndUserTemplate"),
        Minimal("MinimalAccessEndUserTemplate");

        private String value;

        AccountTemplate(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

        @NonNull
        public static AccountTemplate fromString(@Nullable String accountType) {
            if (accountType == null) {
                return FullAccess;
            }

            for (AccountTemplate accountTemplate : AccountTemplate.values()) {
                // Matching is case-insensitive against the wire name, not the constant name:
                // "readonlyaccessendusertemplate" gives ReadOnly, while "ReadOnly" matches
                // nothing.
                if (accountType.equalsIgnoreCase(accountTemplate.value)) {
                    return accountTemplate;
                }
            }

            // Unknown names and null both fall back to FullAccess, so callers never get null.
            return FullAccess;
        }
    }
}
