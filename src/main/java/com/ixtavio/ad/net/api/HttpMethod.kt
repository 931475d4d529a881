/*
 * HTTP verbs of a request, each with its method token.
 */
package com.ixtavio.ad.net.api

enum class HttpMethod(val value: String) {
    METHOD_GET("GET"),
    METHOD_POST("POST")
}
