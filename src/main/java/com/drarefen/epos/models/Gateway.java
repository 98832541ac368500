package com.drarefen.epos.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds information about a gateway.
 *
 * This model represents a Gateway entity with its properties, capabilities,
 * connectivity status, partners, and available protocols.
 */
public class Gateway {

    private static final String CRITICITY_LEVEL_BLOCKING = "BLOCKING";
    private static final String CRITICITY_LEVEL_DEVICES_CONTROL_ONLY = "DEVICES_CONTROL_ONLY";
    private static final String CRITICITY_LEVEL_BUG_FIX = "BUG_FIX";

    /**
     * Scenario auto-launching.
     */
    public static final String SCENARIO_AUTO_LAUNCHING = "SCENARIO_AUTO_LAUNCHING";

    /**
     * Scenario teleco launching.
     */
    public static final String SCENARIO_TELECO_LAUNCHING = "SCENARIO_TELECO_LAUNCHING";

    /**
     * Scenario download.
     */
    public static final String SCENARIO_DOWNLOAD = "SCENARIO_DOWNLOAD";

    /**
     * Internet Authorization.
     */
    public static final String INTERNET_AUTHORIZATION = "INTERNET_AUTHORIZATION";

    /**
     * Internet update.
     */
    public static final String INTERNET_UPDATE = "INTERNET_UPDATE";

    /**
     * Internet upload.
     */
    public static final String INTERNET_UPLOAD = "INTERNET_UPLOAD";

    /**
     * Sensor triggers.
     */
    public static final String TRIGGERS_SENSORS = "TRIGGERS_SENSORS";

    private String gatewayVersion;
    private boolean isUpToDate;
    @NonNull
    private UpdateStatus updateStatus;
    private boolean syncInProgress;
    @NonNull
    private UpdateCriticityLevel updateCriticityLevel;
    private boolean isEnabled;
    @Nullable
    private String originalFunctions;
    @NonNull
    private String mode;
    private List<String> gateWayFunctions;
    private boolean alive;
    private String gateWayId;
    private boolean isLocalMode;
    @Nullable
    private String type;
    @Nullable
    private String subType;
    @NonNull
    private final List<EPPartner> m_list_partners;
    @NonNull
    private final List<Protocol> m_list_available_protocols;
    private GatewayConnectivity connectivity;

    /**
     * Constructor for local mode.
     *
     * @param id the id of the gateway
     */
    public Gateway(@NonNull String id) {
        // The same defaults as the JSON constructor are set first, so every field has a value
        // before the local-mode overrides below.
        mode = "";
        isLocalMode = false;
        alive = false;
        isEnabled = false;
        isUpToDate = false;
        syncInProgress = false;
        updateStatus = UpdateStatus.UNKNOWN;
        updateCriticityLevel = UpdateCriticityLevel.UNKNOWN;

        m_list_partners = new ArrayList<>();
        m_list_available_protocols = new ArrayList<>();

        this.gateWayId = id;
        // A local gateway is treated as reachable, current and usable. Mode stays empty, so
        // isAlive returns true.
        alive = true;
        isUpToDate = true;
        isEnabled = true;
        this.isLocalMode = true;
        this.updateCriticityLevel = UpdateCriticityLevel.UNKNOWN;
    }

    /**
     * Constructor from a JSONObject.
     *
     * @param object the gateway object
     */
    public Gateway(@Nullable JSONObject object) {
        mode = "";
        isLocalMode = false;
        alive = false;
        isEnabled = false;
        isUpToDate = false;
        syncInProgress = false;
        updateStatus = UpdateStatus.UNKNOWN;
        updateCriticityLevel = UpdateCriticityLevel.UNKNOWN;

        m_list_partners = new ArrayList<>();
        m_list_available_protocols = new ArrayList<>();

        // A null object yields defaults: null id, empty mode, not alive, UNKNOWN statuses, empty
        // partner and protocol lists, null functions and no connectivity.
        if (object == null) {
            return;
        }

        // optString returns "" for missing keys, so id, mode, type and subType are empty rather
        // than null here. getType and getSubType then give 0.
        this.gateWayId = object.optString("gatewayId");
        this.mode = object.optString("mode");
        this.type = object.optString("type");
        this.subType = object.optString("subType");
        this.alive = object.optBoolean("alive");
        this.isUpToDate = object.optBoolean("upToDate");
        this.syncInProgress = object.optBoolean("syncInProgress");
        this.updateStatus = UpdateStatus.fromString(object.optString("updateStatus"));
        this.updateCriticityLevel = UpdateCriticityLevel.fromString(object.optString("updateCriticityLevel"));

        // Connectivity stays null when the key is absent or is not an object.
        JSONObject connectivityObject = object.optJSONObject("connectivity");
        if (connectivityObject != null) {
            this.connectivity = new GatewayConnectivity(connectivityObject);
        }

        this.setFunctions(object.optString("functions"));
        // Enabled is copied from alive as parsed. It is not recomputed when setAlive later changes
        // the flag.
        this.isEnabled = this.alive;

        JSONArray array = object.optJSONArray("partners");

        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                this.m_list_partners.add(new EPPartner(array.optJSONObject(i)));
            }
        }
    }

    /**
     * Indicates if the gateway is in local mode.
     *
     * @return true if the gateway is in local mode
     */
    public boolean isLocalMode() {
        return this.isLocalMode;
    }

    /**
     * Indicate if the gateway is up to date.
     *
     * @return true if the gateway is up to date
     */
    public boolean isUpToDate() {
        return this.isUpToDate;
    }

    /**
     * Returns the gateway id.
     *
     * @return the id as a string
     */
    public String getGateWayId() {
        return this.gateWayId;
    }

    /**
     * Sets the gateway id.
     *
     * @param id the id as a string
     */
    public void setGateWayId(String id) {
        this.gateWayId = id;
    }

    /**
     * Returns the gateway partners.
     *
     * @return the partners list
     */
    @NonNull
    public List<EPPartner> getPartners() {
        // Returns the internal list itself, so changes made by callers change this gateway.
        return this.m_list_partners;
    }

    /**
     * Returns the list of the gateway functions.
     *
     * @return the functions as a string
     */
    @Nullable
    public String getFunctions() {
        return originalFunctions;
    }

    /**
     * Updates the list of the gateway functions.
     *
     * @param functions the new functions list as a string
     */
    public void setFunctions(@Nullable String functions) {
        // The raw string is kept as given, so getFunctions returns it unchanged even after later
        // addFunction or removeFunction calls.
        this.originalFunctions = functions;
        if (this.gateWayFunctions == null) {
            this.gateWayFunctions = new ArrayList<>();
        } else {
            this.gateWayFunctions.clear();
        }
        // A null string leaves the list empty, so haveFunction returns false for everything.
        if (functions == null) {
            return;
        }
        String[] splitedFunctions = functions.split(",");
        for (String str : splitedFunctions) {
            // Each piece goes through addFunction, so duplicates are dropped and SCENARIO_DOWNLOAD
            // pulls in CALENDAR. Pieces are not trimmed: "A, B" yields "A" and " B".
            this.addFunction(str);
        }
    }

    /**
     * Indicates if the specified function is contained in the gateway functions list.
     *
     * @param function the function to check
     * @return true if the function is found
     */
    public boolean haveFunction(String function) {
        return this.gateWayFunctions != null && this.gateWayFunctions.contains(function);
    }

    /**
     * Removes the specified function from the gateway functions list.
     *
     * @param function the function to remove
     */
    public void removeFunction(@Nullable String function) {
        if (function != null) {
            if (function.equals(SCENARIO_DOWNLOAD)) {
                // SCENARIO_DOWNLOAD comes with the CALENDAR function
                if (this.gateWayFunctions != null) {
                    // Removing SCENARIO_DOWNLOAD also removes CALENDAR, even when CALENDAR was
                    // added on its own.
                    this.gateWayFunctions.remove("CALENDAR");
                }
            }
            if (this.gateWayFunctions != null) {
                this.gateWayFunctions.remove(function);
            }
        }
    }

    /**
     * Adds the specified function to the gateway functions list.
     *
     * @param function the function to add
     */
    public void addFunction(@Nullable String function) {
        if (function != null) {
            if (this.gateWayFunctions == null) {
                this.gateWayFunctions = new ArrayList<>();
            }
            // CALENDAR is inserted ahead of SCENARIO_DOWNLOAD, and only if it is not already
            // present.
            if (function.equals(SCENARIO_DOWNLOAD) && this.gateWayFunctions != null && !this.gateWayFunctions.contains("CALENDAR")) {
                // SCENARIO_DOWNLOAD comes with the CALENDAR function
                this.gateWayFunctions.add("CALENDAR");
            }
            if (this.gateWayFunctions != null && !this.gateWayFunctions.contains(function)) {
                this.gateWayFunctions.add(function);
            }
        }
    }

    /**
     * Returns the gateway Mode.
     *
     * @return the mode as a string
     */
    @NonNull
    public String getMode() {
        return this.mode;
    }

    /**
     * Updates the gateway Mode.
     *
     * @param mode the new mode
     */
    public void setMode(@Nullable String mode) {
        // Null and empty both store "", which keeps mode non-null for getMode and isAlive.
        this.mode = TextUtils.isEmpty(mode) ? "" : mode;
    }

    /**
     * Indicates if the gateway is alive.
     *
     * @return true if the gateway is alive
     */
    public boolean isAlive() {
        // Mode "DISCONNECTED" (exact case) forces false whatever the alive flag holds. Any other
        // mode, including the empty one, defers to the flag.
        return !TextUtils.isEmpty(mode) && mode.equals("DISCONNECTED") ? false : this.alive;
    }

    /**
     * Updates the alive state of the gateway.
     *
     * @param alive the new alive state
     */
    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    /**
     * Updates the gateway version.
     *
     * @param version the new version
     */
    public void setGatewayVersion(String version) {
        this.gatewayVersion = version;
    }

    /**
     * Enable or disable the gateway.
     *
     * @param enabled true to enable the gateway
     */
    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    /**
     * Indicates if the gateway is enabled.
     *
     * @return true if the gateway is enabled
     */
    public boolean isEnabled() {
        return this.isEnabled;
    }

    /**
     * Returns the gateway version.
     *
     * @return the gateway version as string
     */
    public String getGatewayVersion() {
        return this.gatewayVersion;
    }

    /**
     * Returns the current Remote Calendar Activation.
     *
     * @return the remote calendar activation state
     */
    public boolean getRemoteCalendarActivation() {
        // True when SCENARIO_DOWNLOAD is present by name or by its numeric code "2" (see
        // functionNameToType), or when CALENDAR is present.
        return this.haveFunction(SCENARIO_DOWNLOAD) || (this.gateWayFunctions != null && (this.gateWayFunctions.contains("2") || this.gateWayFunctions.contains("CALENDAR")));
    }

    /**
     * Converts the specified function name to its type
     *
     * @param value the name to convert.
     * @return an int representing this function type.
     */
    public static int functionNameToType(String value) {
        // Codes are single bits: 1, 2, 4, 16, 32, 64, 128, with 8 unused. Unknown or null names
        // give -1. Keep this in step with functionTypeToName.
        if (INTERNET_AUTHORIZATION.equals(value)) {
            return 1;
        } else if (SCENARIO_DOWNLOAD.equals(value)) {
            return 2;
        } else if (SCENARIO_AUTO_LAUNCHING.equals(value)) {
            return 4;
        } else if (SCENARIO_TELECO_LAUNCHING.equals(value)) {
            return 16;
        } else if (INTERNET_UPLOAD.equals(value)) {
            return 32;
        } else if (INTERNET_UPDATE.equals(value)) {
            return 64;
        } else if (TRIGGERS_SENSORS.equals(value)) {
            return 128;
        }
        return -1;
    }

    /**
     * Copies the elements into the final list. Lists obtained earlier from getAvailableProtocols
     * therefore see the new contents.
     */
    public void setAvailableProtocols(@NonNull List<Protocol> availableProtocols) {
        this.m_list_available_protocols.clear();
        this.m_list_available_protocols.addAll(availableProtocols);
    }

    /**
     * Returns the gateway available protocols list.
     *
     * @return the available protocols
     */
    @NonNull
    public List<Protocol> getAvailableProtocols() {
        return m_list_available_protocols;
    }

    /**
     * Converts a type to its function name
     *
     * @param value the type to convert.
     * @return a String representing this type or null if it was not found.
     */
    @Nullable
    public static String functionTypeToName(int value) {
        // Only single codes map back. A combined value such as 3 (1 | 2), or 8, returns null.
        switch (value) {
            case 1:
                return INTERNET_AUTHORIZATION;
            case 2:
                return SCENARIO_DOWNLOAD;
            case 4:
                return SCENARIO_AUTO_LAUNCHING;
            case 16:
                return SCENARIO_TELECO_LAUNCHING;
            case 32:
                return INTERNET_UPLOAD;
            case 64:
                return INTERNET_UPDATE;
            case 128:
                return TRIGGERS_SENSORS;
            default:
                return null;
        }
    }

    /**
     * get gateway type ID.
     *
     * @return integer number. '0' if gateway type is unknown
     */
    public int getType() {
        // Null or empty type gives 0. Any other text must be a decimal integer, or
        // Integer.parseInt throws NumberFormatException.
        if (TextUtils.isEmpty(this.type)) {
            return 0;
        } else {
            return Integer.parseInt(this.type);
        }
    }

    /**
     * get gateway Sub-Type ID.
     *
     * @return integer number. '0' if gateway sub-type is unknown
     */
    public int getSubType() {
        // Same rule as getType: null or empty gives 0, and non-numeric text throws
        // NumberFormatException.
        if (TextUtils.isEmpty(this.subType)) {
            return 0;
        } else {
            return Integer.parseInt(this.subType);
        }
    }

    /**
     * get gateway update criticity level.
     *
     * @return gateway update criticity level
     */
    @NonNull
    public UpdateCriticityLevel getUpdateCriticityLevel() {
        return this.updateCriticityLevel;
    }

    /**
     * get gateway update status.
     *
     * @return gateway update status
     */
    @NonNull
    public UpdateStatus getUpdateStatus() {
        return this.updateStatus;
    }

    /**
     * indicates if a synchronization is in progress.
     *
     * @return true when a synchronization is in progress.
     */
    public boolean isSyncInProgress() {
        return this.syncInProgress;
    }

    /**
     * get the gateway connectivity
     *
     * @return the gateway connectivity or null
     */
    @Nullable
    public GatewayConnectivity getConnectivity() {
        return this.connectivity;
    }

    /**
     * Update status.
     */
    public enum UpdateStatus {
        /**
         * toString returns this wire value, and UNKNOWN renders as an empty string.
         */
        UP_TO_DATE("UP_TO_DATE"),
        NOT_UPDATABLE("NOT_UPDATABLE"),
        READY_TO_UPDATE("READY_TO_UPDATE"),
        READY_TO_BE_UPDATED_BY_SERVER("READY_TO_BE_UPDATED_BY_SERVER"),
        READY_TO_UPDATE_LOCALLY("READY_TO_UPDATE_LOCALLY"),
        UNKNOWN("");

        private final String value;

        UpdateStatus(String source) {
            this.value = source;
        }

        @Override
        @NonNull
        public String toString() {
            return this.value;
        }

        /**
         * Build a new UpdateStatus from a string
         *
         * @param value The source to build the object from
         * @return the update status
         */
        @NonNull
        public static UpdateStatus fromString(@NonNull String value) {
            // Checked first, so a null argument returns UNKNOWN instead of failing in the loop.
            // Matching ignores case, and unrecognised text gives UNKNOWN.
            if (TextUtils.isEmpty(value)) {
                return UNKNOWN;
            }
            for (UpdateStatus status : UpdateStatus.values()) {
                if (value.equalsIgnoreCase(status.value)) {
                    return status;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Update criticity level.
     */
    public enum UpdateCriticityLevel {
        BUG_FIX("BUG_FIX"),
        DEVICES_CONTROL_ONLY("DEVICES_CONTROL_ONLY"),
        BLOCKING("BLOCKING"),
        UNKNOWN("");

        private final String value;

        UpdateCriticityLevel(String source) {
            this.value = source;
        }

        @Override
        @NonNull
        public String toString() {
            return this.value;
        }

        /**
         * Build a new UpdateCriticityLevel from a string
         *
         * @param value The source to build the object from
         * @return the update criticity level
         */
        @NonNull
        public static UpdateCriticityLevel fromString(@NonNull String value) {
            // Same rules as UpdateStatus.fromString: null, empty and unrecognised text give
            // UNKNOWN, and case is ignored.
            if (TextUtils.isEmpty(value)) {
                return UNKNOWN;
            }
            for (UpdateCriticityLevel status : UpdateCriticityLevel.values()) {
                if (value.equalsIgnoreCase(status.value)) {
                    return status;
                }
            }
            return UNKNOWN;
        }
    }
}
