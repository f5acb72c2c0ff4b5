/*
 * Returns the MD5 of the string's bytes as 32 lowercase hex digits; padStart restores the leading
 * zeros that BigInteger drops.
 */
package com.lorranix.omegatv.auth.hash

import java.math.BigInteger
import java.security.MessageDigest

fun String.md5(): String {
    return BigInteger(1, MessageDigest.getInstance("MD5").digest(toByteArray()))
            .toString(16)
            .padStart(32, '0')
}
