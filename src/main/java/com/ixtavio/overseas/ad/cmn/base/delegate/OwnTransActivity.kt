/*
 * Relays an ad's deeplink to the app market. startTransActivity stores the link as the Intent
 * extra named link and starts one of two relay activities. The started activity's onCreate reads
 * that extra, asks CmnUtils to open the market download page, then finishes at once. Both sides
 * must use the same extra key, and OwnTransActivity2 reads it the same way. Besides onCreate, the
 * lifecycle callbacks only log or call super, so the page does no further work after it finishes.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.data.MarketParams
import com.ixtavio.overseas.ad.cmn.base.utils.SystemUtil

/**
 * 中转页：用传入的deeplink打开应用市场下载页后立即关闭
 */
class OwnTransActivity : Activity() {
    private val TAG = "OwnTransActivity"

    companion object {
        /**
         * @param marketParams 跳转参数
         * @param deeplink 要打开的deeplink
         */
        @JvmStatic
        fun startTransActivity(marketParams: MarketParams, deeplink: String) {
            // Any exception, such as one thrown by startActivity, is logged and swallowed, so the
            // caller gets no sign that the launch failed.
            try {
                val context = marketParams.context
                if (TextUtils.isEmpty(deeplink)) {
                    AdLogUtils.d("OwnTransActivity", "startTransActivity failed, deeplink cannot be null")
                    return
                }
                AdLogUtils.d("OwnTransActivity", "deeplink..." + deeplink)
                // For example, the main process with goback 1 opens this class, while goback 0, or
                // any call from another process, opens OwnTransActivity2.
                val activityClz = if (SystemUtil.isMainProcess(context) && marketParams.goback == 1) {
                    //主进程且goback为1时使用本Activity，否则使用OwnTransActivity2
                    OwnTransActivity::class.java
                } else OwnTransActivity2::class.java
                val intent = Intent(context, activityClz)
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context such as an Application. An Activity context keeps the new
                // page in its own task.
                if (context !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                intent.putExtra("link", deeplink)
                context.startActivity(intent)
            } catch (e: Exception) {
                AdLogUtils.d("OwnTransActivity", "startTransActivity failed", e)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdLogUtils.d(TAG, "onCreate")
        try {
            if (intent != null) {
                val deeplink = intent.getStringExtra("link")
                // An empty or missing link skips the market launch but still reaches finishSelf,
                // so the page does not stay open with nothing to do.
                if (!TextUtils.isEmpty(deeplink)) {
                    AdLogUtils.d(TAG, "onCreate launchDownloadPage deeplink" + deeplink)
                    CmnUtils.launchMarketDownloadPage(this, deeplink)
                }
            }
            finishSelf()
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "onCreate", e)
            // Finishing in the catch as well closes the page even when the market launch throws.
            finishSelf()
        }
    }

    override fun onStart() {
        super.onStart()
        AdLogUtils.d(TAG, "onStart")
    }

    override fun onResume() {
        super.onResume()
        AdLogUtils.d(TAG, "onResume")
    }

    override fun onPause() {
        super.onPause()
        AdLogUtils.d(TAG, "onPause")
    }

    override fun onStop() {
        super.onStop()
        AdLogUtils.d(TAG, "onStop")
    }

    override fun onRestart() {
        super.onRestart()
        AdLogUtils.d(TAG, "onRestart")
    }

    override fun onDestroy() {
        super.onDestroy()
        AdLogUtils.d(TAG, "onDestroy")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AdLogUtils.d(TAG, "onNewIntent")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AdLogUtils.d(TAG, "onActivityResult")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Wraps finish so that an exception from it is only logged and cannot escape onCreate or its
     * catch block.
     */
    private fun finishSelf() {
        try {
            finish()
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "destroy", e)
        }
    }
}
