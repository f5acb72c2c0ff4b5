/*
 * Stand-in for Firebase Remote Config (not served): there is no config server, so fetching
 * activates nothing and every value is the app's own default, read from the defaults XML
 * (<defaultsMap><entry><key/><value/></entry></defaultsMap>) given to setDefaultsAsync.
 */
package com.google.firebase.remoteconfig

import android.content.res.XmlResourceParser
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {
    private val defaults = mutableMapOf<String, String>()

    /**
     * The settings are ignored in this stub, unlike Firebase, which applies them to later fetches.
     */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    /**
     * Parses the XML on the calling thread and returns an already completed task, whereas Firebase
     * does this work in the background.
     */
    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val parser = FirebaseApp.getInstance().applicationContext.resources.getXml(resourceId)
        defaults.putAll(readDefaults(parser))
        return Tasks.forResult(null)
    }

    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    fun getBoolean(key: String): Boolean = defaults[key]?.toBoolean() ?: false

    fun getString(key: String): String = defaults[key] ?: ""

    private fun readDefaults(parser: XmlResourceParser): Map<String, String> {
        val values = mutableMapOf<String, String>()
        var tag: String? = null
        var key: String? = null
        while (parser.eventType != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = null
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> key?.let { values[it] = parser.text.trim() }
                }
            }
            parser.next()
        }
        return values
    }

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
