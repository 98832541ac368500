package com.drarefen.kizyplay.extensions

import com.drarefen.app.managers.LocalDataManager
import com.drarefen.epos.models.Gateway
import org.json.JSONArray
import org.json.JSONObject

/**
 * Extension function to securely store a token linked to a [Gateway]
 *
 * @param token The access token linked to the [Gateway].
 */
fun Gateway.saveTokenForGateway(token :String) {
    // Tokens of all gateways share one encrypted entry, a JSON array of {gatewayId, token}. Null
    // means nothing is stored yet.
    val savedValues = LocalDataManager.getInstance().getCrypte("keyLocalModeToken")
    try {
        val array: JSONArray = if (savedValues != null) {
            JSONArray(savedValues)
        } else {
            JSONArray()
        }

        // Drop any previous token stored for this gateway
        for (i in array.length() - 1 downTo 0) {
            // Iterates backwards so removing an index does not shift entries still to be checked.
            if (array.getJSONObject(i).optString("gatewayId") == gateWayId) {
                array.remove(i)
            }
        }

        val jsonObject = JSONObject()
        jsonObject.put("gatewayId", gateWayId)
        jsonObject.put("token", token)
        array.put(jsonObject)

        // Any parse or storage failure is only logged, and the token is then not saved.
        LocalDataManager.getInstance().saveCrypte("keyLocalModeToken", array.toString())
    } catch (e: Throwable) { e.printStackTrace() }
}

/**
 * Extension function that retrieves the [Gateway] token given its ID
 *
 * @return The token linked to the [Gateway] ID.
 */
fun Gateway.getTokenForGateway() : String {
    val savedValues = LocalDataManager.getInstance().getCrypte("keyLocalModeToken")
    try {
        val array = if (savedValues != null) {
            JSONArray(savedValues)
        } else {
            JSONArray()
        }

        for (i in 0 until array.length()) {
            val jsonObject = array.getJSONObject(i)
            // getString throws on an entry without gatewayId, which ends the search with an empty
            // result.
            val gwId = jsonObject.getString("gatewayId")
            val token = jsonObject.optString("token", "")
            if (gwId == gateWayId) {
                return token
            }
        }
    } catch (e: Throwable) { e.printStackTrace() }
    // Empty means no token was stored or the stored data could not be read.
    return ""
}
