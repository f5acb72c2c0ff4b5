/*
 * Runs a start-for-result sign-in flow. The caller launches an activity with a fixed request code.
 * That activity reports back through dispatchSuccessAuth or dispatchError, each of which sets a
 * result and finishes it. The caller then passes its onActivityResult arguments to
 * resultFromIntent to get a Result. A failure sends its Throwable back as the serializable "error"
 * extra that resultFromIntent reads.
 */
package com.lorranix.core

import android.app.Activity
import android.content.Intent

class AppAuthenticator {

    companion object {
        private const val REQUEST_CODE = 777
        private const val RESULT_CODE_FAILED = 666

        fun <T : Activity> startAuthorization(activity: Activity, clazz: Class<T>) {
            val authIntent = Intent(activity, clazz)
            activity.startActivityForResult(authIntent, REQUEST_CODE)
        }

        fun resultFromIntent(
            requestCode: Int,
            resultCode: Int,
            intent: Intent?
        ): AppAuthenticator.Result? {
            // Returns null for request codes not started by startAuthorization, so callers can
            // pass every activity result here.
            if (requestCode != REQUEST_CODE) return null
            // Any result code other than OK or the failure code is treated as a cancellation.
            when (resultCode) {
                Activity.RESULT_OK -> return Result.Success()
                Activity.RESULT_CANCELED -> return Result.Canceled()
                RESULT_CODE_FAILED -> {
                    val error = intent?.getSerializableExtra("error") as Throwable
                    return Result.Failed(error)
                }
                else -> return Result.Canceled()
            }
        }

        fun dispatchError(activity: Activity, throwable: Throwable) {
            val intent = Intent()
            intent.putExtra("error", throwable)
            activity.setResult(RESULT_CODE_FAILED, intent)
            activity.finish()
        }

        fun dispatchSuccessAuth(activity: Activity) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    sealed class Result {
        class Success : Result()
        class Canceled : Result()
        class Failed(val cause: Throwable) : Result()
    }
}
