package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Background log executor: enable single-thread background execution only when advertising log is enabled.
 */
internal object LogExecutorProvider : () -> ExecutorService? {
    /**
     * Each call creates a new executor; it is null when ad logging is off, so callers must handle
     * that.
     */
    override fun invoke(): ExecutorService? {
        return if (AdLogUtils.isAdLogOpen()) {
            Executors.newSingleThreadExecutor()
        } else {
            null
        }
    }
}
