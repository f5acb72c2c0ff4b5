package com.lorranix.ngtv.domain.exceptions

/**
 * The TV service is not paid for (HTTP 402).
 */
class TvServiceUnavailableException : Exception()
