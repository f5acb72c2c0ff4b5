/*
 * Stand-in for the app updater library fork (not served by the registry), under the obfuscated
 * name the app calls it by: downloads the new APK from the first address, reporting progress, then
 * hands it to the system installer. Errors go to the error listener on the main thread.
 */
package edu.mit.mobile.android.appupdater.addons

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

@Suppress("ClassName", "DEPRECATION")
class a_2(private val context: Context) : AsyncTask<Array<out Uri>, Long, File?>() {
    private var progressListener: edu.mit.mobile.android.appupdater.a.a_2.b_2? = null
    private var errorListener: a_3? = null

    @Suppress("ClassName")
    interface a_3 {
        fun a(e: Throwable)
    }

    fun a(listener: edu.mit.mobile.android.appupdater.a.a_2.b_2) {
        progressListener = listener
    }

    fun a(listener: a_3) {
        errorListener = listener
    }

    override fun doInBackground(vararg params: Array<out Uri>): File? = try {
        download(params.first().first())
    } catch (e: Exception) {
        Handler(Looper.getMainLooper()).post { errorListener?.a(e) }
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
