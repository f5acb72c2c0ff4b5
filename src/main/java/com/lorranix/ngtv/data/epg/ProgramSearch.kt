/*
 * Returns the first program whose inclusive millisecond start–stop range contains timestamp, else
 * null.
 */
package com.lorranix.ngtv.data.epg

fun ArrayList<Program>.getProgramByTimestamp(timestamp: Long) = this.firstOrNull { timestamp >= it.startAtMillis && timestamp <= it.stopAtMillis }
