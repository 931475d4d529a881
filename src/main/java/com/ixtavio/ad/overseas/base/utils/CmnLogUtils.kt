/*
 * Routes all SDK logging through one ILogDelegate held in static state, set by init. Until init
 * runs, each log call is silently dropped. The debug flag is kept apart from the delegate, so
 * enableDebug may be called before or after init and still reaches the delegate once.
 */
package com.ixtavio.ad.overseas.base.utils

import android.content.Context
import com.ixtavio.ad.overseas.base.delegate.DefaultLogDelegate
import com.ixtavio.ad.overseas.base.delegate.ILogDelegate

object CmnLogUtils {
    /**
     * Null until init runs, and replaced each time init is called again.
     */
    private var sLogDelegate: ILogDelegate? = null
    private var enableDebug = false

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        // Null tags and messages become "" so delegates never receive null strings.
        sLogDelegate?.d(tag ?: "", msg ?: "")
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        sLogDelegate?.e(tag ?: "", msg ?: "")
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        sLogDelegate?.i(tag ?: "", msg ?: "")
    }

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        sLogDelegate?.w(tag ?: "", msg ?: "")
    }

    @JvmStatic
    fun d(tag: String?, msg: String?, t: Throwable?) {
        sLogDelegate?.d(tag ?: "", msg ?: "", t)
    }

    @JvmStatic
    fun e(tag: String?, msg: String?, t: Throwable?) {
        sLogDelegate?.e(tag ?: "", msg ?: "", t)
    }

    @JvmStatic
    fun i(tag: String?, msg: String?, t: Throwable?) {
        sLogDelegate?.i(tag ?: "", msg ?: "", t)
    }

    @JvmStatic
    fun w(tag: String?, msg: String?, t: Throwable?) {
        sLogDelegate?.w(tag ?: "", msg ?: "", t)
    }

    fun enableDebug() {
        // Forwards to the delegate only when the flag goes from off to on.
        if (!enableDebug) {
            enableDebug = true
            sLogDelegate?.enableDebug()
        }
    }

    fun isLogOpen(): Boolean = enableDebug

    /**
     * Turns the flag off again, so a later enableDebug forwards to the delegate once more.
     */
    fun closeDebug() {
        enableDebug = false
    }


    fun init(context: Context, logDelegate: ILogDelegate?) {
        // Falls back to DefaultLogDelegate, which sets up LogTool. If enableDebug ran before init,
        // the flag is replayed here on the new delegate.
        sLogDelegate = logDelegate ?: DefaultLogDelegate(context)
        if (enableDebug) {
            sLogDelegate?.enableDebug()
        }
    }

}
