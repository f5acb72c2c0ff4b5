package com.lorranix.ngtv.domain.download

/**
 * No permission to read the playlist file.
 */
class NoPermissionOnReadStorageException : Exception()
