/*
 * Stand-in for the app updater library fork (not served by the registry), under the obfuscated
 * name the app calls it by: where a download reports its progress.
 */
package edu.mit.mobile.android.appupdater.a

@Suppress("ClassName")
class a_2 {
    @Suppress("ClassName")
    interface b_2 {
        fun update(bytesRead: Long, contentLength: Long, done: Boolean)
    }
}
