/*
 * Named service value that serializes to a JSON object with one "name" field.
 */
package com.drarefen.epos.models

import com.drarefen.epos.sendable.Sendable

import org.json.JSONObject

data class Service(val name: String) : Sendable {
    override fun toJSON(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("name", name)
        return jsonObject
    }
}
