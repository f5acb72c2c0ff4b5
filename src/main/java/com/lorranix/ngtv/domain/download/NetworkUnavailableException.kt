package com.lorranix.ngtv.domain.download

/**
 * No network connection.
 */
class NetworkUnavailableException : Exception()
