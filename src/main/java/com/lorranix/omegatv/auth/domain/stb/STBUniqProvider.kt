/*
 * Gets an identifier string from an external service app, caches it per activity and delivers it
 * as an RxJava Single. A host activity must call setActivity before any lookup and forward its
 * onActivityResult to handleOnActivityResult. getStbUniq returns the cached value or launches the
 * service app for a result, and the shared SingleSubject completes when that result comes back.
 * releaseActivity drops both the activity and the cache.
 */
package com.lorranix.omegatv.auth.domain.stb

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject

class STBUniqProvider private constructor() {

    private var activity: Activity? = null
    private var stbUniqCache: STBUniqCache? = null
    /**
     * This subject is replaced on each new request, so a Single returned earlier keeps waiting on
     * the old subject.
     */
    private var stbUniqResult: SingleSubject<String> = SingleSubject.create()

    companion object {
        private var instance: STBUniqProvider? = null

        private var resultExtraKey: String = "UN"

        private var requestKey: String = "request"

        private var servicePackage: String = "com.lorranix.service"

        private var requestCodeService: Int = 375

        private var requestGetUn: Int = 225

        // Creates the shared instance lazily on the first call, and later calls return that same
        // object.
        fun getInstance(): STBUniqProvider {
            if (instance == null) {
                synchronized(this) {
                    instance = STBUniqProvider()
                    return instance!!
                }
            }
            return instance!!
        }
    }

    fun isAvailableService(): Boolean {
        return appInstalledOrNot(servicePackage)
    }

    /**
     * Throws NullPointerException if setActivity has not been called, because the cache is
     * asserted non-null.
     */
    fun getStbUniq(): Single<String> {
        if (stbUniqCache!!.stbUniq != null) {
            return Single.just(stbUniqCache!!.stbUniq!!)
        } else {
            return requestSTBUniq()
        }
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
        this.stbUniqCache = STBUniqCache(activity)
    }

    fun releaseActivity() {
        this.activity = null
        this.stbUniqCache = null
    }

    fun requestSTBUniq(): Single<String> {
        // If the service package is not installed, this fails immediately and launches nothing.
        if (isAvailableService()) {
            stbUniqResult = SingleSubject.create()
            startActivityForResult()
        } else {
            return Single.error(Exception("Not Installed NGService"))
        }
        return stbUniqResult
    }

    private fun startActivityForResult() {
        val launchIntent = activity!!.packageManager.getLaunchIntentForPackage(servicePackage)
        if (launchIntent != null) {
            // Clears the launch intent's default flags so the started activity can deliver a
            // result back to the caller.
            launchIntent.flags = 0
            launchIntent.putExtra(requestKey, requestGetUn)

            activity!!.startActivityForResult(launchIntent, requestCodeService)
        }
    }

    private fun appInstalledOrNot(uri: String): Boolean {
        val pm: PackageManager = activity!!.packageManager
        return try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun handleOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes are ignored, so the host can forward every result here.
        if (requestCode == STBUniqProvider.requestCodeService) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                onResultOk(data)
            } else {
                onFailed(data)
            }
        }
    }

    private fun onResultOk(data: Intent) {
        if (data.hasExtra(resultExtraKey)) {
            val unData = data.getStringExtra(resultExtraKey)
            if (unData != null) {
                stbUniqCache!!.stbUniq = unData
                stbUniqResult.onSuccess(unData)
            }
        }
    }

    private fun onFailed(data: Intent?) {
        // Errors the subject only once, and a repeated failure is ignored.
        if (!stbUniqResult.hasThrowable()) {
            stbUniqResult.onError(NotOkResultException())
        }
    }
}
