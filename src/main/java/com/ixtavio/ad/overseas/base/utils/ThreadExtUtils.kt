/*
 * Runs a task inline when the caller is already on a background thread and otherwise hands it to
 * ThreadPoolTool's business or IO pool. Through these helpers, a task never runs on a thread that
 * fails that background check.
 */
package com.ixtavio.ad.overseas.base.utils

import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool

object ThreadExtUtils {

    const val TAG = "ThreadExtUtils"

    fun execBizTask(action: Runnable) {
        if (CheckUtils.isOnBackgroundThread()) {
            CmnLogUtils.d(TAG, "executeBizTask isOnBackgroundThread run task")
            action.run()
        } else {
            CmnLogUtils.d(TAG, "executeBizTask is not OnBackgroundThread run task")
            ThreadPoolTool.executeBizTask(action)
        }
    }

    fun execIoTask(action: Runnable) {
        if (CheckUtils.isOnBackgroundThread()) {
            CmnLogUtils.d(TAG, "executeBizTask isOnBackgroundThread run task")
            action.run()
        } else {
            ThreadPoolTool.executeIOTask(action)
        }
    }

}
