/*
 * Gives the base exception interceptor a log tag and the single match string ad.debugtool.
 */
package com.ixtavio.overseas.ad.cmn.base.thread.interceptor

object OppoDebugToolInterceptor : BaseExceptionInterceptor() {
    override var tag: String = "OppoDebugToolInterceptor"
    override val exceptionInfoList: ArrayList<String> = arrayListOf("ad.debugtool")
}
