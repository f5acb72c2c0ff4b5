package com.lorranix.omegatv.auth.ui

import com.lorranix.core.session.Session

/**
 * How the auth screens end the sign-in: with the operator session made, or with the error that
 * stopped it (CanceledException when the user left).
 */
interface ResultDispatcher {
    fun dispatchSuccess(session: Session)

    fun dispatchError(throwable: Throwable)
}
