/*
 * Wraps an IRewardCallback so its onReward and onFailed always run on the main thread. A call
 * already on the main thread is forwarded at once, and any other call is posted to a shared
 * main-looper Handler. wrap returns an existing wrapper unchanged, so wrapping twice never adds a
 * second hop. Posted calls run later in post order, so a background caller returns before the
 * delegate runs.
 */
package com.ixtavio.overseas.ad.api

import android.os.Handler
import android.os.Looper

import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * 自动回调到主线程的包装器
 */
class MainThreadRewardCallback(
    private val mCallback: IRewardCallback
) : IRewardCallback {

    companion object {
        private const val TAG = "MainThreadRewardCallback"
        /**
         * Created once when the class loads and shared by all wrappers.
         */
        private val MAIN_HANDLER = Handler(Looper.getMainLooper())

        /**
         * 将业务端的回调包装为主线程回调
         *
         * @param callback 原始回调（可能在任意线程被调用）
         * @return 主线程安全的回调
         */
        @JvmStatic
        fun wrap(callback: IRewardCallback): IRewardCallback {
            return if (callback is MainThreadRewardCallback) {
                callback // 已经包装过，直接返回
            } else {
                MainThreadRewardCallback(callback)
            }
        }
    }

    /**
     * 获取当前完整的线程信息
     *
     * @return 线程信息字符串
     */
    private fun getThreadInfo(): String {
        val currentThread = Thread.currentThread()
        return "ThreadName: ${currentThread.name}, " +
                "ThreadId: ${currentThread.id}, " +
                "IsMainThread: ${isMainThread()}"
    }

    /**
     * 判断当前是否是主线程
     *
     * @return true 如果在主线程，false 否则
     */
    private fun isMainThread(): Boolean {
        // True only on the thread that owns the main looper; any other thread, even one with its
        // own looper, gets false.
        return Looper.getMainLooper().thread == Thread.currentThread()
    }

    override fun onFailed(errMsg: String) {
        val mainHandler = MAIN_HANDLER

        // On the main thread the delegate runs synchronously, so it finishes before onFailed
        // returns.
        if (isMainThread()) {
            AdLogUtils.d(
                TAG,
                "onFailed - ${getThreadInfo()} - Direct call on main thread, errMsg: $errMsg"
            )
            mCallback.onFailed(errMsg)
        } else {
            AdLogUtils.d(
                TAG,
                "onFailed - ${getThreadInfo()} - Switching to main thread, errMsg: $errMsg"
            )
            // The lambda captures errMsg, and the delegate receives it after this method has
            // returned.
            mainHandler.post {
                AdLogUtils.d(
                    TAG,
                    "onFailed - ${getThreadInfo()} - Executing on main thread, errMsg: $errMsg"
                )
                mCallback.onFailed(errMsg)
            }
        }
    }

    override fun onReward() {
        val mainHandler = MAIN_HANDLER

        if (isMainThread()) {
            AdLogUtils.d(
                TAG,
                "onReward - ${getThreadInfo()} - Direct call on main thread"
            )
            mCallback.onReward()
        } else {
            AdLogUtils.d(
                TAG,
                "onReward - ${getThreadInfo()} - Switching to main thread"
            )
            // Same dispatch as onFailed: posting moves the delegate off the calling thread.
            mainHandler.post {
                AdLogUtils.d(
                    TAG,
                    "onReward - ${getThreadInfo()} - Executing on main thread"
                )
                mCallback.onReward()
            }
        }
    }
}
