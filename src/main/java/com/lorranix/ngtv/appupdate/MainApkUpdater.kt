/*
 * Checks for app updates after a delay and, when a newer build exists, shows an offer dialog, then
 * downloads and installs it behind a progress dialog. Each outcome goes back to the caller as an
 * Event. A preference read once in init picks stable or beta mode. start stores the activity and
 * listener and schedules the check on the main looper, and the checker answers through
 * appUpdateStatus or appUpdateError. release clears the activity and listener, so later callbacks
 * show no dialog and deliver no events.
 */
package com.lorranix.ngtv.appupdate

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.lorranix.common.android.ResourceProvider
import com.lorranix.util.time.AndroidUtil
import com.lorranix.ngdialogs.ButtonType
import com.lorranix.ngdialogs.NGDialog
import com.lorranix.ngdialogs.callbacks.onCancel
import com.lorranix.ngdialogs.customview.customView
import com.lorranix.ngtv.common.PermissionResultContract
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import edu.mit.mobile.android.appupdater.AppUpdateChecker
import edu.mit.mobile.android.appupdater.OnAppUpdateListener
import edu.mit.mobile.android.appupdater.addons.UpdateApp
import ua.undernet.tv.R

class MainApkUpdater(private val context: Context,
                     private val permissionManager: PermissionResultContract.PermissionsView,
                     private val resourceProvider: ResourceProvider) : OnAppUpdateListener {

    companion object {
        private const val UPDATE_CHECK_DELAY_MS = 3000L
    }

    private val urlUpdateProvider: UrlUpdateProvider = UrlUpdateProvider(context)

    private var activityContext: Context? = null
    private var dialog: NGDialog? = null
    private var onEventListener: ((Event) -> Unit)? = null
    private var mIsBetaChecked = false
    private var mIsStableChecked = false

    /**
     * Outcomes passed to the start listener: Exit when a forced update dialog is cancelled,
     * Canceled when the download is cancelled or the permission is denied, and Error for checker
     * or download failures.
     */
    sealed class Event {
        /** "Later" button or cancel of the update dialog. */
        class Later : Event()

        class Exit : Event()

        /** The installed version is already the latest one. */
        class LatestVersion : Event()

        class Canceled : Event()
        class Error(val cause: Throwable) : Event()
    }

    init {
        val sharedPrefManager = SharedPrefManager.getInstance(context)
        // Any value other than these two keys leaves both flags false, so the delayed check runs
        // no checker at all.
        when (sharedPrefManager.updateCheck) {
            "update_check_beta" -> {
                mIsBetaChecked = true
            }
            "update_check_stable" -> mIsStableChecked = true
        }
    }

    /** Starts checking for updates after [delay] milliseconds. */
    fun start(activity: Activity, delay: Long, onEventListener: (Event) -> Unit) {
        // The activity is kept for building dialogs; the check is posted rather than run inline,
        // so it fires only after delay has passed.
        this.activityContext = activity
        checkForUpdatesAfterDelay(delay)
        this.onEventListener = onEventListener
    }

    fun release() {
        this.activityContext = null
        onEventListener = null
        dialog?.let {
            dialog!!.dismiss()
            dialog = null
        }
    }

    private fun checkForUpdatesAfterDelay(delay: Long) {
        val handler = Handler(Looper.getMainLooper())
        // Both methods are queued together, but init sets at most one flag, so at most one checker
        // runs for each start.
        handler.postDelayed({
            checkForStableUpdates()
            checkForBetaUpdates()
        }, delay)
    }

    /** Check updates for stable version. */
    private fun checkForStableUpdates() {
        if (mIsStableChecked) {
            // Stable mode lists the device-specific URL before the base one, while beta mode
            // passes only the base URL.
            runUpdateChecker(arrayOf(urlUpdateProvider.byDeviceUpdateUrl, urlUpdateProvider.baseUpdateUrl))
        }
    }

    /** Check updates for beta version. */
    private fun checkForBetaUpdates() {
        if (mIsBetaChecked) {
            runUpdateChecker(arrayOf(urlUpdateProvider.baseUpdateUrl))
        }
    }

    private fun runUpdateChecker(updateUrls: Array<String>) {
        AppUpdateChecker(context, updateUrls, this)
                .checkForUpdates()
    }

    /**
     * The checker calls this with its result; a latest-version result only emits LatestVersion and
     * shows no dialog.
     */
    override fun appUpdateStatus(isLatestVersion: Boolean, latestVersionName: String, changelog: List<String>?, downloadUris: Array<out Uri>, forceUpdate: Boolean) {
        if (isLatestVersion) {
            onEventListener?.invoke(Event.LatestVersion())
            return
        }
        val sb = StringBuilder()
        // For a changelog of "Fix A" and "Fix B", the message becomes " • Fix A\n • Fix B\n"; a
        // null changelog gives an empty message.
        changelog?.forEach { change ->
            sb.append(" • ").append(change).append("\n")
        }
        // With no activity, after release or before start, the dialog is skipped and no event is
        // emitted.
        activityContext?.let { act ->
            dialog = NGDialog(act)
                    .title(text = resourceProvider.getString(R.string.app_update_new_version, latestVersionName, resourceProvider.getString(R.string.app_name)))
                    .apply { setCanceledOnTouchOutside(false) }
                    .setMessage(text = sb.toString())
                    .setButtonType(ButtonType.POSITIVE)
                    .positiveButton(R.string.update) {
                        downloadAndInstall(downloadUris)
                        dialog?.dismiss()
                    }
            // A forced update offers no Later button, and cancelling the dialog emits Exit instead
            // of Later.
            if (forceUpdate) {
                dialog?.onCancel {
                    it.dismiss()
                    onEventListener?.invoke(Event.Exit())
                }
            } else {
                dialog?.negativeButton(R.string.later) {
                    dialog?.dismiss()
                    onEventListener?.invoke(Event.Later())

                }
                dialog?.onCancel {
                    it.dismiss()
                    onEventListener?.invoke(Event.Later())
                }
            }
            dialog?.show()
        }
    }

    override fun appUpdateError(e: Exception) {
        onEventListener?.invoke(Event.Error(e))
    }


    /**
     * This needs the activity still set, since the progress dialog is built on activityContext!!
     * and would throw after release.
     */
    private fun downloadAndInstall(downloadUris: Array<out Uri>) {
        val updateApp = UpdateApp(context)
        val progressView = DownloadProgressView(context)
        val updateDialog = NGDialog(this.activityContext!!)
                .title(R.string.download_update_app)
                .setButtonType(ButtonType.POSITIVE)
                .customView(view = progressView, wrapContent = true)
                .negativeButton(R.string.cancel) {
                    // Cancels the download only if it is not already cancelled, then closes the
                    // dialog and emits Canceled.
                    if (updateApp.isCancelled.not()) {
                        updateApp.cancel(true)
                    }
                    it.dismiss()
                    onEventListener?.invoke(Event.Canceled())
                }
        // The listener dismisses this progress dialog itself once the download reports done.
        updateApp.setProgressListener(DownloadProgressListener(progressView, updateDialog))
        updateApp.setErrorListener(object : UpdateApp.OnErrorListener {
            override fun onError(e: Throwable) {
                onEventListener?.invoke(Event.Error(e))
            }
        })
        // Before Marshmallow, or when permissions are already granted, the download starts at
        // once; otherwise it starts only from the grant callback.
        if (AndroidUtil.isMarshmallowOrLater() && permissionManager.hasPermissions().not()) {
            permissionManager.requestPermissions(735, object : PermissionResultContract.PermissionResultCallback {
                override fun onPermissionResult(permission: String, granted: Boolean) {
                    if (granted) {
                        updateDialog.show()
                        updateApp.execute(downloadUris)
                    } else {
                        // On denial, the offer dialog is closed and Canceled is posted to the main
                        // looper rather than delivered inside the permission callback.
                        dialog?.dismiss()
                        Handler(context.mainLooper).post { onEventListener?.invoke(Event.Canceled()) }
                    }
                }
            })
        } else {
            updateDialog.show()
            updateApp.execute(downloadUris)
        }
    }

}
