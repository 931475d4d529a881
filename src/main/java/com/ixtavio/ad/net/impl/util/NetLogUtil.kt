package com.ixtavio.ad.net.impl.util

import com.ixtavio.ad.net.api.INetLogDelegate
import com.ixtavio.ad.net.impl.NetGlobalParamHelper

/**
 * Hands log lines to the log delegate of the init parameters; nothing is logged before init.
 * Debug and info lines only when the parameters open the log.
 */
internal object NetLogUtil {

    private fun delegate(): INetLogDelegate? =
        if (NetGlobalParamHelper.isInit()) NetGlobalParamHelper.netInitParam.logDelegate else null

    private fun verbose(): INetLogDelegate? =
        if (NetGlobalParamHelper.isInit() && NetGlobalParamHelper.netInitParam.openLog) delegate() else null

    fun d(tag: String, msg: String?) {
        verbose()?.d(tag, msg)
    }

    fun i(tag: String, msg: String?) {
        verbose()?.i(tag, msg)
    }

    fun i(tag: String, msg: String?, t: Throwable?) {
        verbose()?.i(tag, msg, t)
    }

    fun w(tag: String, t: Throwable?) {
        delegate()?.w(tag, t)
    }

    fun e(tag: String, t: Throwable?) {
        delegate()?.e(tag, t)
    }
}
