/*
 * Wraps one private SharedPreferences file in typed save and get helpers keyed by string. init
 * must run first, because every getter and setter uses the lateinit preferences and editor and
 * throws if they are unset. Each save goes through one shared Editor and commits synchronously,
 * returning whether the write succeeded. Getters fall back to the given default when the key is
 * absent.
 */
package com.drarefen.kizyplay.manager

import android.content.Context
import android.content.SharedPreferences

object SessionManager {

    private const val PREF_NAME = "romande-pref"

    private lateinit var shared: SharedPreferences
    /**
     * A single editor is kept for all writes, so each commit also writes any edits still pending
     * in it.
     */
    private lateinit var edit: SharedPreferences.Editor

    // Preference name for credentials
    const val PREF_REMEMBER_ME = "pref_remember_me"
    const val PREF_TYPE_SERVER = "pref_type_server"
    const val PREF_LOGIN = "pref_login"
    const val PREF_PASSWORD = "pref_password"
    const val PREF_SERVER_URL = "pref_server_url"
    const val PREF_NUMBER_SERVER = "pref_number_server"

    fun init(context: Context) {
        shared = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        edit = shared.edit()
    }

    fun saveString(key: String, value: String): Boolean {
        return edit.putString(key, value).commit()
    }

    fun getString(key: String, defaultValue: String = ""): String {
        // The platform return type may be null, so the default is applied again here.
        return shared.getString(key, defaultValue) ?: defaultValue
    }

    fun saveBoolean(key: String, value: Boolean): Boolean {
        return edit.putBoolean(key, value).commit()
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return shared.getBoolean(key, defaultValue)
    }

    fun saveInteger(key: String, value: Int): Boolean {
        return edit.putInt(key, value).commit()
    }

    fun getInteger(key: String, defaultValue: Int = -1): Int {
        return shared.getInt(key, defaultValue)
    }

    fun saveLong(key: String, value: Long): Boolean {
        return edit.putLong(key, value).commit()
    }

    fun getLong(key: String, defaultValue: Long = -1): Long {
        return shared.getLong(key, defaultValue)
    }

    fun saveFloat(key: String, value: Float): Boolean {
        return edit.putFloat(key, value).commit()
    }

    /**
     * Float.MAX_VALUE marks a missing float, as -1 does for ints and longs.
     */
    fun getFloat(key: String, defaultValue: Float = Float.MAX_VALUE): Float {
        return shared.getFloat(key, defaultValue)
    }

    /*
     * HashSets
     */
    fun saveSetString(key: String, value: Set<String>): Boolean {
        return edit.putStringSet(key, value).commit()
    }

    fun getSetString(key: String, defaultValue: Set<String> = emptySet()): Set<String>? {
        return shared.getStringSet(key, defaultValue)
    }

    fun clearKey(key: String): Boolean {
        return edit.remove(key).commit()
    }

}
