/*
 * Runs named background work for one task id and records which pieces are still running. The
 * coroutine variants register a numbered entry, run the block on a shared IO scope, catch and log
 * any Exception, and remove the entry in finally, so the record map's size is the number of live
 * coroutine tasks. The thread-pool variant skips registration and hands the Callable to one cached
 * pool shared by every TaskTracker.
 */
package com.ixtavio.overseas.ad.api.pro.context

import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger

class TaskTracker(taskId: String) : ITaskTracker {

    private val tag = "TaskTracker[$taskId]"

    /**
     * Only ever incremented, so it hands out a distinct key per registration rather than counting
     * live tasks.
     */
    private val activeTaskCount = AtomicInteger(0)
    private val activeTaskRecord = ConcurrentHashMap<Int, String>()

    init {
        OverseasAdLoaderLogger.d(tag, "create TaskTracker")
    }

    // 协程作用域
    private val coroutineScope: CoroutineScope by lazy {
        // SupervisorJob keeps one child's failure from cancelling the other tasks in this scope.
        CoroutineScope(NonCancellable + (SupervisorJob() + Dispatchers.IO))
    }


    /**
     * 注册异步任务
     */
    private fun registerTask(description: String): Int {
        val currentCount = activeTaskCount.incrementAndGet()
        val record = "$description:${currentCount}"
        OverseasAdLoaderLogger.d(tag, "registerTask:${currentCount},${description}")
        activeTaskRecord[currentCount] = record
        return currentCount
    }

    /**
     * 任务完成时调用
     */
    fun unregisterTask(key: Int, description: String) {
        activeTaskRecord.remove(key)
        OverseasAdLoaderLogger.d(tag, "unregisterTask:$key,$description,${activeTaskRecord.size}")
    }


    /**
     * Registers before starting, so the entry exists even if the block finishes at once; an
     * Exception thrown by the block makes the Deferred yield null instead of throwing.
     */
    override fun <T> asyncTrackedTask(taskName: String, block: suspend CoroutineScope.() -> T?): Deferred<T?> {
        val id = registerTask(taskName)
        return coroutineScope.async {
            try {
                block.invoke(this)
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(tag, "asyncTrackedTask.err:$taskName,${e.message}")
                null
            } finally {
                // Runs on success, failure or cancellation, so no entry stays behind in
                // activeTaskRecord.
                unregisterTask(id, taskName)
            }
        }
    }

    override fun <T> asyncTrackedTaskInThreadPool(taskName: String, callable: Callable<T?>): Future<T?> {
        // Not registered in activeTaskRecord, and exceptions surface through Future.get.
        return executor.submit(callable)
    }


    override fun launchTrackedTask(taskName: String, block: suspend CoroutineScope.() -> Unit): Job {
        val id = registerTask(taskName)
        return coroutineScope.launch {
            try {
                block.invoke(this)
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(tag, "launchTrackedTask.err:$taskName,${e.message}")
            } finally {
                unregisterTask(id, taskName)
            }
        }
    }

    companion object {
        val executor: ExecutorService = Executors.newCachedThreadPool()
    }


}
