/*
 * Limits info logging to 200 prints per one-hour window, while error logging always goes straight
 * to Log.e. The window's start time and print count are kept in SPUtils storage, so a restarted
 * process resumes the same window. Every i() and query call first runs ensureInitialized, which
 * loads the stored window once under a lock. After that the atomic fields are the working state,
 * and each change is written back through save helpers that swallow storage errors.
 */
package com.heytap.nearx.tangramconfig.util

import android.util.Log
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * 系统级日志打印工具类（静态）
 * 功能：
 * 1. e()：直接打印错误日志（无频率限制）
 * 2. i()：带频率限制的打印（最大次数 + 窗口管理）
 */
object SystemLogUtils {

    private const val TAG = "SystemLogUtils"

    // SP 键名
    private const val SP_KEY_WINDOW_CALL_COUNT = "system_log_window_call_count"
    /**
     * Both keys are written when a window opens, and the count key is also written after every
     * allowed print, so each counted log costs one storage write.
     */
    private const val SP_KEY_WINDOW_START_TIME = "system_log_window_start_time"

    // 每个窗口内的最大调用次数
    private const val MAX_CALLS_PER_HOUR = 200

    // 窗口大小（1 小时）
    private const val ONE_HOUR_IN_MILLIS = 3_600_000L

    // 当前窗口开始时间（0 表示未初始化）
    private val currentWindowStartTime = AtomicLong(0)

    // 当前窗口内的调用次数
    private val currentWindowCallCount = AtomicInteger(0)

    // 初始化状态标志
    @Volatile
    private var initialized = false

    /**
     * 初始化窗口时间信息（从 SP 读取）
     */
    private fun ensureInitialized() {
        if (!initialized) {
            synchronized(this) {
                // The second test under the lock stops two threads that both saw false from
                // loading twice, and the volatile flag lets later calls skip the lock.
                if (!initialized) {
                    try {
                        //load start time
                        val storedStartTime = SPUtils.getSpLong(SP_KEY_WINDOW_START_TIME, 0)
                        // A stored window is resumed only if it began less than an hour ago: with
                        // a stored start of 10:00, now 10:59 keeps the saved count, while now
                        // 11:00 clears both to 0 so the next i() opens a fresh window.
                        val currentTime = System.currentTimeMillis()

                        // 检查是否在当前窗口内
                        if (storedStartTime != 0L && currentTime - storedStartTime < ONE_HOUR_IN_MILLIS) {
                            //load exist time
                            currentWindowStartTime.set(storedStartTime)
                            // 恢复当前窗口的调用次数
                            val storedCallCount = SPUtils.getSpInt(SP_KEY_WINDOW_CALL_COUNT, 0)
                            currentWindowCallCount.set(storedCallCount)
                        } else {
                            //reset
                            currentWindowStartTime.set(0)
                            currentWindowCallCount.set(0)
                        }
                    } catch (e: Exception) {
                        // 读取失败，使用默认值
                        currentWindowStartTime.set(0)
                        currentWindowCallCount.set(0)
                    }
                    // Set even after a failed read, so storage errors are not retried; the zero
                    // start then makes the next i() open a new window.
                    initialized = true
                }
            }
        }
    }

    /**
     * 保存窗口起始时间到 SP
     */
    private fun saveWindowStartTime(startTime: Long) {
        try {
            SPUtils.updateSpLong(SP_KEY_WINDOW_START_TIME, startTime)
        } catch (e: Exception) {
            // 保存失败，不影响功能
        }
    }

    /**
     * 保存窗口内已打印次数到 SP
     */
    private fun saveWindowCallCount(callCount: Int) {
        try {
            SPUtils.updateSpInt(SP_KEY_WINDOW_CALL_COUNT, callCount)
        } catch (e: Exception) {
            // 保存失败，不影响功能
        }
    }

    /**
     * 保存 repair database 次数到 SP
     * @param key SP key
     * @param count 要保存的次数
     */
    @JvmStatic
    fun saveRepairDatabaseCount(key: String, count: Int) {
        // The caller chooses the key, and it goes to the same store as the window keys, so passing
        // either window key would overwrite that state.
        try {
            SPUtils.updateSpInt(key, count)
        } catch (e: Exception) {
            // 保存失败，不影响功能
        }
    }

    /**
     * 获取保存的 repair database 次数
     * @param key SP key
     * @return 保存的次数，如果获取失败返回 0
     */
    @JvmStatic
    fun getRepairDatabaseCount(key: String): Int {
        // Any storage exception reads as 0, the same as a key that was never saved.
        return try {
            SPUtils.getSpInt(key, 0)
        } catch (e: Exception) {
            0
        }
    }

    /**
     * 打印错误日志（无频率限制）
     *
     * @param tag 日志标签
     * @param message 日志内容
     */
    @JvmStatic
    fun e(tag: String, message: String) {
        // Skips ensureInitialized and the counter, so error lines never use up the info budget.
        Log.e(tag, message)
    }

    /**
     * 打印普通日志（带频率限制）
     *
     * @param tag 日志标签
     * @param message 日志内容
     * @return 是否执行了打印操作（true=执行了，false=被限制跳过）
     */
    @JvmStatic
    fun i(tag: String, message: String): Boolean {
        ensureInitialized()
        val currentTime = System.currentTimeMillis()

        // A start time of 0 means no window is open, and it is handled like an expired one.
        val windowStartTime = currentWindowStartTime.get()

        // 检查是否需要重置窗口
        if (windowStartTime == 0L || (currentTime - windowStartTime) >= ONE_HOUR_IN_MILLIS) {
            // 新窗口开始（重置计数）
            if (currentWindowStartTime.compareAndSet(windowStartTime, currentTime)) {
                // The thread that wins the swap prints as the first call of the new window,
                // leaving 199 more.
                currentWindowCallCount.set(1)
                // 保存窗口开始时间和打印次数
                saveWindowStartTime(currentTime)
                saveWindowCallCount(1)
                Log.i(tag, message)
                return true
            }
            // Losing the swap means another thread just opened the window; the retry re-reads its
            // start time and takes the counting path instead of resetting again.
            return i(tag, message)
        }

        // 当前窗口内，检查次数
        val currentCount = currentWindowCallCount.get()
        if (currentCount >= MAX_CALLS_PER_HOUR) {
            return false
        }

        // 增加计数
        val newCount = currentWindowCallCount.incrementAndGet()
        // If two threads both read 199 and increment, one gets 200 and prints, and the other gets
        // 201 and returns false, so a window never prints more than 200 times.
        if (newCount > MAX_CALLS_PER_HOUR) {
            return false
        }

        // 保存打印次数到 SP
        saveWindowCallCount(newCount)

        // 打印日志
        Log.i(tag, message)
        return true
    }

    /**
     * 打印普通日志（带频率限制，带异常）
     *
     * @param tag 日志标签
     * @param message 日志内容
     * @param throwable 异常对象
     * @return 是否执行了打印操作（true=执行了，false=被限制跳过）
     */
    @JvmStatic
    fun i(tag: String, message: String, throwable: Throwable?): Boolean {
        // Uses the same windowing as the two-argument i(), and both overloads share one counter,
        // so their prints add up toward the same 200.
        ensureInitialized()
        val currentTime = System.currentTimeMillis()

        val windowStartTime = currentWindowStartTime.get()

        // 检查是否需要重置窗口
        if (windowStartTime == 0L || (currentTime - windowStartTime) >= ONE_HOUR_IN_MILLIS) {
            // 新窗口开始（重置计数）
            if (currentWindowStartTime.compareAndSet(windowStartTime, currentTime)) {
                currentWindowCallCount.set(1)
                // 保存窗口开始时间和打印次数
                saveWindowStartTime(currentTime)
                saveWindowCallCount(1)
                Log.i(tag, message, throwable)
                return true
            }
            return i(tag, message, throwable)
        }

        // 当前窗口内，检查次数
        val currentCount = currentWindowCallCount.get()
        if (currentCount >= MAX_CALLS_PER_HOUR) {
            return false
        }

        // 增加计数
        val newCount = currentWindowCallCount.incrementAndGet()
        if (newCount > MAX_CALLS_PER_HOUR) {
            return false
        }

        // 保存打印次数到 SP
        saveWindowCallCount(newCount)

        // 打印日志
        Log.i(tag, message, throwable)
        return true
    }

    /**
     * 获取当前窗口内的调用次数
     */
    @JvmStatic
    fun getCurrentWindowCallCount(): Int {
        ensureInitialized()
        val currentTime = System.currentTimeMillis()
        val windowStartTime = currentWindowStartTime.get()

        // 检查窗口是否有效
        if (windowStartTime == 0L || (currentTime - windowStartTime) >= ONE_HOUR_IN_MILLIS) {
            // An expired window reports 0, although the atomics hold the old count until the next
            // i() resets them.
            return 0
        }

        return currentWindowCallCount.get()
    }

    /**
     * 获取当前窗口剩余时间（毫秒）
     */
    @JvmStatic
    fun getRemainingTimeInWindow(): Long {
        ensureInitialized()
        val currentTime = System.currentTimeMillis()
        val windowStartTime = currentWindowStartTime.get()

        // With no window open, a whole hour is reported, which is the length the next i() would
        // start.
        if (windowStartTime == 0L) {
            return ONE_HOUR_IN_MILLIS
        }

        val elapsedTime = currentTime - windowStartTime
        // Clamped to 0 once the hour has passed; a start of 10:00 with now 10:45 gives 3600000 −
        // 2700000 = 900000 ms.
        return if (elapsedTime < ONE_HOUR_IN_MILLIS) {
            ONE_HOUR_IN_MILLIS - elapsedTime
        } else {
            0
        }
    }
}
