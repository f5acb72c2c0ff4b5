package com.lorranix.core.session

/**
 * What the operator's sign-in answer says of the content source: the title is the playlist token
 * sent with playlist and catch-up requests, the subtitle the playlist address (empty when no source
 * is set), and the lines the guide address, the custom CDN and the client's address.
 */
class SessionInfo(val title: String, val subtitle: String, private val lines: List<String>) {
    fun getLine(index: Int): String? = lines.getOrNull(index)
}
