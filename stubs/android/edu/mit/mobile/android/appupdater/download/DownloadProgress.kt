/*
 * Stand-in for the app updater library fork (not served by the registry): where a download reports
 * its progress.
 */
package edu.mit.mobile.android.appupdater.download

class DownloadProgress {
    interface Listener {
        fun update(bytesRead: Long, contentLength: Long, done: Boolean)
    }
}
