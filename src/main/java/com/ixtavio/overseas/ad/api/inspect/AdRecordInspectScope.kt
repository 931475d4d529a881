/*
 * Runs submitted blocks one at a time on a single dedicated thread, so they execute in submission
 * order without blocking the caller.
 */
package com.ixtavio.overseas.ad.api.inspect

import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * Inspect 工作线程（单线程）。
 */
object AdRecordInspectScope {
    private val recordExecutor = Executors.newSingleThreadExecutor()
    private val recordDispatcher = recordExecutor.asCoroutineDispatcher()
    /**
     * The SupervisorJob keeps a block that throws from cancelling the scope, so later blocks still
     * run.
     */
    private val recordScope = CoroutineScope(recordDispatcher + SupervisorJob())

    @JvmStatic
    fun runOnRecord(block: () -> Unit) {
        recordScope.launch { block() }
    }
}
