package com.lorranix.ngtv.domain.exceptions

/**
 * The server refused access (HTTP 403/422).
 */
class HttpForbiddenException : Exception()
