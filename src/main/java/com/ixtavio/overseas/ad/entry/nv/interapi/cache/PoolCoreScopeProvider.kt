/*
 * Supplies a new coroutine scope running on Dispatchers.Default each time it is invoked.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Creates the coroutine scope used by PoolCore
 */
internal object PoolCoreScopeProvider : () -> CoroutineScope {
    override fun invoke(): CoroutineScope {
        // SupervisorJob keeps one failing child coroutine from cancelling the scope's other
        // children.
        return CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }
}
