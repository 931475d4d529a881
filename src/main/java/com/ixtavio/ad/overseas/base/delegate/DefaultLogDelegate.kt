/*
 * Wraps LogTool behind the ILogDelegate interface so that CmnLogUtils can send each log call to
 * it. Every level method, with or without a Throwable, passes its arguments straight through to
 * the LogTool call of the same name. Building an instance also sets up LogTool, so no separate
 * setup call is needed.
 */
package com.ixtavio.ad.overseas.base.delegate

import android.content.Context
import com.ixtavio.ad.overseas.base.cmn.logan.LogTool
import com.ixtavio.ad.overseas.base.cmn.logan.api.LogInitParams

class DefaultLogDelegate(context: Context) : ILogDelegate {
    init {
        // Each construction calls LogTool.init again with the same fixed tag and level parameters,
        // so creating a second delegate sets up LogTool a second time.
        LogTool.init(
            LogInitParams.Builder()
                .setBaseTag("overseas_ad")
                .setLogImplType(1)
                .setConsoleLogLevel(1)
                .setFileLogLevel(-1)
                .build(context)
        )
    }

    override fun d(tag: String?, msg: String?) {
        LogTool.d(tag, msg)
    }

    override fun e(tag: String?, msg: String?) {
        LogTool.e(tag, msg)
    }

    override fun i(tag: String?, msg: String?) {
        LogTool.i(tag, msg)
    }

    override fun v(tag: String?, msg: String?) {
        LogTool.v(tag, msg)
    }

    override fun w(tag: String?, msg: String?) {
        LogTool.w(tag, msg)
    }

    override fun d(tag: String?, msg: String?, t: Throwable?) {
        LogTool.d(tag, msg, t)
    }

    override fun e(tag: String?, msg: String?, t: Throwable?) {
        LogTool.e(tag, msg, t)
    }

    override fun i(tag: String?, msg: String?, t: Throwable?) {
        LogTool.i(tag, msg, t)
    }

    override fun v(tag: String?, msg: String?, t: Throwable?) {
        LogTool.v(tag, msg, t)
    }

    override fun w(tag: String?, msg: String?, t: Throwable?) {
        LogTool.w(tag, msg, t)
    }

    override fun enableDebug() {
        LogTool.enableDebug()
    }

}
