/*
 * Pairs an activity class name with a weak reference. Equality and hash use the class name only,
 * so records for two instances of one activity class compare equal.
 */
package com.ixtavio.overseas.ad.api.helper

import android.app.Activity
import java.lang.ref.WeakReference

data class ActivityTaskRecord(
    val className: String,
    val ref: WeakReference<Activity>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class.java != other::class.java) {
            return false
        }
        return this.className == (other as ActivityTaskRecord).className
    }

    override fun hashCode(): Int {
        return className.hashCode()
    }
}
