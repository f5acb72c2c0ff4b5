package com.lorranix.data.transform.mapper.error

/**
 * An answer that reports an error instead of data.
 */
class ApiException(val code: Int, message: String?) : Exception(message)
