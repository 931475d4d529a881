/*
 * Creates threads named tag_1, tag_2 and so on, counting atomically from one per factory, each
 * given the priority passed in.
 */
package com.ixtavio.acs.st.utils

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class DefaultFactory(private val tag: String, private val priority: Int) : ThreadFactory {
    private val mCount = AtomicInteger(0)

    override fun newThread(r: Runnable): Thread {
        return Thread(r, tag + "_" + mCount.incrementAndGet()).also {
            it.priority = priority
        }
    }
}
