package com.lorranix.core.exception

/**
 * The sign-in server could not be reached and no earlier answer was kept.
 */
class NetworkException(cause: Throwable) : Exception(cause)
