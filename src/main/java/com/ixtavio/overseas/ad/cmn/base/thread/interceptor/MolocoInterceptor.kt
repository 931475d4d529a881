/*
 * Gives the base exception interceptor a log tag and one match string, the com.moloco.sdk package
 * name.
 */
package com.ixtavio.overseas.ad.cmn.base.thread.interceptor

object MolocoInterceptor : BaseExceptionInterceptor() {
    override var tag: String = "MolocoInterceptor"
    override val exceptionInfoList: ArrayList<String> = arrayListOf("com.moloco.sdk")
}
