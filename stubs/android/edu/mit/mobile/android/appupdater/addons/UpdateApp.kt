/*
 * Stand-in for the app updater library fork (not served by the registry): downloads the new APK
 * from the first address, reporting progress, then hands it to the system installer. Errors go to
 * the error listener on the main thread.
 */
package edu.mit.mobile.android.appupdater.addons

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import edu.mit.mobile.android.appupdater.download.DownloadProgress
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

@Suppress("DEPRECATION")
class UpdateApp(private val context: Context) : AsyncTask<Array<out Uri>, Long, File?>() {
    private var progressListener: DownloadProgress.Listener? = null
    private var errorListener: OnErrorListener? = null

    interface OnErrorListener {
        fun onError(e: Throwable)
    }

    fun setProgressListener(listener: DownloadProgress.Listener) {
        progressListener = listener
    }

    fun setErrorListener(listener: OnErrorListener) {
        errorListener = listener
    }

    override fun doInBackground(vararg params: Array<out Uri>): File? = try {
        download(params.first().first())
    } catch (e: Exception) {
        Handler(Looper.getMainLooper()).post { errorListener?.onError(e) }
        null
    }

    override fun onPostExecute(apk: File?) {
        if (apk == null || isCancelled) return
        val uri = FileProvider.getUriForFile(context, context.packageName + ".updates", apk)
        context.startActivity(
            Intent(Intent.ACTION_INSTALL_PACKAGE).setData(uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    private fun download(uri: Uri): File {
        val apk = File(File(context.cacheDir, "updates").apply { mkdirs() }, "update.apk")
        OkHttpClient().newCall(Request.Builder().url(uri.toString()).build()).execute().use { response ->
            if (!response.isSuccessful) throw java.io.IOException("HTTP ${response.code()} for $uri")
            val body = response.body()!!
            val length = body.contentLength()
            var read = 0L
            body.byteStream().use { input ->
                apk.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (!isCancelled) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        output.write(buffer, 0, count)
                        read += count
                        progressListener?.update(read, length, false)
                    }
                }
            }
            progressListener?.update(read, length, true)
        }
        return apk
    }
}
