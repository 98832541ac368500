package com.drarefen.epos.extension.listeners

import com.drarefen.epos.listeners.EPListener

/**
 * Safely adds a listener (an object of type [EPListener]) to the current mutable list.
 *
 * This extension function first removes any existing occurrence of the given listener to ensure that only one instance is present,
 * and then adds the new listener to the list.
 *
 * @param t The listener to be added to the list.
 * @return `true` if the listener was successfully added, `false` otherwise.
 */
fun <T : EPListener> MutableList<T>.addListener(t: T): Boolean {
    // Remove any existing instance of the listener before adding it.
    remove(t)
    // Removing first moves an already registered listener to the end instead of adding a second
    // copy, so each one is notified once per pass. The result does not tell whether t was already
    // present.
    return add(t)
}

/**
 * Removes the specified listener (an object of type [EPListener]) from the current mutable list.
 *
 * This extension function is a convenience wrapper around the standard remove operation.
 *
 * @param t The listener to be removed from the list.
 * @return `true` if the listener was successfully removed, `false` otherwise.
 */
fun <T : EPListener> MutableList<T>.removeListener(t: T): Boolean {
    // Removes only the first occurrence matched by equals; returns false when t was not
    // registered.
    return remove(t)
}

/**
 * Iterates over each listener in the list and applies the given action.
 *
 * This extension function creates a snapshot of the current list (using `toList()`) to avoid issues with concurrent modifications
 * during iteration, and then performs the specified action on each listener.
 *
 * @param action A lambda function that takes a listener of type [EPListener] as its parameter.
 */
fun <T : EPListener> MutableList<T>.forEachListener(action: (T) -> Unit) {
    // Create a snapshot list to safely iterate over the listeners.
    toList().forEach { elem ->
        action(elem)
    }
}
