package com.lorranix.core.exceptions

/**
 * The user left a flow before it finished.
 */
class CanceledException : Exception()
