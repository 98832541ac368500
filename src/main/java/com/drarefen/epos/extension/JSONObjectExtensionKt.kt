package com.drarefen.epos.extension

import org.json.JSONObject

fun JSONObject.optJSONObjectWithDefault(
    param: String,
    default: JSONObject = JSONObject()
): JSONObject {
    // The default is used only when the key is absent.
    return if (has(param)) {
        optJSONObject(param)
    } else {
        default
    }
}
