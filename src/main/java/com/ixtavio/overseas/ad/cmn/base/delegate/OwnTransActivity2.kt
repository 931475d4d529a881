/*
 * Second relay activity, started by OwnTransActivity.startTransActivity when the call comes from
 * outside the main process or goback is not 1. It reads the link extra, opens the market download
 * page through CmnUtils and finishes at once. Its flow is a separate copy of OwnTransActivity's,
 * so a change to one does not reach the other.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * 中转页：用传入的deeplink打开应用市场下载页后立即关闭
 * 非主进程或goback不为1时由OwnTransActivity.startTransActivity启动
 */
class OwnTransActivity2 : Activity() {
    private val TAG = "OwnTransActivity2"

    /**
     * Empty companion, because the launching logic lives only in OwnTransActivity's companion.
     */
    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdLogUtils.d(TAG, "onCreate")
        try {
            if (intent != null) {
                val deeplink = intent.getStringExtra("link")
                // An empty or missing link skips the market launch but still falls through to
                // finishSelf.
                if (!TextUtils.isEmpty(deeplink)) {
                    AdLogUtils.d(TAG, "onCreate launchDownloadPage deeplink" + deeplink)
                    CmnUtils.launchMarketDownloadPage(this, deeplink)
                }
            }
            finishSelf()
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "onCreate", e)
            // Finishes on failure too, so the page closes even when launching throws.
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
     * Keeps an exception from finish from escaping onCreate or its catch block.
     */
    private fun finishSelf() {
        try {
            finish()
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "destroy", e)
        }
    }
}
