package com.lorranix.ngtv.di.auth

import com.lorranix.ngtv.auth.AuthenticatorImpl
import com.lorranix.ngtv.common.ActivityHost

class AuthenticatorModule {

    fun provideAuthenticator(): ActivityHost.ActivityResultHandler = AuthenticatorImpl()
}
