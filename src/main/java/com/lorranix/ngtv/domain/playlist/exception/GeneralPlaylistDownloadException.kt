/*
 * Download failure that wraps its cause with the playlist's source type.
 */
package com.lorranix.ngtv.domain.playlist.exception

import com.lorranix.core.SourceType

class GeneralPlaylistDownloadException(
    throwable: Throwable,
    val sourceType: SourceType,
) : DownloadPlaylistException(throwable)
