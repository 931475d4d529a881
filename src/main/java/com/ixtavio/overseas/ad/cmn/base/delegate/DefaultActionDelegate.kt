/*
 * Opens ad click targets on Android. Web URLs and deep links are opened through ACTION_VIEW
 * intents, and download pages through an app market. executeBrowserWeb reports its outcome only
 * through the callback, while executeDeepLink returns it directly. jumpDownloadDetail simply logs
 * and hands off to onDownloadImpl. A companion flag, shared by all instances, stops a second
 * market launch from starting while one is already inside onDownloadImpl.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.ixtavio.ad.overseas.base.cmn.ext.PkgNameTool
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.overseas.ad.api.IResultCallback
import com.ixtavio.overseas.ad.api.delegate.AdUrlType
import com.ixtavio.overseas.ad.api.delegate.IActionDelegate
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.data.MarketParams

class DefaultActionDelegate : IActionDelegate {

    private val tag = "OVERSEAS_AD:AD_CLICK:DefaultActionDelegate"

    /**
     * 够建跳转到浏览器的Intent
     */
    override fun executeBrowserWeb(url: String, urlType: AdUrlType, onResult: IResultCallback) {
        var result = false
        // This flag starts true and is only logged. It stays true in the deep-link branch, and
        // also when neither branch runs.
        var openByDeepLink = true
        val context = AppManager.getInstance().context
        // The browser package is resolved even before the context is null-checked, but it is only
        // used in the URL_NORMAL branch and in the log.
        val browserPkg = PkgNameTool.getBrowserName(context)

        // With a null context or an empty url, no intent is attempted and the callback receives
        // false.
        if (context != null && !TextUtils.isEmpty(url)) {
            if (AdUrlType.URL_DEEPLINK == urlType) {
                if (!TextUtils.isEmpty(url)) {
                    try {
                        val deeplink = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        deeplink.addCategory(Intent.CATEGORY_BROWSABLE)
                        // Clearing component and selector leaves the system to resolve the intent
                        // from its action, category and data alone.
                        deeplink.component = null
                        deeplink.selector = null
                        // NEW_TASK is needed because the application context from AppManager is
                        // not an Activity.
                        deeplink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context!!.startActivity(deeplink)
                        result = true
                    } catch (e: Exception) {
                        result = false
                        AdLogUtils.w(tag, "executeDeepLink fail", e)
                    }
                }
            } else if (AdUrlType.URL_NORMAL == urlType) {
                //打开系统浏览器
                if (!TextUtils.isEmpty(browserPkg)) {
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        // This targets a fixed activity class inside the detected browser package,
                        // so startActivity throws if that package lacks it.
                        intent.setClassName(
                            browserPkg!!,
                            "com.android.browser.BrowserActivity"
                        )
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // result is set before startActivity; if the launch throws, the catch
                        // block resets it to false.
                        result = true
                        openByDeepLink = false
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        result = false
                        openByDeepLink = false
                        AdLogUtils.e(
                            tag,
                            "executeBrowserWeb fail",
                            e
                        )
                    }
                } else {
                    // When no browser package is found, nothing is launched and result stays
                    // false.
                    openByDeepLink = false
                }
            }
        }
        AdLogUtils.i(
            tag,
            "executeBrowserWeb ====> " +
                    "\nresult:" + result +
                    " \nopenByDeepLink:" + openByDeepLink +
                    " \nbrowserPkgName:" + browserPkg +
                    " \nurl:" + url +
                    "  \nurlType:" + urlType +
                    " \ncallback:" + onResult
        )
        // The callback fires exactly once on every path and echoes urlType back. Any urlType other
        // than the two handled ones yields false.
        onResult.onResult(urlType, result)
    }

    /**
     * 执行deeplink跳转
     */
    override fun executeDeepLink(context: Context, deepLinkUrl: String): Boolean {
        var result = false
        // An empty URL returns false without attempting a launch.
        if (!TextUtils.isEmpty(deepLinkUrl)) {
            try {
                val deeplink = Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl))
                deeplink.addCategory(Intent.CATEGORY_BROWSABLE)
                deeplink.component = null
                deeplink.selector = null
                deeplink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(deeplink)
                result = true
            } catch (e: Throwable) {
                result = false
                AdLogUtils.w(tag, "executeDeepLink fail deepLinkUrl:$deepLinkUrl", e)
            }
        }
        AdLogUtils.i(
            tag,
            "executeDeepLink ====> " +
                    "context:" + context +
                    " result:" + result +
                    " deepLinkUrl:" + deepLinkUrl
        )
        return result
    }

    override fun jumpDownloadDetail(marketParams: MarketParams): Boolean {
        AdLogUtils.i(tag, "jumpDownloadDetail ====> marketParams:$marketParams")
        return onDownloadImpl(marketParams)
    }

    override fun onDownloadImpl(marketParams: MarketParams): Boolean {
        AdLogUtils.i(tag, "onDownloadImpl ====> marketParams:$marketParams")
        val context = marketParams.context
        // Both a context and a market deep URL are required; without them the method fails fast.
        if (context == null || TextUtils.isEmpty(marketParams.marketDeepUrl)) {
            AdLogUtils.e(tag, "marketParams param error!")
            return false
        }
        // While another launch is in progress, this call reports true (as handled) without
        // launching anything.
        if (!transActivityFinish) {
            AdLogUtils.w(tag, "isTransActivityFinish false!")
            return true
        }
        // The guard is taken here, and every later exit path releases it, including the early
        // return below and the line after the try block.
        transActivityFinish = false
        val appMarketPkgName = CmnUtils.getAppMarketPkgName(context)
        if (TextUtils.isEmpty(appMarketPkgName)) {
            AdLogUtils.e(tag, "jump2Market: appMarketPkgName is null!")
            transActivityFinish = true
            return false
        }
        var result = true
        try {
            AdLogUtils.d(
                tag, "appMarketPkgName>>" + appMarketPkgName
                        + ",marketDeepUrl>>" + marketParams.marketDeepUrl
            )
            // An Activity context opens the market page directly. Any other context goes through
            // OwnTransActivity, which receives the full params.
            if (context is Activity) {
                AdLogUtils.d(
                    tag,
                    "MarketDLTool launchDownloadPage..."
                )
                CmnUtils.launchMarketDownloadPage(
                    context as Activity,
                    marketParams.marketDeepUrl
                )
            } else {
                AdLogUtils.d(
                    tag,
                    "OwnTransActivity startTransActivity..."
                )
                OwnTransActivity.startTransActivity(
                    marketParams,
                    marketParams.marketDeepUrl
                )
            }
        } catch (e2: Throwable) {
            result = false
            AdLogUtils.e(tag, "jump2Market err!!", e2)
        }
        // The guard is released as soon as the launch call returns, whether it succeeded or not.
        // It therefore covers only the duration of this call.
        transActivityFinish = true
        AdLogUtils.i(tag, "onDownloadImpl ====> result: $result marketParams:$marketParams")
        return result
    }

    companion object {
        /**
         * This flag lives in the companion object, so all instances share one guard.
         */
        private var transActivityFinish = true
    }
}
