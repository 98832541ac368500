package com.drarefen.epos.extension.list

import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState
import com.drarefen.epos.sendable.Sendable
import org.json.JSONArray

/**
 * Adds the specified values to the list.
 *
 * @param value The values to add to the list.
 */
fun <T> MutableList<T>.add(vararg value: T) {
    // With no values, addAll is skipped and the list is left untouched.
    if (value.isNotEmpty()) addAll(value)
}

/**
 * Filters and maps a list of commands based on the filter predicate.
 *
 * @param call The filter predicate to apply to each commandName and its parameters.
 *
 * @return A list of filtered DeviceStates.
 */
fun List<Command>.filterCommands(
    call: (commandName: String, parameters: List<CommandParameter>) -> Array<DeviceState>
): List<DeviceState> {
    val array: MutableList<DeviceState> = mutableListOf()
    forEach {
        // States with an empty name are dropped; the rest are appended in command order, then in
        // the order call returned them.
        array.add(
            *call(it.commandName, it.parameters ?: emptyList()).filter { item ->
                item.name.isNotEmpty()
            }.toTypedArray()
        )
    }
    // An empty command list yields an empty list, never null.
    return array
}

/**
 * Returns the value of the list at the given index or null if the index is out of bounds.
 *
 * @param index The index of the value to retrieve.
 *
 * @return The value at the given index or null if out of bounds.
 */
fun <T> List<T>.getSafe(index: Int): T? =
    if (!isNullOrEmpty() && index >= 0 && index <= lastIndex) this[index] else null

/**
 * Converts a list of objects implementing the [Sendable] interface to a JSONArray.
 *
 * @return A [JSONArray] containing the JSON representations of the objects in the list.
 */
fun <T : Sendable> List<T>.toJSONArray(): JSONArray {
    return JSONArray().apply {
        // The label is needed because inside apply `this` is the JSONArray; elements keep list
        // order.
        this@toJSONArray.forEach { sendable ->
            put(sendable.toJSON())
        }
    }
}
