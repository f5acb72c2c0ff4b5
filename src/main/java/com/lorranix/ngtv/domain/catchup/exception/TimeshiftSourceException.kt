/*
 * Timeshift source failure carrying an integer error code that defaults to zero.
 */
package com.lorranix.ngtv.domain.catchup.exception

class TimeshiftSourceException(
    val errorCode: Int = 0,
    msg: String = "",
    cause: Throwable? = null,
) : Exception(msg, cause)
