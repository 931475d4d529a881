package com.ixtavio.overseas.ad.cmn.base.thread.interceptor

/**
 * An interceptor claims an uncaught exception when one of its strings occurs in the exception's
 * message, class name or stack-frame class names.
 */
abstract class BaseExceptionInterceptor {
    abstract var tag: String
    abstract val exceptionInfoList: ArrayList<String>

    fun isMatch(infoList: List<String>): Boolean =
        infoList.any { info -> exceptionInfoList.any { info.contains(it) } }
}
