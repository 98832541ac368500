package com.drarefen.epos.models

import com.drarefen.epos.sendable.Sendable
import com.drarefen.epos.utils.StringUtils
import org.json.JSONObject

class DeviceState(
    name: String,
    type: CommandParameter.Type = CommandParameter.Type.INTEGER,
    value: String = ""
) : Sendable {

    var name: String = name

    var type: CommandParameter.Type = type

    var value: String = value

    var genericValue: JSONObject? = null

    constructor() : this("")

    /**
     * Construct a DeviceState from a JSONObject.
     * @param json with key name, type and value
     */
    constructor(json: JSONObject) : this() {
        // Missing keys become empty strings through optString rather than null.
        this.name = json.optString("name")


        this.type = CommandParameter.Type.fromString(json.optString("type"))

        this.value = json.optString("value")

        // value keeps the text form, while genericValue is set only when "value" holds a JSON
        // object and stays null otherwise.
        if (json.has("value")) {

            this.genericValue = json.optJSONObject("value")

        }

    }

    /**
     * Kept for callers that pass the type as text; it converts through
     * CommandParameter.Type.fromString.
     */
    @Deprecated(
        "constructor with type as String",
        ReplaceWith("constructor (name: String, type: CommandParameter.Type, value: String)")
    )
    constructor(name: String, type: String, value: String) : this(
        name, CommandParameter.Type.fromString(type), value
    )
    /**
     * @param type `String` that correspond to a key of the enum CommandParameter.Type
     */
    @Deprecated(
        "DeviceState type is enum",
        ReplaceWith("setType(type: CommandParameter.Type)")
    )
    fun setType(type: String) {
        this.type = CommandParameter.Type.fromString(type)
    }

    /**
     * @param other instance of DeviceState to check if equals
     */
    override fun equals(other: Any?): Boolean {
        // Two states are equal when their names match ignoring case; type and value are not
        // compared.
        return other is DeviceState && name.equals(other.name, ignoreCase = true)
    }

    override fun hashCode(): Int {
        return StringUtils.hashCodeIgnoreCase(name)
    }

    /**
     * @return JSONObject with keys name, type and value
     */
    override fun toJSON(): JSONObject {
        // genericValue is not written, so only name, type and the text value go out.
        return JSONObject().apply {
            put("name", name)
            put("type", type)
            put("value", value)
        }
    }
}
