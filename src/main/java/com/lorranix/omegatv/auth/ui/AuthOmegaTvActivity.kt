package com.lorranix.omegatv.auth.ui

import android.content.Intent
import android.os.Bundle
import com.lorranix.core.AppAuthenticator
import com.lorranix.core.session.Session
import com.lorranix.omegatv.auth.domain.stb.STBUniqProvider
import com.lorranix.omegatv.auth.ui.main.AuthHostFragment
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

/**
 * The sign-in activity opened for a result (AppAuthenticator.startAuthorization): it shows the
 * auth screens and finishes with RESULT_OK once a session is made, or with the error that stopped
 * the sign-in.
 */
class AuthOmegaTvActivity : DaggerAppCompatActivity(), ResultDispatcher {

    @Inject
    lateinit var viewModel: AuthViewModel

    @Inject
    lateinit var stbUniqProvider: STBUniqProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The box's own number is asked from the operator's service app through this activity.
        stbUniqProvider.setActivity(this)
        if (savedInstanceState == null) {
            val host = AuthHostFragment()
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, host)
                .setPrimaryNavigationFragment(host)
                .commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        stbUniqProvider.handleOnActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        stbUniqProvider.releaseActivity()
        super.onDestroy()
    }

    override fun dispatchSuccess(session: Session) {
        viewModel.onSessionCreated(session)
        AppAuthenticator.dispatchSuccessAuth(this)
    }

    override fun dispatchError(throwable: Throwable) {
        AppAuthenticator.dispatchError(this, throwable)
    }
}
