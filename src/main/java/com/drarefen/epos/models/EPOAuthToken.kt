/*
 * Copies an OAuth 2 token response into properties, mapping snake_case or hyphenated keys to
 * camelCase fields; a missing key leaves an empty string or 0.
 */
package com.drarefen.epos.models

import org.json.JSONObject

class EPOAuthToken(jsonObject: JSONObject) {

    var accessToken: String = ""
    var refreshToken: String = ""
    var tokenType: String = ""
    var scope: String = ""
    var sessionState: String = ""
    /**
     * These counts are stored raw as given; 0 means the key was absent or not a number.
     */
    var expiresIn = 0
    var refreshExpiresIn = 0
    var notBeforePolicy = 0

    init {
        accessToken = jsonObject.optString("access_token")
        expiresIn = jsonObject.optInt("expires_in", 0)
        refreshToken = jsonObject.optString("refresh_token")
        refreshExpiresIn = jsonObject.optInt("refresh_expires_in", 0)
        notBeforePolicy = jsonObject.optInt("not-before-policy", 0)
        scope = jsonObject.optString("scope")
        tokenType = jsonObject.optString("token_type")
        sessionState = jsonObject.optString("session_state")
    }
}
