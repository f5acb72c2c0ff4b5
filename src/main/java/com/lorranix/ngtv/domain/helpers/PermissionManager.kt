/*
 * Asks the user for read access to external storage and reports the outcome to a callback supplied
 * by the caller. An activity must be attached before a request, because the request paths
 * dereference it with !!. requestPermissions shows a message dialog followed by the system prompt.
 * Once a denial has been recorded in the parental settings, it shows a settings dialog that opens
 * the app details screen instead. The hosting activity must forward onRequestPermissionsResult and
 * onActivityResult, which deliver the result and update the stored denial flag.
 */
package com.lorranix.ngtv.domain.helpers

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.lorranix.ngtv.common.NavigationContract.Navigator
import com.lorranix.ngtv.common.PermissionResultContract
import com.lorranix.ngtv.common.PermissionResultContract.PermissionResultCallback
import com.lorranix.ngtv.common.SettingsContract2.ParentalSettings
import com.lorranix.util.extensions.isNotNull
import com.lorranix.util.time.AndroidUtil
import io.reactivex.rxkotlin.subscribeBy
import ua.undernet.tv.R

class PermissionManager(
    private val dialogManager: Navigator,
    private val sharedPrefManager: ParentalSettings
) : PermissionResultContract.PermissionsView {

    private var activity: Activity? = null
    private var callback: PermissionResultCallback? = null
    /**
     * Read once from settings at construction, then written alongside the stored value in both
     * result handlers so the two stay in step.
     */
    private var deniedReadStoragePermission = sharedPrefManager.storagePermissionDenied
    /**
     * Request code of the pending system prompt; onRequestPermissionsResult drops results carrying
     * any other code.
     */
    private var currentRequestCode = 0

    override fun attach(activity: Activity) {
        this.activity = activity
    }

    override fun detach(activity: Activity) {
        // Clears only when the attached activity itself detaches, so a newer activity attached
        // first is not lost.
        if (this.activity == activity) {
            this.activity = null
        }
    }

    override fun hasPermissions(): Boolean {
        // With no activity attached this reports false instead of failing.
        return activity?.let {
            ActivityCompat.checkSelfPermission(
                it,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        } ?: false
    }

    /**
     * True from when a prompt or settings screen is launched until a permission result clears the
     * callback.
     */
    override fun isRequesting(): Boolean = callback.isNotNull()

    override fun requestPermissions(reason: Int, callback: PermissionResultCallback) {
        // the message shown depends on why the caller needs storage access
        val info = when (reason) {
            735 -> activity!!.resources.getString(
                R.string.app_update_give_storage_permission
            )
            736 -> activity!!.resources.getString(
                R.string.permission_allow_storage_access, activity!!.resources.getString(
                    R.string.app_name
                )
            )
            else -> ""

        }
        // On completion of the dialog the system prompt follows; an error from the dialog reports
        // not granted without prompting.
        if (!deniedReadStoragePermission) {
            dialogManager.showMessageDialog(info).subscribeBy(onError = {
                callback.onPermissionResult(Manifest.permission.READ_EXTERNAL_STORAGE, false)
            }, onComplete = {
                requestPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    REQUEST_PERMISSION_READ_STORAGE,
                    callback
                )
            })
        } else {
            // Once a denial is recorded, the user is sent to the app's settings screen instead of
            // the system prompt.
            dialogManager.showStorageSettingsDialog().subscribeBy(onError = {
                callback.onPermissionResult(Manifest.permission.READ_EXTERNAL_STORAGE, false)
            }, onComplete = {
                openApplicationSettings(REQUEST_PERMISSION_READ_STORAGE_IN_SETTING, callback)
            })
        }
    }

    private fun requestPermission(permission: String, requestCode: Int, callback: PermissionResultCallback) {
        // Below API 23 nothing is requested here and no callback is stored.
        if (AndroidUtil.isMarshmallowOrLater()) {
            activity!!.requestPermissions(arrayOf(permission), requestCode)
            // Stored after the request is issued, because the answer arrives later through
            // onRequestPermissionsResult.
            this.callback = callback
            currentRequestCode = requestCode
        }
    }

    private fun openApplicationSettings(requestCode: Int, callback: PermissionResultCallback) {
        // Stored before launching so onActivityResult can deliver the outcome to it.
        this.callback = callback
        currentRequestCode = requestCode
        val appSettingsIntent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + activity!!.packageName)
        )
        activity!!.startActivityForResult(appSettingsIntent, requestCode)
    }

    private fun shouldShowRequestPermissionRationale(permission: String): Boolean {
        if (AndroidUtil.isMarshmallowOrLater()) {
            if (activity!!.shouldShowRequestPermissionRationale(permission)) {
                return true
            }
        }
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == currentRequestCode) {
            // Exactly one permission is requested, so index 0 holds its result; an interrupted
            // request gives empty arrays and counts as not granted.
            val isPermissionGranted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            // Cleared after one delivery, so a repeated result is not reported twice and
            // isRequesting turns false.
            callback?.let {
                it.onPermissionResult(Manifest.permission.READ_EXTERNAL_STORAGE, isPermissionGranted)
                callback = null
            }
            // A refusal for which the system shows no rationale is persisted as denied, so the
            // next requestPermissions takes the settings route.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) && !isPermissionGranted) {
                deniedReadStoragePermission = true
                sharedPrefManager.storagePermissionDenied = true
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result code and data are ignored, because the settings screen returns no grant; the
        // current permission state is checked instead.
        if (requestCode == REQUEST_PERMISSION_READ_STORAGE_IN_SETTING) {
            var granted = false
            if (hasPermissions()) {
                granted = true
                // A grant made in settings clears the stored denial, so the next request uses the
                // normal prompt again.
                deniedReadStoragePermission = false
                sharedPrefManager.storagePermissionDenied = false
            }
            callback?.onPermissionResult(Manifest.permission.READ_EXTERNAL_STORAGE, granted)
        }
    }

    companion object {
        /**
         * The two codes differ so each result handler recognises only its own request, e.g. 99 for
         * the prompt and 333 for settings.
         */
        private const val REQUEST_PERMISSION_READ_STORAGE = 99
        private const val REQUEST_PERMISSION_READ_STORAGE_IN_SETTING = 333
    }
}
