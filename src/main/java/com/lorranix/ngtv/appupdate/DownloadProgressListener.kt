/*
 * Relays download progress to the progress view on its UI thread through post, and dismisses the
 * dialog once the download reports done while the dialog is still showing.
 */
package com.lorranix.ngtv.appupdate

import com.lorranix.ngdialogs.NGDialog
import edu.mit.mobile.android.appupdater.download.DownloadProgress

class DownloadProgressListener(private val view: DownloadProgressView,
                               private val dialog: NGDialog) : DownloadProgress.Listener {
    override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
        view.post {
            view.update(bytesRead, contentLength, done)
        }
        if (done && dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
