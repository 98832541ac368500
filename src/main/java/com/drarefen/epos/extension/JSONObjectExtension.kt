package com.drarefen.epos.extension

import org.json.JSONObject

fun JSONObject.optJSONObjectWithDefault(
    param: String,
    default: JSONObject = JSONObject()
): JSONObject {
    // The default is used when the key is absent or does not hold an object.
    return if (has(param)) {
        optJSONObject(param) ?: default
    } else {
        default
    }
}
