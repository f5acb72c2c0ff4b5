package com.lorranix.core.session

/**
 * What the operator's sign-in answer says of the content source: the playlist token sent with
 * playlist and catch-up requests, the playlist address (empty when no source is set), and the lines
 * the guide address, the custom CDN and the client's address.
 */
class SessionInfo(val playlist: String, val playlistUrl: String, private val lines: List<String>) {
    fun getLine(index: Int): String? = lines.getOrNull(index)
}
