package com.lorranix.ngtv.domain.playlist.exception

/**
 * A playlist could not be downloaded; the cause says why.
 */
open class DownloadPlaylistException(throwable: Throwable) : Exception(throwable)
