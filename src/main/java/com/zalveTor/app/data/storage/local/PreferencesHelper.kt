/*
 * Every property delegates to pref(); a read returns the stored value or, when the key is absent,
 * the default given at the declaration, and every write goes through its own editor.
 */
package com.zalveTor.app.data.storage.local

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Settings and credentials in SharedPreferences, one key per property (the property's name). */
class PreferencesHelper @Inject constructor(@ApplicationContext context: Context) {
    /**
     * Key names are the property names, so renaming a property leaves its old value unread under
     * the former key.
     */
    private val prefs = context.getSharedPreferences("zalveTorPrefs", Context.MODE_PRIVATE)

    var playerApi: String? by pref(null)
    var url: String? by pref(null)
    var userName: String? by pref(null)
    var password: String? by pref(null)
    var activeCode: String? by pref(null)
    var expireDate: String? by pref(null)
    var qrCodeImg: String? by pref(null)
    var qrCodeImg2: String? by pref(null)
    var updateUrl: String? by pref(null)
    var parentalPassword: String? by pref("0000")
    var language: String by pref("en")
    /**
     * Although nullable, it reads back true when unset, because a null write removes the key and
     * the default returns.
     */
    var autoPlay: Boolean? by pref(true)
    var channelId: Int by pref(-1)
    var EPG: Boolean by pref(true)
    var epgHours: Int by pref(0)
    var playerType: Int by pref(0)
    var smallPlayerAlwaysShown: Boolean by pref(false)
    var draggableViewRowX: Float by pref(0f)
    var draggableViewRowY: Float by pref(0f)

    private fun <T> pref(default: T) = object : ReadWriteProperty<Any, T> {
        // The stored value is cast to T unchecked, so a key must only ever hold the property's own
        // type.
        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Any, property: KProperty<*>): T = (prefs.all[property.name] ?: default) as T

        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
            val editor = prefs.edit()
            // Null or any other type removes the key; e.g. setting parentalPassword to null makes
            // it read "0000" again.
            when (value) {
                is String -> editor.putString(property.name, value)
                is Int -> editor.putInt(property.name, value)
                is Boolean -> editor.putBoolean(property.name, value)
                is Float -> editor.putFloat(property.name, value)
                else -> editor.remove(property.name)
            }
            // apply() updates memory at once and writes to disk in the background, so the next
            // read already sees the new value.
            editor.apply()
        }
    }
}
