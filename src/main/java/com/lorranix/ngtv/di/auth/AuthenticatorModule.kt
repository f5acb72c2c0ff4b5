package com.lorranix.ngtv.di.auth

import com.lorranix.ngtv.auth.AuthenticatorImpl
import com.lorranix.ngtv.contracts.AuthContract

class AuthenticatorModule {

    fun provideAuthenticator(): AuthContract.Authenticator = AuthenticatorImpl()
}
