package com.lorranix.common.utils

/**
 * A device serial as shown to the user: upper case, in groups of four ("ab12cd34ef" is
 * "AB12-CD34-EF"), so it can be read out to support.
 */
object SerialFormatter {
    private const val GROUP = 4

    @JvmStatic
    fun format(serial: String): String = serial.trim().uppercase().chunked(GROUP).joinToString("-")
}
