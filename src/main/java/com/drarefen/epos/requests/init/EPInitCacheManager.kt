package com.drarefen.epos.requests.init

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.manager.EPOSManager
import java.util.Calendar

class EPInitCacheManager : EPOSManager {
    var fileName = DEFAULT_FILE_NAME
    override fun initialize() {
        //  TO-DO ?Delete old cache
    }

    override fun clear() {
        // Later calls fall back to the shared default file.
        fileName = DEFAULT_FILE_NAME
    }

    fun setCache(key: String, value: String) {
        val sharedPreferences = getSharedPreferences(fileName)
        sharedPreferences?.edit()?.putString(key, value)?.apply()
    }

    /**
     * Saves last login time
     *
     * @param timeInMilliSeconds last login time
     */
    fun setLastLogin(timeInMilliSeconds: Long) {
        val sharedPreferences =
            getSharedPreferences(fileName)
        sharedPreferences?.edit()?.putString(TAG_LAST_LOGIN, timeInMilliSeconds.toString())?.apply()
    }

    /**
     * Verifies whether cache is present or not,
     * Time duration is verified
     *
     * @param maxCacheTimeInDays duration last stored cache allowed once cache available
     * @return true if the last login is newer than the allowed duration, otherwise false
     */
    fun isLastLoginValid(gatewayId: String, maxCacheTimeInDays: Int): Boolean {
        // This reads the file named by gatewayId, not fileName, so setLastLogin counts here only
        // if fileName was that gateway id when it ran.
        val lastLoggedTime = getLastLogin(gatewayId)
        return if (lastLoggedTime.isNotEmpty()) {
            val lastLogged = Calendar.getInstance()
            // The stored value is parsed as a Long, so a non-numeric string under this key throws
            // NumberFormatException.
            lastLogged.timeInMillis = lastLoggedTime.toLong()
            val maxCache = Calendar.getInstance()
            maxCache.add(Calendar.DAY_OF_YEAR, -maxCacheTimeInDays)
            // Strictly newer than the cutoff. With 7 days, a login 3 days ago is valid and one 8
            // days ago is not.
            maxCache.timeInMillis < lastLogged.timeInMillis
        } else {
            false
        }
    }

    /**
     * Verifies whether last cache is present or not,
     * Exiting file name is verified
     *
     * @return true if cache present or returns false;
     */
    fun isCacheAvailable(gatewayId: String): Boolean {
        return getLastLogin(gatewayId).isNotEmpty()
    }

    /**
     * Reads last stored cache
     *
     * @param key Key, stored cache information
     * @return cache
     */
    fun getCache(key: String): String {
        // This only logs. The read still goes to the shared default file.
        if (fileName == DEFAULT_FILE_NAME) {
            Log.e("Cache", "Give specific cache file name")
        }
        val sharedPreferences = getSharedPreferences(fileName)
        return sharedPreferences?.getString(key, "") ?: ""
    }

    private fun getSharedPreferences(fileName: String): SharedPreferences? {
        val context = EPOSAgent.getContext()
        // Without a context this returns null, so writes are dropped and reads give an empty
        // string.
        return context?.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    private fun getLastLogin(gatewayId: String): String {
        val gatewaySharedPref = getSharedPreferences(gatewayId)
        return gatewaySharedPref?.getString(TAG_LAST_LOGIN, "") ?: ""
    }

    companion object {
        const val DEFAULT_FILE_NAME = "cache"

        //Last login cache
        val TAG_LAST_LOGIN = "lastLogin"

        @JvmStatic
        val instance: EPInitCacheManager by lazy { EPInitCacheManager() }
    }
}
