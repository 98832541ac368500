/*
 * Reads a feature name and source from JSON, defaulting to empty strings.
 */
package com.drarefen.epos.models

import org.json.JSONObject

class Feature(jsonObject: JSONObject?) {
    val name: String = jsonObject?.optString("name") ?: ""
    val source: String = jsonObject?.optString("source") ?: ""
}
