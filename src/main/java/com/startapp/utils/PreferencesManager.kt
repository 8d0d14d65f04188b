/*
 * A thin typed wrapper over one SharedPreferences file. Each setter writes a single key through
 * apply, and each getter reads it back with the caller's default. String lists go through Gson as
 * a JSON array. getInstance builds a new wrapper on every call, but all wrappers share one file,
 * so a value written through one is seen by the others.
 */
package com.startapp.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The game's scalar values and string lists, all kept in the preferences file that AppManagerNEW
 * also stores its lists in. A string list is kept as JSON, in order and with its duplicates.
 */
class PreferencesManager private constructor(private val preferences: SharedPreferences) {

    fun setIntValue(key: String, value: Int) {
        // apply changes the in-memory values at once and writes to disk in the background.
        preferences.edit().putInt(key, value).apply()
    }

    fun getIntValue(key: String, defaultValue: Int): Int {
        return preferences.getInt(key, defaultValue)
    }

    fun setLongValue(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    fun getLongValue(key: String, defaultValue: Long): Long {
        return preferences.getLong(key, defaultValue)
    }

    fun setBooleanValue(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getBooleanValue(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    fun setStringList(key: String, list: ArrayList<String>) {
        preferences.edit().putString(key, Gson().toJson(list)).apply()
    }

    /** An empty list when nothing is stored under the key. */
    fun getStringList(key: String): ArrayList<String> {
        val json = preferences.getString(key, null) ?: return ArrayList()
        // The anonymous TypeToken subclass keeps the ArrayList<String> type that erasure would
        // otherwise lose. For example, ["a","a","b"] comes back as three items in that order.
        return Gson().fromJson(json, object : TypeToken<ArrayList<String>>() {}.type)
    }

    companion object {
        fun getInstance(context: Context): PreferencesManager {
            // The file name is derived from the package name, and MODE_PRIVATE keeps it to this
            // app.
            return PreferencesManager(context.getSharedPreferences("${context.packageName}.PREF_NAME", Context.MODE_PRIVATE))
        }
    }
}
