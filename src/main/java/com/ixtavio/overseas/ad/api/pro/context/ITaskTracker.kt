/*
 * Declares three ways to start a task tracked by name: as a coroutine returning a Deferred, on a
 * thread pool returning a Future, or as a coroutine Job with no result.
 */
package com.ixtavio.overseas.ad.api.pro.context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

import java.util.concurrent.Callable
import java.util.concurrent.Future

/**
 * Both async forms have nullable result types, so a tracked task may complete with null.
 */
interface ITaskTracker {

    /**
     * 异步任务
     * taskName 任务名
     * block suspend 异步任务的回调,block的this带有CoroutineScope
     */
    fun <T> asyncTrackedTask(
        taskName: String = "asyncTrackedTask",
        block: suspend CoroutineScope.() -> T?
    ): Deferred<T?>


    /**
     * 使用线程池执行任务
     */
    fun <T> asyncTrackedTaskInThreadPool(
        taskName: String,
        callable: Callable<T?>
    ): Future<T?>

    /**
     *  launch方式启动异步任务
     */
    fun launchTrackedTask(
        taskName: String,
        block: suspend CoroutineScope.() -> Unit
    ): Job
}
