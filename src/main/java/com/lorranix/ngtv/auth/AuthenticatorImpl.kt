package com.lorranix.ngtv.auth

import android.app.Activity
import android.content.Intent
import com.lorranix.core.AppAuthenticator
import com.lorranix.core.exceptions.CanceledException
import com.lorranix.ngtv.common.ActivityHost
import com.lorranix.omegatv.auth.ui.AuthOmegaTvActivity
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Signs in through the sign-in screens (AuthOmegaTvActivity, started for a result): completes when
 * they report success, fails with their error, or with CanceledException when they are left.
 */
class AuthenticatorImpl : ActivityHost.ActivityResultHandler {
    private var pending: CompletableEmitter? = null

    override fun authenticate(activity: Activity): Completable = Completable.create { emitter ->
        pending = emitter
        AppAuthenticator.startAuthorization(activity, AuthOmegaTvActivity::class.java)
    }.subscribeOn(AndroidSchedulers.mainThread())

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = AppAuthenticator.resultFromIntent(requestCode, resultCode, data) ?: return
        val emitter = pending ?: return
        pending = null
        when (result) {
            is AppAuthenticator.Result.Success -> emitter.onComplete()
            is AppAuthenticator.Result.Canceled -> emitter.tryOnError(CanceledException())
            is AppAuthenticator.Result.Failed -> emitter.tryOnError(result.cause)
        }
    }

    override fun detach(activity: Activity) {
        pending = null
    }
}
