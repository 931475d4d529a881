/*
 * Runs a block while holding the lock, logging instead of rethrowing exceptions from locking, the
 * block or unlocking, and always attempting to unlock.
 */
package com.ixtavio.ad.overseas.base.utils

import java.util.concurrent.locks.Lock

inline fun Lock.safeUse(block: () -> Unit) {
    try {
        lock()
        block.invoke()
    } catch (e: Exception) {
        CmnLogUtils.e("LockExt", "safeUse error", e)
    } finally {
        try {
            unlock()
        } catch (e: Exception) {
            CmnLogUtils.e("LockExt", "safeUse unlock error", e)
        }
    }
}
