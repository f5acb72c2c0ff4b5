package com.lorranix.omegatv.auth.domain.stb

/**
 * The service app gave no box number back.
 */
class NotOkResultException : Exception()
