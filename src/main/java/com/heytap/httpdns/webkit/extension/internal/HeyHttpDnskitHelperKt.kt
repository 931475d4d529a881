/*
 * Adapters from the extension's public types to the core library types that build uses. The
 * environment and log level enums map one to one, and the wrappers forward log hook and HTTP
 * handler calls to the caller's implementations.
 */
package com.heytap.httpdns.webkit.extension.internal

import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.webkit.extension.util.DnsEnv
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel
import com.heytap.httpdns.webkit.extension.util.HttpRequest
import com.heytap.httpdns.webkit.extension.util.IDnsLogHook
import com.heytap.httpdns.webkit.extension.util.IHttpHandler
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse

import java.io.IOException

/**
 * The when is exhaustive over DnsEnv, so a new enum constant fails compilation until it is mapped
 * here.
 */
fun DnsEnv.toEnv(): ApiEnv {
    return when (this) {
        DnsEnv.RELEASE -> ApiEnv.RELEASE
        DnsEnv.TEST -> ApiEnv.TEST
        DnsEnv.DEV -> ApiEnv.DEV
    }
}

fun DnsLogLevel.toLogLevel(): LogLevel {
    return when (this) {
        DnsLogLevel.LEVEL_VERBOSE -> LogLevel.LEVEL_VERBOSE
        DnsLogLevel.LEVEL_DEBUG -> LogLevel.LEVEL_DEBUG
        DnsLogLevel.LEVEL_INFO -> LogLevel.LEVEL_INFO
        DnsLogLevel.LEVEL_WARNING -> LogLevel.LEVEL_WARNING
        DnsLogLevel.LEVEL_ERROR -> LogLevel.LEVEL_ERROR
        DnsLogLevel.LEVEL_NONE -> LogLevel.LEVEL_NONE
    }
}

/**
 * The vararg args are dropped: only tag, message and throwable reach the IDnsLogHook, and its
 * Boolean result is returned unchanged.
 */
internal fun IDnsLogHook.toLogHook(): Logger.ILogHook {
    return object : Logger.ILogHook {
        override fun d(tag: String, message: String, throwable: Throwable?, vararg args: Any?): Boolean = this@toLogHook.d(tag, message, throwable)

        override fun e(tag: String, message: String, throwable: Throwable?, vararg args: Any?): Boolean = this@toLogHook.e(tag, message, throwable)

        override fun i(tag: String, message: String, throwable: Throwable?, vararg args: Any?): Boolean = this@toLogHook.i(tag, message, throwable)

        override fun v(tag: String, message: String, throwable: Throwable?, vararg args: Any?): Boolean = this@toLogHook.v(tag, message, throwable)

        override fun w(tag: String, message: String, throwable: Throwable?, vararg args: Any?): Boolean = this@toLogHook.w(tag, message, throwable)
    }
}

/**
 * Wraps the core IRequest in HttpRequest, calls the caller's handler and converts its result back
 * with toIResponse; any exception the handler throws propagates to the caller of doRequest.
 */
fun IHttpHandler.toIRequestHandler(): IRequestHandler {
    return object : IRequestHandler {
        @Throws(IOException::class)
        override fun doRequest(request: IRequest): IResponse {
            return this@toIRequestHandler.doRequest(HttpRequest(request)).toIResponse()
        }
    }
}
