/*
 * An Executor that runs commands on the Android main thread: inline when the caller is already on
 * it, otherwise posted through a main-looper Handler.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class MainThreadDelegate: Executor {
    private val handler = Handler(Looper.getMainLooper())
    override fun execute(command: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()){
            command.run()
        }else{
            handler.post(command)
        }
    }
}
