/*
 * Assembles the strings that describe the app and device for requests. The user agent joins the
 * system http.agent, the app name and versions, the Android release and the uppercased build
 * serial. getHwId adds a Base64 JSON hardware descriptor. Version lookups read the package's own
 * PackageInfo and fall back to -1 or "?" when it cannot be found.
 */
package com.lorranix.omegatv.auth.device

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import com.google.gson.Gson
import com.lorranix.omegatv.auth.domain.model.DeviceInfo
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import javax.inject.Inject

class UserAgentProvider @Inject constructor(private val context: Context) {

    fun getAppUserAgent(): String {
        val appName = applicationName
        val versionName = versionName
        // Keeps a leading and trailing space, e.g. " app/MyApp version/12 versionName/1.2
        // (Linux;Android 10) ", so it can be placed between other parts.
        return " app/$appName version/" + getVersionCode() + " versionName/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") "
    }

    fun getVersionCode(): Int {
        val packageName = context.packageName
        return try {
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            -1
        }
    }

    private val applicationName: String
        get() {
            val applicationInfo = context.applicationInfo
            val stringId = applicationInfo.labelRes
            // A literal label in the manifest wins; otherwise the label string resource is
            // resolved.
            return applicationInfo.nonLocalizedLabel?.toString() ?: context.getString(
                stringId
            )
        }

    private val versionName: String
        get() {
            val packageName = context.packageName
            return try {
                val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
                packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                "?"
            }
        }

    fun getHwId(): String {

        return try {
            val json = Gson().toJson(DeviceInfo.create())
            // NO_WRAP keeps the Base64 output on one line with no newline characters.
            Base64.encodeToString(
                json.toByteArray(Charset.forName("UTF-8")),
                Base64.NO_WRAP
            )
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
    }

    fun getDeviceModel(): String {
        return Build.MODEL
    }

    fun getDeviceUserAgent(): String {
        return Build.SERIAL.toUpperCase()
    }

    fun getUserAgent(): String {
        // The app part already ends with a space and another is added, so two spaces come before
        // the serial.
        return System.getProperty("http.agent") + getAppUserAgent() + " " + getDeviceUserAgent()
    }

    fun getDeviceType(): String {
        return "android_box"
    }
}
