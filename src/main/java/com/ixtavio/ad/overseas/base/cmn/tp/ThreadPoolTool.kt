package com.ixtavio.ad.overseas.base.cmn.tp

import com.ixtavio.acs.st.utils.DefaultFactory
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The SDK's thread pools: IO and NET run on the pools of the statistics side
 * ([com.ixtavio.acs.st.utils.ThreadPoolTool]); business tasks run in order of arrival on their own
 * small pool. A null task is ignored; an exception of a task is logged.
 */
object ThreadPoolTool {
    private const val TAG = "ThreadPoolTool"
    private const val BIZ_POOL_SIZE = 4
    private const val KEEP_ALIVE_TIME = 3L

    private val bizExecutor: ThreadPoolExecutor by lazy {
        ThreadPoolExecutor(
            BIZ_POOL_SIZE,
            BIZ_POOL_SIZE,
            KEEP_ALIVE_TIME,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            DefaultFactory("ov_biz", Thread.NORM_PRIORITY)
        ).apply { allowCoreThreadTimeOut(true) }
    }

    private val ioExecutor = Executor { executeIOTask(it) }

    @JvmStatic
    fun executeIOTask(runnable: Runnable?) {
        com.ixtavio.acs.st.utils.ThreadPoolTool.executeIOTask(runnable)
    }

    @JvmStatic
    fun executeNetTask(runnable: Runnable?) {
        com.ixtavio.acs.st.utils.ThreadPoolTool.executeNetTask(runnable)
    }

    @JvmStatic
    fun executeBizTask(runnable: Runnable?) {
        if (runnable == null) {
            return
        }
        bizExecutor.execute {
            try {
                runnable.run()
            } catch (e: Exception) {
                CmnLogUtils.e(TAG, "executeBizTask error", e)
            }
        }
    }

    /**
     * An executor that runs each task on the IO pool.
     */
    @JvmStatic
    fun io(): Executor = ioExecutor
}
