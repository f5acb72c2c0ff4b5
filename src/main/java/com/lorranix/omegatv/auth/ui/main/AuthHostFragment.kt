package com.lorranix.omegatv.auth.ui.main

import android.content.Context
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.lorranix.omegatv.auth.ui.AuthViewModel
import com.lorranix.omegatv.auth.ui.R
import com.lorranix.session.B2CSessionManager
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * Hosts the auth screens' graph. It starts at the intro in a B2C build, or at the phone sign-in
 * while an account session is kept (which signs in with it), else at the device's activation.
 * The intro begins a new account's sign-in, so it drops the kept session.
 */
class AuthHostFragment : NavHostFragment() {

    @Inject
    lateinit var viewModel: AuthViewModel

    @Inject
    lateinit var b2cSessionManager: B2CSessionManager

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set on every creation: a restored back stack is applied once the graph is set again.
        val graph = navController.navInflater.inflate(R.xml.nav_graph_auth)
        graph.startDestination = when {
            !viewModel.isB2CEnabled() -> R.id.activationFragment
            b2cSessionManager.session != null -> R.id.loginFragment
            else -> R.id.introFragment
        }
        navController.graph = graph
        navController.addOnDestinationChangedListener { _, destination, _ ->
            if (destination.id == R.id.introFragment) b2cSessionManager.clearSession()
        }
    }
}
