package com.ixtavio.ad.net.api

/**
 * TYPE_BYTES reads the whole body into memory; TYPE_STREAM hands the open body stream over.
 */
enum class HttpResponseType {
    TYPE_BYTES,
    TYPE_STREAM
}
