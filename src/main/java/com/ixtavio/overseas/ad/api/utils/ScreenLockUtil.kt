/*
 * Queries and dismisses the keyguard through KeyguardManager. isScreenLock returns false when the
 * context or service is missing or the query throws. unlockScreen needs an Activity for
 * requestDismissKeyguard, so a non-Activity context is replaced by the top Activity. With no
 * Activity it returns silently, and exceptions are only logged.
 */
package com.ixtavio.overseas.ad.api.utils

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.ExceptionUtil
import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper

object ScreenLockUtil {
  private const val tag = "ScreenLockUtil"

  @JvmStatic
  fun isScreenLock(context: Context?): Boolean {
    var status: Boolean
    try {
      val keyguardManager = context?.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
      status = keyguardManager?.isKeyguardLocked ?: false
    } catch (e: Exception) {
      CmnLogUtils.e(tag, ExceptionUtil.stackTraceToString(e))
      status = false
    }
    return status
  }

  @JvmStatic
  fun unlockScreen(context: Context?, callback: KeyguardManager.KeyguardDismissCallback) {
    try {
      var ctx = context
      if (context !is Activity) {
        ctx = ActivityStackHelper.getTopActivity() as Context?
      }
      AdLogUtils.d(tag, "unlockScreen ====> context:${context} ctx:${ctx}")
      // With no Activity available the dismiss callback is never invoked.
      ctx ?: return
      val keyguardManager = ctx.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
      keyguardManager?.requestDismissKeyguard(ctx as Activity, callback)
    } catch (e: Exception) {
      CmnLogUtils.e(tag, ExceptionUtil.stackTraceToString(e))
    }
  }
}
