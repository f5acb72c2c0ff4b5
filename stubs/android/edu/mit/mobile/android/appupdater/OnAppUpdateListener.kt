/*
 * Stand-in for the app updater library fork (not served by the registry): the listener the update
 * check reports to, under the name the app calls it by.
 */
package edu.mit.mobile.android.appupdater

import android.net.Uri

interface OnAppUpdateListener {
    fun appUpdateStatus(isLatestVersion: Boolean, latestVersionName: String, changelog: List<String>?, downloadUris: Array<out Uri>, forceUpdate: Boolean)

    fun appUpdateError(e: Exception)
}
