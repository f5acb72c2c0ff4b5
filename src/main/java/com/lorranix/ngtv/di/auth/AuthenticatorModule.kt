/*
 * Binds ActivityHost.ActivityResultHandler to a new AuthenticatorImpl on each injection, since the
 * provider has no scope.
 */
package com.lorranix.ngtv.di.auth

import com.lorranix.ngtv.auth.AuthenticatorImpl
import com.lorranix.ngtv.common.ActivityHost
import dagger.Module
import dagger.Provides

@Module
class AuthenticatorModule {

    @Provides
    fun provideAuthenticator(): ActivityHost.ActivityResultHandler = AuthenticatorImpl()
}
