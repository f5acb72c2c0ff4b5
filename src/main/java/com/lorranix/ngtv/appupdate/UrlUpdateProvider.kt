/*
 * Builds two update-manifest URLs from a base string read from Firebase Remote Config and the
 * app's package name, the second also taking the device model.
 */
package com.lorranix.ngtv.appupdate

import android.content.Context
import android.os.Build
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class UrlUpdateProvider(context: Context) {
    private val packageName: String = context.packageName
    private val model: String = Build.MODEL

    /**
     * Property initializers run in declaration order, so this relies on packageName and model
     * above; it is computed once, so a later Remote Config activation is not seen.
     */
    val baseUpdateUrl = getBaseUrl() + "/" +
                packageName + "/" +
                FILE_NAME_INTERNAL_UPDATE

    val byDeviceUpdateUrl = getBaseUrl() + "/" +
                packageName + "/" +
                "devices/" + model + "/" +
                FILE_NAME_INTERNAL_UPDATE

    private fun getBaseUrl(): String {
        return FirebaseRemoteConfig.getInstance().getString(KEY_BASE_URL_INTERNAL_UPDATE)
    }

    companion object {
        private const val FILE_NAME_INTERNAL_UPDATE = "internal-update.json"
        private const val KEY_BASE_URL_INTERNAL_UPDATE = "base_url_internal_update"
    }
}
