/*
 * Keeps a stack of activity records, each holding a class name and a weak reference, so the stack
 * itself holds no strong reference to an activity. put pushes a record, remove takes one out, and
 * the two getters read the top record. Each method catches and logs exceptions, returning null or
 * an empty string where a value is expected.
 */
package com.ixtavio.overseas.ad.api.helper

import android.app.Activity
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.lang.ref.WeakReference
import java.util.Stack

object ActivityStackHelper {
    private val tag = "ActivityStackHelper"
    private val activityStack = Stack<ActivityTaskRecord>()

    @JvmStatic
    fun getTopActivity(): Activity? {
        return try {
            // On an empty stack peek throws EmptyStackException, which the catch turns into null.
            // A cleared weak reference also yields null.
            val activityTaskRecord = activityStack.peek()
            activityTaskRecord?.ref?.get()
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
            null
        }
    }

    @JvmStatic
    fun getTopActivityName(): String {
        return try {
            val activityTaskRecord = activityStack.peek()
            activityTaskRecord?.className ?: ""
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
            ""
        }
    }

    fun put(activity: Activity) {
        try {
            activityStack.push(
                ActivityTaskRecord(
                    activity.componentName.className ?: "", WeakReference(activity)
                )
            )
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }

    fun remove(activity: Activity) {
        try {
            // Searching by identity from the top drops the newest record for this exact instance,
            // even when other records share its class name.
            val index = activityStack.indexOfLast { it.ref?.get() === activity }
            if (index >= 0) {
                activityStack.removeAt(index)
                return
            }
            val activityTaskRecord = ActivityTaskRecord(
                activity.componentName.className, WeakReference(activity)
            )
            // No record holds this instance. Records compare by className only, so this removes
            // the lowest matching record.
            activityStack.remove(activityTaskRecord)
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }
}
