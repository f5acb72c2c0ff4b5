/*
 * Stand-in for the app updater library fork (not served by the registry): the update check.
 * checkForUpdates() reads the first update description that answers among the given addresses
 * ({"versionCode", "versionName", "changelog", "apkUrls", "forceUpdate"}), compares its version
 * code with the installed one and tells the listener, on the main thread.
 */
package edu.mit.mobile.android.appupdater

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

class AppUpdateChecker(private val context: Context, private val urls: Array<String>, private val listener: OnAppUpdateListener) {

    private class UpdateInfo(
        val versionCode: Int = 0,
        val versionName: String = "",
        val changelog: List<String>? = null,
        val apkUrls: List<String> = emptyList(),
        val forceUpdate: Boolean = false
    )

    fun checkForUpdates() {
        Thread {
            val main = Handler(Looper.getMainLooper())
            try {
                val info = fetch()
                @Suppress("DEPRECATION")
                val installed = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
                main.post {
                    listener.appUpdateStatus(
                        info.versionCode <= installed, info.versionName, info.changelog,
                        info.apkUrls.map { Uri.parse(it) }.toTypedArray(), info.forceUpdate
                    )
                }
            } catch (e: Exception) {
                main.post { listener.appUpdateError(e) }
            }
        }.start()
    }

    private fun fetch(): UpdateInfo {
        val client = OkHttpClient()
        var failure: IOException = IOException("No update address")
        for (url in urls) {
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (response.isSuccessful) return Gson().fromJson(response.body()!!.string(), UpdateInfo::class.java)
                    failure = IOException("HTTP ${response.code()} for $url")
                }
            } catch (e: IOException) {
                failure = e
            }
        }
        throw failure
    }
}
