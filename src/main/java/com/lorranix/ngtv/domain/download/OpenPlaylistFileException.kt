package com.lorranix.ngtv.domain.download

/**
 * The playlist file could not be opened.
 */
class OpenPlaylistFileException : Exception()
