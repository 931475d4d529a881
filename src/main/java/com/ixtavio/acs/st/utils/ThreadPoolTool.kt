/*
 * Runs Runnables as coroutines on two pool-backed scopes, one for IO work and one for network
 * work, logging any exception they throw. Both pools hand tasks straight to threads with no queue.
 * When the IO pool is full, its rejection handler forwards the task to a lazily built backup pool
 * with an unbounded queue. Overflowing net tasks are logged and dropped.
 */
package com.ixtavio.acs.st.utils

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal object ThreadPoolTool{
        /**
         * Idle seconds before threads above the core size exit; the backup pool applies this to
         * its core threads too.
         */
        private const val KEEP_ALIVE_TIME = 3L

        // IO 线程池
        private const val IO_CORE_POOL_SIZE = 2
        /**
         * With a SynchronousQueue nothing waits, so once 20 IO threads are busy the next task goes
         * to the rejection handler.
         */
        private const val IO_MAX_POOL_SIZE = 20
        private const val IO_THREAD_TAG = "st_coroutine_io"

        // IO 备用线程池
        private const val IO_BACKUP_POOL_SIZE = 5
        private const val IO_BACKUP_THREAD_TAG = "st_coroutine_io_backup"

        // NET 线程池
        private const val NET_CORE_POOL_SIZE = 2
        /**
         * Beyond 64 busy net threads, tasks go to the handler below, which only logs them, so they
         * do not run.
         */
        private const val NET_MAX_POOL_SIZE = 64
        private const val NET_THREAD_TAG = "st_coroutine_net"
        private const val TAG = "ThreadPoolTool"

        // 线程池同步锁
        private val ioLock = Any()

        // IO 备用线程池
        private val ioBackupExecutor: ThreadPoolExecutor by lazy {
            // Five fixed threads and an unbounded queue, so overflow waits here instead of being
            // rejected; the pool is built only on the first overflow.
            ThreadPoolExecutor(
                IO_BACKUP_POOL_SIZE,
                IO_BACKUP_POOL_SIZE,
                KEEP_ALIVE_TIME,
                TimeUnit.SECONDS,
                LinkedBlockingQueue(),
                DefaultFactory(IO_BACKUP_THREAD_TAG, Thread.NORM_PRIORITY)
            ).apply {
                allowCoreThreadTimeOut(true)
            }
        }

        // IO 线程池
        private val ioExecutor: ThreadPoolExecutor = ThreadPoolExecutor(
            IO_CORE_POOL_SIZE,
            IO_MAX_POOL_SIZE,
            KEEP_ALIVE_TIME,
            TimeUnit.SECONDS,
            SynchronousQueue(),
            DefaultFactory(IO_THREAD_TAG, Thread.NORM_PRIORITY),
            RejectedExecutionHandler { runnable, _ ->
                // 实现任务溢出处理逻辑
                synchronized(ioLock) {
                    // The handler runs on the submitting thread and the lock serialises overflow
                    // submissions; if the backup pool rejects the task, it is logged and does not
                    // run.
                    try {
                        ioBackupExecutor.execute(runnable)
                    } catch (e: Exception) {
                        LogUtil.e(TAG, "IO backup executor rejected task", e)
                    }
                }
            }
        )
        private val ioDispatcher:CoroutineDispatcher= ioExecutor.asCoroutineDispatcher()
        private val ioScope= CoroutineScope(SupervisorJob()+ioDispatcher)

        // NET 线程池
        private val netExecutor: ThreadPoolExecutor = ThreadPoolExecutor(
            NET_CORE_POOL_SIZE,
            NET_MAX_POOL_SIZE,
            KEEP_ALIVE_TIME,
            TimeUnit.SECONDS,
            SynchronousQueue(),
            DefaultFactory(NET_THREAD_TAG, Thread.NORM_PRIORITY),
            RejectedExecutionHandler { _, _ ->
                // 丢弃任务
                LogUtil.e(TAG, "Net executor is full, task rejected")
            }
        )
        private val netDispatcher: CoroutineDispatcher= netExecutor.asCoroutineDispatcher()
        private val netScope= CoroutineScope(SupervisorJob()+netDispatcher)
        // 异常处理器
        private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            LogUtil.e(TAG, "Coroutine exception occurred", exception)
        }

        @JvmStatic
        fun executeIOTask(runnable: Runnable?) {
            // A null runnable is ignored.
            if(runnable==null){
                return
            }
            // Exceptions from the runnable are caught and logged here, while other Throwables
            // reach exceptionHandler; the SupervisorJob keeps the scope usable for later launches.
            ioScope.launch(exceptionHandler){
                try {
                    runnable.run()
                } catch (e: Exception) {
                    LogUtil.e(TAG, "executeIOTask error", e)
                }
            }
        }
        @JvmStatic
        fun executeNetTask(runnable: Runnable?) {
            if(runnable==null){
                return
            }
            // Same flow as executeIOTask, but on the net scope.
            netScope.launch(exceptionHandler){
                try {
                    runnable.run()
                } catch (e: Exception) {
                    LogUtil.e(TAG, "executeNetTask error", e)
                }
            }
        }
}
