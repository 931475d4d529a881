/*
 * Holds one dialog and the activity it belongs to through weak references, and dismisses that
 * dialog when onProcess receives the same activity; register replaces any earlier pair.
 */
package com.ixtavio.overseas.ad.api.lifecycle

import android.app.Activity
import android.app.Dialog
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.lang.ref.WeakReference

object DialogLifecycleProcessor : IActivityLifeCycleProcessor {

    private const val tag: String = "DialogLifecycleProcessor"

    private var dialogRef: WeakReference<Dialog>? = null
    private var activityRef: WeakReference<Activity>? = null

    override fun onProcess(activity: Activity) {
        try {

            // A collected activity yields null from get(), so it never matches a live activity.
            if (activity == activityRef?.get()) {
                val dialog = dialogRef?.get()
                AdLogUtils.d(tag, "onProcess dismiss isShowing：${dialogRef?.get()?.isShowing} ")
                if (dialog?.isShowing == true) {
                    dialog.dismiss()
                }

                // Clearing both references makes a repeat onProcess for this activity a no-op.
                dialogRef = null
                activityRef = null
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, "onProcess... $e")
        }
    }

    fun register(activity: Activity, dialog: Dialog) {

        dialogRef = WeakReference(dialog)
        activityRef = WeakReference(activity)
    }

}
