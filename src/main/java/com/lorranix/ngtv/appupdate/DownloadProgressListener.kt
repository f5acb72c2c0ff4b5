package com.lorranix.ngtv.appupdate

import com.lorranix.ngdialogs.NGDialog

class DownloadProgressListener(private val view: DownloadProgressView,
                               private val dialog: NGDialog) : edu.mit.mobile.android.appupdater.a.a_2.b_2 {
    override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
        // View changes are posted to the view's UI thread.
        view.post {
            view.update(bytesRead, contentLength, done)
        }
        // Closes the progress dialog once the download finishes.
        if (done && dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
