/*
 * Each invocation creates a new, separate coroutine scope running on the Default dispatcher.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal object UsercentricsCmpBusinessScope : () -> CoroutineScope {
    override fun invoke(): CoroutineScope = CoroutineScope(Dispatchers.Default)
}
