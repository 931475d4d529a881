/*
 * Declares each of five log levels in two forms, with and without a Throwable, plus a switch for
 * debug output, so one backend must implement all eleven methods.
 */
package com.ixtavio.ad.overseas.base.delegate

/**
 * The log backend of the common layer (see CmnLogUtils).
 */
interface ILogDelegate {
    fun d(tag: String?, msg: String?)
    fun e(tag: String?, msg: String?)
    fun i(tag: String?, msg: String?)
    fun v(tag: String?, msg: String?)
    fun w(tag: String?, msg: String?)
    fun d(tag: String?, msg: String?, t: Throwable?)
    fun e(tag: String?, msg: String?, t: Throwable?)
    fun i(tag: String?, msg: String?, t: Throwable?)
    fun v(tag: String?, msg: String?, t: Throwable?)
    fun w(tag: String?, msg: String?, t: Throwable?)
    fun enableDebug()
}
