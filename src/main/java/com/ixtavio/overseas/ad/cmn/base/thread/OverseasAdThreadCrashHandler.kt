/*
 * Acts as the process default uncaught exception handler and sorts crashes into ad related or not.
 * It passes the throwable's message, class name and stack frame class names to
 * ExceptionInterceptorHelper to decide. Ad-related crashes are reported through EventReportUtils.
 * In a non-release build they are then forwarded to the previously installed handler after a
 * toast, while in a release build they are not forwarded at all. Other crashes go straight to the
 * previous handler. install must be called first, and setExceptionDefineFromCloudConfig adds extra
 * match strings as a new interceptor.
 */
package com.ixtavio.overseas.ad.cmn.base.thread

import android.os.Looper
import android.widget.Toast

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.ExceptionUtil
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.thread.interceptor.BaseExceptionInterceptor
import com.ixtavio.overseas.ad.cmn.base.utils.SystemUtil

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * @Description:
 *
 * 拦截未捕获的异常，上报与广告相关的异常，其余异常交给原默认 Handler 处理
 */
object OverseasAdThreadCrashHandler : Thread.UncaughtExceptionHandler {
    private const val TAG = "OVERSEAS_AD:EXCEPTION:OverseasAdThreadCrashHandler"

    /**
     * The handler that was default before install; when it is null, nothing is forwarded.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        handleException(thread, throwable)
    }

    private fun handleException(thread: Thread, throwable: Throwable) {
        // The timing covers only the isAdException check, and that duration is what gets reported.
        val startTime = System.currentTimeMillis()

        val isRelease = AppManager.instance.isRelease
        val isDevSdk = !isRelease
        val checkIsAdException = isAdException(thread, throwable)


        val endTime = System.currentTimeMillis()
        val costTime = endTime - startTime

        if (AdLogUtils.isAdLogOpen()) {
            AdLogUtils.e(
                TAG,
                "Uncaught exception in thread " +
                    " \nprocessName:${SystemUtil.getProcessName(ContextHelper.getAppContext())}\nthread:${thread.name}" +
                    " \nisDevSdk:$isDevSdk" +
                    " \ncheckIsAdException:$checkIsAdException ,check cost time:$costTime" +
                    "\nThrowable: ${throwable.message} ",
                throwable
            )
        }

        // In a release build this branch ends after reporting, so the previous handler never sees
        // ad-related crashes.
        if (checkIsAdException) {
            /** 1. 上报服务器 */
            reportToServer(thread, throwable, costTime)

            /** 2. dev sdk 弹 toast */
            if (isDevSdk) {
                // In dev builds the toast shows first. The default handler is called on the main
                // dispatcher 1000 ms later, or at once when the main thread itself threw.
                if (thread == Looper.getMainLooper().thread) {
                    // When the main thread threw, no toast coroutine is launched and the crash is
                    // forwarded at once.
                    defaultHandler?.uncaughtException(thread, throwable)
                    return
                }
                // The crashing background thread returns right after launching this, so forwarding
                // happens later on the main thread instead.
                CoroutineScope(Dispatchers.Main).launch {
                    /** 弹 toast */
                    Toast.makeText(
                        ContextHelper.getAppContext(),
                        "DEV SDK Crash !! ${
                            ExceptionUtil.stackTraceToString(
                                throwable
                            )
                        }",
                        Toast.LENGTH_LONG
                    ).apply {
                        show()
                    }
                    // Gives the toast time to appear before the previous handler runs.
                    delay(1000)
                    /** 3. 交给默认 Handler 处理 */
                    defaultHandler?.uncaughtException(thread, throwable)
                }
            }
        } else {
            AdLogUtils.w(TAG, "defaultHandler handler err====>handler is $defaultHandler ", throwable)

            // Non-ad crashes are forwarded synchronously on the crashing thread.
            defaultHandler?.uncaughtException(thread, throwable)
        }
    }

    /**
     * 拦截下来的异常上报
     *
     * @param thread            抛出异常的线程
     * @param throwable            抛出异常信息
     * @param costTime            检查是否需要拦截异常的耗时
     */
    private fun reportToServer(thread: Thread, throwable: Throwable, costTime: Long) {
        AdLogUtils.d(TAG, "reportToServer ===> \nthread:$thread \nerr:${throwable.message}")
        /** 兜底上报 */
        EventReportUtils.reportException(
            null,
            "",
            ResponseErr.ExpFrom.EXCEPTION_FROM_GLOBAL_THREAD_HANDLER,
            throwable,
            costTime
        )
    }

    private fun isAdException(thread: Thread, throwable: Throwable): Boolean {
        val exceptionInfoList = mutableListOf<String>().apply {
            // A null message becomes the string "null" through toString.
            throwable.message.toString().let { add(it) }
            throwable::class.java.simpleName.let { add(it) }

            for (stackTraceElement in throwable.stackTrace) {
                // Frames with an empty class name are skipped; the elvis only guards the
                // platform-typed value.
                if ((stackTraceElement.className ?: "").isEmpty()) {
                    continue
                }
                stackTraceElement.className.let { add(it) }
            }
        }

        // The list holds the message, the simple class name, then frame class names from top to
        // bottom, all taken from the top-level throwable, not its causes.
        return ExceptionInterceptorHelper.checkNeedIntercept(exceptionInfoList)
    }

    /**
     * 安装Handler
     */
    @JvmStatic
    fun install() {
        val uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()

        // A second install returns here, so defaultHandler is never set to this object, which
        // would make forwarding call back into itself.
        if (uncaughtExceptionHandler == this) {
            AdLogUtils.d(TAG, " install ===> has already set defaultHandler:$defaultHandler")
            return
        }
        defaultHandler = uncaughtExceptionHandler
        Thread.setDefaultUncaughtExceptionHandler(this)

        AdLogUtils.d(TAG, " install ===> defaultHandler:$defaultHandler")
    }

    /**
     * 兜底 exception
     */
    @JvmStatic
    fun setExceptionDefineFromCloudConfig(infoList: List<String>?) {
        AdLogUtils.d(TAG, " setCloudExceptionInfo ===> :$infoList")
        // A null or empty list adds no interceptor.
        if (infoList.isNullOrEmpty()) {
            return
        }

        // Each non-empty call hands ExceptionInterceptorHelper a new interceptor instance.
        ExceptionInterceptorHelper.addNewInterceptor(object : BaseExceptionInterceptor() {
            override var tag: String = "CloudConfigExceptionInterceptor"
            // Copies the list, so later changes to the caller's list do not affect matching.
            override val exceptionInfoList: ArrayList<String> = ArrayList(infoList)
        })
    }
}
