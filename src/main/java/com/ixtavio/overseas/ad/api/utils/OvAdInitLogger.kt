/*
 * Logger of the SDK init steps: forwards each call at the same level to AdLogUtils, only prefixing
 * the tag with "OVERSEAS_AD:SDK_INIT:".
 */
package com.ixtavio.overseas.ad.api.utils

object OvAdInitLogger {

    @JvmStatic
    fun d(tag:String?, msg:String?){
        AdLogUtils.d(getTag(tag), msg)
    }

    @JvmStatic
    fun i(tag:String?, msg:String?){
        AdLogUtils.i(getTag(tag), msg)
    }

    @JvmStatic
    fun e(tag:String?, msg:String?){
        AdLogUtils.e(getTag(tag), msg)
    }

    @JvmStatic
    fun e(tag:String?, e:Throwable?){
        AdLogUtils.e(getTag(tag), e)
    }

    @JvmStatic
    fun e(tag:String?, msg:String?, e:Throwable?){
        AdLogUtils.e(getTag(tag), msg, e)
    }

    @JvmStatic
    fun w(tag:String?, msg:String?, e:Throwable?){
        AdLogUtils.w(getTag(tag), msg, e)
    }

    @JvmStatic
    fun w(tag:String?, msg:String?){
        AdLogUtils.w(getTag(tag), msg)
    }

    private fun getTag(tag: String?): String {
        return "OVERSEAS_AD:SDK_INIT:$tag"
    }
}
