/*
 * Gives the base exception interceptor a log tag and two match strings: the
 * OplusMaterialCornerParams class name and its enclosing com.oplus.view.material package.
 */
package com.ixtavio.overseas.ad.cmn.base.thread.interceptor

object OplusMaterialSdkInterceptor : BaseExceptionInterceptor() {
    override var tag: String = "OplusMaterialSdkInterceptor"
    override val exceptionInfoList: ArrayList<String> = arrayListOf("com.oplus.view.material.OplusMaterialCornerParams", "com.oplus.view.material")
}
