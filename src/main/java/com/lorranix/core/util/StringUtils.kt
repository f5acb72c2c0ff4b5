package com.lorranix.core.util

import java.security.MessageDigest
import java.util.Locale

object StringUtils {
    @JvmStatic
    fun isEmpty(text: String?) = text == null || text.isEmpty()

    /**
     * The SHA-256 of the text as 64 lowercase hex digits: how secrets such as the parental
     * password are stored and compared.
     */
    @JvmStatic
    fun encode(text: String): String = MessageDigest.getInstance("SHA-256")
        .digest(text.toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }

    @JvmStatic
    fun capitalize(text: String) = text.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
}
