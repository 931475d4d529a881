/*
 * Gives each request context its own TaskTracker and forwards the three ITaskTracker methods to
 * it, so tasks started through a context are tracked under that context's name.
 */
package com.ixtavio.overseas.ad.api.pro.context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

abstract class BaseReqContext(
    val posId: String
) : ITaskTracker {
    open val tag: String
        get() = "BaseReqContext"

    /**
     * Created on first use; the name joins tag and posId, for example "BaseReqContext:42".
     */
    val taskTracker: TaskTracker by lazy {
        TaskTracker("${tag}:${posId}")
    }

    override fun <T> asyncTrackedTask(taskName: String, block: suspend CoroutineScope.() -> T?): Deferred<T?> {
        return taskTracker.asyncTrackedTask(taskName, block)
    }

    override fun <T> asyncTrackedTaskInThreadPool(taskName: String, callable: Callable<T?>): Future<T?> {
        return taskTracker.asyncTrackedTaskInThreadPool(taskName, callable)
    }

    override fun launchTrackedTask(taskName: String, block: suspend CoroutineScope.() -> Unit): Job {
        return taskTracker.launchTrackedTask(taskName, block)
    }

    /**
     * Read from TaskTracker itself rather than from the instance's tracker, so every context sees
     * the same executor.
     */
    val executor: ExecutorService
        get() = TaskTracker.executor
}
