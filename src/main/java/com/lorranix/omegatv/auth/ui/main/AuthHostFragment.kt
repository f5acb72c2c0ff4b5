package com.lorranix.omegatv.auth.ui.main

import android.content.Context
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.lorranix.omegatv.auth.ui.AuthViewModel
import com.lorranix.omegatv.auth.ui.R
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * Hosts the auth screens' graph. It starts at the intro in a B2C build, else at the device's
 * activation.
 */
class AuthHostFragment : NavHostFragment() {

    @Inject
    lateinit var viewModel: AuthViewModel

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set on every creation: a restored back stack is applied once the graph is set again.
        val graph = navController.navInflater.inflate(R.xml.nav_graph_auth)
        graph.startDestination = if (viewModel.isB2CEnabled()) R.id.introFragment else R.id.activationFragment
        navController.graph = graph
    }
}
