package com.zalveTor.app.utils

import android.content.Context

/** Flags kept apart from PreferencesHelper, such as whether a user has logged in. */
object PrefClient {
    const val LOGGED = "logged"

    private fun prefs(context: Context) = context.getSharedPreferences("prefClient", Context.MODE_PRIVATE)

    fun getBoolean(context: Context, key: String, default: Boolean) = prefs(context).getBoolean(key, default)

    fun setBoolean(context: Context, key: String, value: Boolean) = prefs(context).edit().putBoolean(key, value).apply()
}
