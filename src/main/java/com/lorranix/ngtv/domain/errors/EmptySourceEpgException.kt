package com.lorranix.ngtv.domain.errors

/**
 * No programme guide source is set.
 */
class EmptySourceEpgException : Exception()
