/*
 * Turns a click on a mixed ad into one of several actions: opening a deep link, launching an
 * installed app, starting a store download, or opening a web page. Each action falls back to the
 * next when it fails. The public entry points are onMixAdClick, which chooses a route by typeCode,
 * and onMixStandardAdClick and onMixAdClickForRawAd, which try dplUrl, then edlUrl, then
 * targetUrl. Every route can either go through an optional IMixAdActionTemplateDelegate or use the
 * default Android intents, and on lock-screen ads it first asks unlockAndAction to dismiss the
 * keyguard. Results travel back through nested callbacks and most routes end in reportClickEvent,
 * with reportDownload added on download routes.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.ad.overseas.base.cmn.syssvc.PkgMgrTool
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IDownloadResultCallback
import com.ixtavio.overseas.ad.api.delegate.AdUrlType
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.ActionUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.api.utils.ScreenLockUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdTitleAndPkg
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.InnerWebViewOpenHelper
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixUtils

/**
 * Stateless singleton: every value a route needs is passed down as parameters or captured in
 * lambdas, so concurrent clicks share nothing here except the log tag.
 */
object MixAdClickActionUtil {

    const val TAG = "OVERSEAS_AD:AD_CLICK:MixClickActionUtil"

    /**
     * Result handler for the delegate deep-link attempt in openApp. Success is reported as a
     * deep-link jump. Failure falls back to launching the app by package name, and
     * openAppByPkgName does its own unlock and reporting, so nothing is reported here on that
     * path. The adUrlType argument is received but not read.
     */
    private fun onAppDeepLinkResult(
        logMsg: String,
        actionArea: String,
        adData: IAdEntity,
        context: Context,
        isLockScreenApp: Boolean,
        adUrlType: AdUrlType,
        isSuccess: Boolean
    ) {
        // The logged message is the caller's logMsg with the outcome appended, so one log line
        // shows both the ad fields and the result.
        AdLogUtils.d(TAG, "$logMsg\n OPEN APP BY DEEPLINK URL URL BY DELEGATE EMD ====> END>>> isSuccess$isSuccess")
        if (isSuccess) {
            reportClickEvent(
                actionArea,
                EventEnums.EventType.EVENT_TYPE_DEEPLINK,
                EventEnums.JumpResult.JUMP_SUCCESS,
                EventEnums.ClickResultType.DEEP_LINK,
                adData
            )
        } else {
            openAppByPkgName(context, isLockScreenApp, actionArea, adData)
        }
    }

    /**
     * Opens url without a delegate and hands the outcome to jumpResultCallback rather than
     * reporting it, so each caller picks the event type. If the unlock request fails, this method
     * reports a target-link screen-unlock error itself and never calls jumpResultCallback, so the
     * caller's own report does not run on that path.
     */
    private fun openUrlByDefaultBrowser(
        context: Context,
        isLockScreenApp: Boolean,
        actionArea: String,
        adData: IAdEntity,
        url: String,
        extMap: Map<String, String>?,
        jumpResultCallback: (jumpResult: EventEnums.JumpResult) -> Unit
    ) {
        val logMsg = """
            openUrlByDefaultBrowser ====> 
            posId:${adData.posId ?: ""}
            ad =${AdTitleAndPkg(adData.title, adData.pkg)}
            typeCode:${adData.typeCode ?: ""}
            url:$url
            h5Engine:${adData.h5Engine}
            """
        // Guard for the empty case: an empty url skips both the web view and the unlock request
        // and goes straight to JUMP_ERR_TARGET_URL.
        if (TextUtils.isEmpty(url)) {
            AdLogUtils.w(
                TAG, """
                $logMsg
                 url is empty!!
                     """
            )
            jumpResultCallback(EventEnums.JumpResult.JUMP_ERR_TARGET_URL)
            return
        }
        // The catch only covers exceptions thrown while this call is still on the stack; anything
        // thrown later inside an asynchronous callback is not caught here.
        try {
            // When h5Engine selects the internal web view, the page opens without any unlock step.
            // The system browser is only a fallback for when the web view reports failure.
            if (
                adData.h5Engine == H5EngineType.OPEN_URL_BY_INTERNAL_WEB_VIEW.value
            ) {
                InnerWebViewOpenHelper.openUrlByInnerWebView(context, url) inner@{ isSuccess ->
                    if (isSuccess) {
                        jumpResultCallback(EventEnums.JumpResult.JUMP_SUCCESS)
                        return@inner
                    }
                    useSystemBrowser(context, url, adData) { jumpResult ->
                        jumpResultCallback(jumpResult)
                    }
                }
            } else {
                // The system-browser path is the one that waits for the keyguard, so a lock-screen
                // ad on a locked screen opens nothing until the user dismisses it.
                unlockAndAction(context, isLockScreenApp) { screenUnlocked ->
                    if (screenUnlocked) {
                        useSystemBrowser(context, url, adData) { jumpResult ->
                            jumpResultCallback(jumpResult)
                        }
                    } else {
                        // Reported here because jumpResultCallback is deliberately not called when
                        // unlocking fails.
                        reportClickEvent(
                            actionArea,
                            EventEnums.EventType.EVENT_TYPE_TARGET_LINK,
                            EventEnums.JumpResult.JUMP_ERR_SCREEN_UNLOCK,
                            EventEnums.ClickResultType.WEB_URL,
                            adData,
                            extMap = extMap
                        )
                    }
                }
            }
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "$logMsg   exception!!!  ", e)
            jumpResultCallback(EventEnums.JumpResult.JUMP_ERR_TARGET_URL)
        }
    }

    /**
     * Opens url in a browser in two steps. The first is ActionUtils.executeBrowserWeb with a
     * normal URL type. Only if that reports failure does it fire a plain ACTION_VIEW intent. The
     * jump result passed to jumpResultCallback is success for either step; if the intent also
     * throws, the error code depends on the ad's typeCode.
     */
    private fun useSystemBrowser(
        context: Context,
        url: String,
        adData: IAdEntity,
        jumpResultCallback: (jumpResult: EventEnums.JumpResult) -> Unit
    ) {
        val logMsg = """useSystemBrowser ====> 
            posId:${adData.posId}
            ad =${AdTitleAndPkg(adData.title, adData.pkg)}
            typeCode:${adData.typeCode}
            url:$url
            context:$context
            """
        ActionUtils.executeBrowserWeb(
            url,
            AdUrlType.URL_NORMAL
        ) { _, isSuccess ->
            if (!isSuccess) {
                // Last resort after executeBrowserWeb reports failure: any installed app that
                // handles ACTION_VIEW for this URI may open it, and startActivity throws when none
                // does.
                try {
                    // 兜底再查下手机有没有系统浏览器
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // FLAG_ACTIVITY_NEW_TASK is required by Android when context is not an
                    // Activity. Assigning flags replaces any flags already on the intent.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                    jumpResultCallback(EventEnums.JumpResult.JUMP_SUCCESS)
                } catch (e: java.lang.Exception) {
                    AdLogUtils.w(TAG, "$logMsg  ActionUtils.executeBrowserWeb, exception!!!  ", e)
                    // Example: typeCode "1" gives JUMP_ERR_TARGET_URL; "10", "2", "3" or null all
                    // give JUMP_ERR_ONE_LINK.
                    jumpResultCallback(
                        if (adData.typeCode == "1") {
                            EventEnums.JumpResult.JUMP_ERR_TARGET_URL
                        } else {
                            EventEnums.JumpResult.JUMP_ERR_ONE_LINK
                        }
                    )
                }
            } else {
                jumpResultCallback(EventEnums.JumpResult.JUMP_SUCCESS)
            }
            // Logged after jumpResultCallback has run, so the log shows executeBrowserWeb's own
            // result, not the result of the intent fallback.
            AdLogUtils.d(TAG, "$logMsg  ActionUtils.executeBrowserWeb, isSuccess:$isSuccess ")
        }
    }

    /**
     * Opens the ad's landing page and always reports it as a target-link / WEB_URL click. With a
     * delegate, the delegate opens url and onTargetUrlResult reports the outcome. Without one,
     * openUrlByDefaultBrowser opens it and the lambda reports whatever jump result it returns.
     * Only the default path rejects an empty url; the delegate path passes it through unchanged.
     */
    private fun openTargetUrl(
        context: Context,
        isLockScreenApp: Boolean,
        actionArea: String,
        url: String,
        adData: IAdEntity,
        extMap: Map<String, String>?,
        clickDelegate: IMixAdActionTemplateDelegate?
    ) {
        val logMsg = """openTargetUrl ====> 
            posId:${adData.posId}
            ad =${AdTitleAndPkg(adData.title, adData.pkg)}
            typeCode:${adData.typeCode}
            targetUrl:$url
            onClickArea:$actionArea
            context:$context
            clickDelegate:$clickDelegate
            """
        AdLogUtils.d(TAG, logMsg)
        // apply returns the delegate itself, so the run branch executes only when clickDelegate is
        // null, not when the delegate's call fails.
        clickDelegate?.apply {
            // 代理
            executeBrowserWeb(url, AdUrlType.URL_NORMAL) { _, isSuccess ->
                onTargetUrlResult(actionArea, adData, extMap, logMsg, isSuccess)
            }
        } ?: run {
            openUrlByDefaultBrowser(
                context,
                isLockScreenApp,
                actionArea,
                adData,
                url,
                extMap
            ) { jumpResult ->
                reportClickEvent(
                    actionArea,
                    EventEnums.EventType.EVENT_TYPE_TARGET_LINK,
                    jumpResult,
                    EventEnums.ClickResultType.WEB_URL,
                    adData,
                    extMap = extMap
                )
            }
        }
    }

    /**
     * Maps the delegate's boolean to JUMP_SUCCESS or JUMP_ERR_TARGET_URL and reports it, passing
     * extMap through so delegate and default paths send the same extra fields.
     */
    private fun onTargetUrlResult(
        actionArea: String,
        adData: IAdEntity,
        extMap: Map<String, String>?,
        logMsg: String,
        isSuccess: Boolean
    ) {
        // 上报点击事件
        reportClickEvent(
            actionArea,
            EventEnums.EventType.EVENT_TYPE_TARGET_LINK,
            if (isSuccess) {
                EventEnums.JumpResult.JUMP_SUCCESS
            } else {
                EventEnums.JumpResult.JUMP_ERR_TARGET_URL
            },
            EventEnums.ClickResultType.WEB_URL,
            adData,
            extMap = extMap
        )
        AdLogUtils.d(TAG, "$logMsg \n OPEN TARGET URL URL BY DELEGATE =====>  END>>> isSuccess:$isSuccess")
    }

    /**
     * Tries the deep link url and falls back to the ad's targetUrl. With a delegate, both attempts
     * go through the delegate (see onDeeplinkOpenResult). Without one, openAppByDeepLink launches
     * the link, and failure moves to openTargetUrl with no delegate and no extMap. If the screen
     * stays locked, openAppByDeepLink reports the unlock error and never calls back, so no
     * targetUrl attempt follows.
     */
    private fun openDeeplinkUrl(
        context: Context,
        isLockScreenApp: Boolean,
        actionArea: String,
        url: String,
        adData: IAdEntity,
        clickDelegate: IMixAdActionTemplateDelegate?
    ) {
        val logMsg = """openDeeplinkUrl ====> 
            posId:${adData.posId}
            ad =${AdTitleAndPkg(adData.title, adData.pkg)}
            typeCode:${adData.typeCode}
            deeplinkUrl:${adData.dplUrl}
            onClickArea:$actionArea
            context:$context
            clickDelegate:$clickDelegate
            """
        clickDelegate?.apply {
            // 满足条件
            AdLogUtils.d(TAG, "$logMsg \n OPEN DEEPLINK URL BY DELEGATE =====>")
            // 代理
            executeBrowserWeb(url, AdUrlType.URL_DEEPLINK) { _, isSuccess ->
                onDeeplinkOpenResult(
                    actionArea,
                    adData,
                    context,
                    isLockScreenApp,
                    clickDelegate,
                    logMsg,
                    isSuccess
                )
            }
        } ?: run {
            // 不满足条件，走默认行为
            openAppByDeepLink(context, isLockScreenApp, url, actionArea, adData, null) { isSuccess ->
                if (isSuccess) {
                    // Success on the default path is reported here, because openAppByDeepLink only
                    // returns a boolean and reports nothing on success.
                    reportClickEvent(
                        actionArea,
                        EventEnums.EventType.EVENT_TYPE_DEEPLINK,
                        EventEnums.JumpResult.JUMP_SUCCESS,
                        EventEnums.ClickResultType.DEEP_LINK,
                        adData
                    )
                } else {
                    // 深链失败，走targetUrl
                    openTargetUrl(
                        context,
                        isLockScreenApp,
                        actionArea,
                        adData.targetUrl ?: "",
                        adData,
                        null,
                        null
                    )
                }
            }
        }
    }

    /**
     * Result handler for the delegate deep-link attempt. On failure clickDelegate is passed on, so
     * the targetUrl fallback also goes through the delegate; extMap is dropped (null) on that
     * fallback.
     */
    private fun onDeeplinkOpenResult(
        actionArea: String,
        adData: IAdEntity,
        context: Context,
        isLockScreenApp: Boolean,
        clickDelegate: IMixAdActionTemplateDelegate?,
        logMsg: String,
        isSuccess: Boolean
    ) {
        // A null targetUrl on the fallback becomes "", which the delegate receives as-is.
        if (isSuccess) {
            // 深链跳转成功
            reportClickEvent(
                actionArea,
                EventEnums.EventType.EVENT_TYPE_DEEPLINK,
                EventEnums.JumpResult.JUMP_SUCCESS,
                EventEnums.ClickResultType.DEEP_LINK,
                adData
            )
        } else {
            // 深链失败，走targetUrl
            openTargetUrl(
                context,
                isLockScreenApp,
                actionArea,
                adData.targetUrl ?: "",
                adData,
                null,
                clickDelegate
            )
        }
        AdLogUtils.d(TAG, "$logMsg \n OPEN DEEPLINK URL BY DELEGATE =====>  END>>> isSuccess:$isSuccess")
    }

    /**
     * Opens an installed app for a download-type ad. It prefers the ad's dplUrl and uses a
     * package-name launch when dplUrl is empty or the deep link fails. Example: dplUrl = null
     * makes isEmpty true, so openAppByPkgName runs without any deep-link attempt.
     */
    private fun openApp(
        context: Context,
        isLockScreenApp: Boolean,
        actionArea: String,
        adData: IAdEntity,
        clickDelegate: IMixAdActionTemplateDelegate?
    ) {
        // //唤端动作 取得dpl
        val logMsg = """openApp ====> 
            posId:${adData.posId}
            ad =${AdTitleAndPkg(adData.title, adData.pkg)}
            typeCode:${adData.typeCode}
            dplUrl:${adData.dplUrl ?: ""}
            onClickArea:$actionArea
            context:$context
            clickDelegate:$clickDelegate
            """
        AdLogUtils.d(TAG, logMsg)
        if (TextUtils.isEmpty(adData.dplUrl)) {
            AdLogUtils.d(TAG, "$logMsg\n dplUrl is empty ,open app by packageName !!")
            openAppByPkgName(context, isLockScreenApp, actionArea, adData)
        } else {
            // Delegate branch: the delegate receives the non-empty dplUrl, and onAppDeepLinkResult
            // reports success or falls back to the package launch.
            clickDelegate?.apply {
                // 代理处理
                executeBrowserWeb(adData.dplUrl, AdUrlType.URL_DEEPLINK) { type, isSuccess ->
                    onAppDeepLinkResult(
                        logMsg,
                        actionArea,
                        adData,
                        context,
                        isLockScreenApp,
                        type,
                        isSuccess
                    )
                }
            } ?: run {
                // 默认行为，唤起app
                openAppByDeepLink(
                    context,
                    isLockScreenApp,
                    adData.dplUrl ?: "",
                    actionArea,
                    adData,
                    null
                ) { isSuccess ->
                    if (isSuccess) {
                        // Default branch success: reported as a deep-link jump, the same as the
                        // delegate branch.
                        reportClickEvent(
                            actionArea,
                            EventEnums.EventType.EVENT_TYPE_DEEPLINK,
                            EventEnums.JumpResult.JUMP_SUCCESS,
                            EventEnums.ClickResultType.DEEP_LINK,
                            adData
                        )
                    } else {
                        // Default branch failure: launches the app's home screen instead; a
                        // screen-unlock failure never reaches here because openAppByDeepLink does
                        // not call back then.
                        openAppByPkgName(context, isLockScreenApp, actionArea, adData)
                    }
                }
            }
        }
    }

    /**
     * 点击打开app
     */
    private fun openAppByPkgName(
        context: Context,
        isLockScreenApp: Boolean,
        actionArea: String,
        adData: IAdEntity,
    ) {
        // Launches adData.pkg after unlocking and always reports an open-app / APP_HOME click. The
        // jump result works as a table: unlocked and launched gives JUMP_SUCCESS, unlocked but not
        // launched gives JUMP_ERR_APP, and locked gives JUMP_ERR_SCREEN_UNLOCK. Its callers rely
        // on it to do its own reporting.
        val logMsg = """openAppByPkgName ====> 
            posId:${adData.posId}
            ad =${AdTitleAndPkg(adData.title, adData.pkg)}
            typeCode:${adData.typeCode}
            dplUrl:${adData.dplUrl}
            onClickArea:$actionArea
            context:$context
            """
        // When the unlock fails, executeAppHome is never called, and result stays false only for
        // the log.
        unlockAndAction(context, isLockScreenApp) { screenUnlocked ->
            // 判断下是否解锁成功，
            val result =
                if (screenUnlocked) ActionUtils.executeAppHome(context, adData.pkg) else false

            val jumpResult = if (screenUnlocked) {
                if (result) EventEnums.JumpResult.JUMP_SUCCESS else EventEnums.JumpResult.JUMP_ERR_APP
            } else {
                EventEnums.JumpResult.JUMP_ERR_SCREEN_UNLOCK
            }
            // 上报点击事件
            reportClickEvent(
                actionArea,
                EventEnums.EventType.EVENT_TYPE_OPEN_APP,
                jumpResult,
                EventEnums.ClickResultType.APP_HOME,
                adData
            )
            AdLogUtils.i(
                TAG,
                "$logMsg \nscreenUnlockedCallback :screenUnlocked is $screenUnlocked" + "\nopenAppByPKgSuccess:$result"
            )
        }
    }

    /**
     * Launches dplUrl as a deep link once the screen is usable, and passes
     * ActionUtils.executeDeepLink's boolean to successCallback, leaving success and fallback
     * reporting to the caller. If unlocking fails, it reports a deep-link screen-unlock error
     * itself, with extMap, and never calls successCallback. That ends the whole fallback chain for
     * that click.
     */
    private fun openAppByDeepLink(
        context: Context,
        isLockScreenApp: Boolean,
        dplUrl: String,
        actionArea: String,
        adData: IAdEntity,
        extMap: Map<String, String>?,
        successCallback: (isSuccess: Boolean) -> Unit
    ) {
        val logMsg = """openAppByDeepLink ====> 
            posId:${adData.posId}
            ad =${AdTitleAndPkg(adData.title, adData.pkg)}
            typeCode:${adData.typeCode}
            dplUrl:$dplUrl
            onClickArea:$actionArea
            context:$context
            """
        unlockAndAction(context, isLockScreenApp) { screenUnlocked ->
            // 判断下是否解锁成功，
            var result = false
            if (screenUnlocked) {
                // No try/catch here: an exception from executeDeepLink propagates out of the
                // unlock callback.
                result = ActionUtils.executeDeepLink(context, dplUrl)
                successCallback(result)
            } else {
                reportClickEvent(
                    actionArea,
                    EventEnums.EventType.EVENT_TYPE_DEEPLINK,
                    EventEnums.JumpResult.JUMP_ERR_SCREEN_UNLOCK,
                    EventEnums.ClickResultType.DEEP_LINK,
                    adData,
                    extMap = extMap
                )
            }
            // On the locked path the log shows openSuccess:false because no launch was attempted.
            AdLogUtils.i(
                TAG,
                "$logMsg screenUnlockedCallback :screenUnlocked is $screenUnlocked openSuccess:$result"
            )
        }
    }

    /**
     * Entry point used when callers may hold nulls. Any null context, actionArea or adData makes
     * the !! throw, and that lands in the catch; a null isLockScreenApp is treated as false. The
     * catch also covers synchronous exceptions from the whole dispatchClick route. It logs the ad
     * and reports the exception instead of letting it reach the caller.
     */
    @JvmStatic
    fun onMixAdClick(
        context: Context?,
        actionArea: ActionArea?,
        adData: IAdEntity?,
        clickDelegate: IMixAdActionTemplateDelegate?,
        isLockScreenApp: Boolean?
    ) {
        try {
            dispatchClick(context!!, actionArea!!, adData!!, clickDelegate, isLockScreenApp ?: false)
        } catch (e: Exception) {
            AdLogUtils.w(
                TAG, """onAdClick ====> 
            posId:${adData?.posId}
            isLockScreenApp:${isLockScreenApp}
            ad =${AdTitleAndPkg(adData?.title, adData?.pkg)}
            context:$context
            clickDelegate:$clickDelegate
            """, e
            )
            // Reports under FROM_MIX_CLICK_EXCEPTION so click failures can be told apart from
            // other exception sources.
            EventReportUtils.reportException(null, "", ResponseErr.ExpFrom.FROM_MIX_CLICK_EXCEPTION, e)
        }
    }

    /**
     * Entry point for ads whose URLs are supplied by the caller rather than chosen by typeCode. It
     * tries dplUrl, then edlUrl, then targetUrl. With a delegate, all three attempts go through
     * the delegate via openDeepLinkOrFallback. Without one, openDeepLinkWithFallback uses the
     * default deep-link and browser routes. extMap rides along into every click report on this
     * route.
     */
    @JvmStatic
    fun onMixStandardAdClick(
        context: Context,
        actionArea: ActionArea,
        adData: IAdEntity,
        isLockScreenApp: Boolean,
        dplUrl: String? = null,
        edlUrl: String? = null,
        targetUrl: String? = null,
        extMap: Map<String, String>? = null,
        clickDelegate: IMixAdActionTemplateDelegate? = null
    ) {
        val logMsg = """onMixStandardAdClick ====> 
            posId:${adData.posId}
            ad =${AdTitleAndPkg(adData.title, adData.pkg)}
            typeCode:${adData.typeCode}
            onClickArea:${actionArea.value}
            dplUrl:$dplUrl
            edlUrl:$edlUrl
            targetUrl:$targetUrl
            extMap:$extMap
            clickDelegate:$clickDelegate
            """
        clickDelegate?.apply {
            // 满足条件
            AdLogUtils.d(TAG, "$logMsg \n OPEN DEEP_LINK URL BY DELEGATE =====>START")
            // dplUrl may be null here and is passed to the delegate unchanged;
            // openDeepLinkOrFallback decides the next step from the delegate's boolean.
            executeBrowserWeb(dplUrl, AdUrlType.URL_DEEPLINK) { type, success ->
                openDeepLinkOrFallback(
                    actionArea, adData, extMap, edlUrl, logMsg,
                    clickDelegate, context, isLockScreenApp, targetUrl,
                    type, success
                )
            }
        } ?: run {
            openDeepLinkWithFallback(
                context,
                isLockScreenApp,
                actionArea,
                adData,
                dplUrl,
                edlUrl,
                targetUrl,
                extMap
            )
        }
    }

    /**
     * Same as onMixStandardAdClick, but reads dplUrl, edlUrl and targetUrl from adData and sends
     * no extMap. Unlike onMixAdClick it ignores typeCode and does not catch exceptions.
     */
    @JvmStatic
    fun onMixAdClickForRawAd(
        context: Context,
        actionArea: ActionArea,
        adData: IAdEntity,
        isLockScreenApp: Boolean,
        clickDelegate: IMixAdActionTemplateDelegate?
    ) {
        // 透传广告数据
        val dplUrl = adData.dplUrl
        val edlUrl = adData.edlUrl
        val targetUrl = adData.targetUrl
        val extMap = null
        onMixStandardAdClick(
            context,
            actionArea,
            adData,
            isLockScreenApp,
            dplUrl,
            edlUrl,
            targetUrl,
            extMap,
            clickDelegate
        )
    }

    /**
     * Default (no-delegate) chain behind onMixStandardAdClick. It tries dplUrl as a deep link,
     * then edlUrl as a deep link, then targetUrl in a browser. Trace: if dplUrl fails and edlUrl
     * is "x", then "x" is launched; success is reported as an app-download / DOWNLOADER click, and
     * failure opens targetUrl without a delegate. An empty edlUrl skips straight to targetUrl.
     * Each deep-link attempt waits for the unlock, and a failed unlock stops the chain.
     */
    private fun openDeepLinkWithFallback(
        context: Context,
        isLockScreenApp: Boolean,
        actionArea: ActionArea,
        adData: IAdEntity,
        dplUrl: String?,
        edlUrl: String?,
        targetUrl: String?,
        extMap: Map<String, String>?
    ) {
        openAppByDeepLink(
            context,
            isLockScreenApp,
            dplUrl ?: "",
            actionArea.value.toString(),
            adData,
            extMap
        ) { isSuccess ->
            if (isSuccess) {
                // A dplUrl success counts as a deep-link click even on this download-capable
                // route.
                reportClickEvent(
                    actionArea.value.toString(),
                    EventEnums.EventType.EVENT_TYPE_DEEPLINK,
                    EventEnums.JumpResult.JUMP_SUCCESS,
                    EventEnums.ClickResultType.DEEP_LINK,
                    adData,
                    extMap = extMap
                )
            } else {
                AdLogUtils.d(TAG, "dpUrl jump failed")
                // TextUtils.isEmpty is true for both null and "", so either value skips the edlUrl
                // attempt.
                if (!TextUtils.isEmpty(edlUrl)) {
                    // 深链失败，尝试edlUrl
                    openAppByDeepLink(
                        context,
                        isLockScreenApp,
                        edlUrl ?: "",
                        actionArea.value.toString(),
                        adData,
                        extMap
                    ) { edlSuccess ->
                        if (edlSuccess) {
                            // An edlUrl success is reported as a download event, not a deep-link
                            // event, even though it was launched the same way.
                            reportClickEvent(
                                actionArea.value.toString(),
                                EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD,
                                EventEnums.JumpResult.JUMP_SUCCESS,
                                EventEnums.ClickResultType.DOWNLOADER,
                                adData,
                                extMap = extMap
                            )
                        } else {
                            AdLogUtils.d(TAG, "edlUrl jump failed")
                            openTargetUrl(
                                context,
                                isLockScreenApp,
                                actionArea.value.toString(),
                                targetUrl ?: "",
                                adData,
                                extMap,
                                null
                            )
                        }
                    }
                } else {
                    AdLogUtils.d(TAG, "edlUrl is empty, jump to targetUrl")
                    openTargetUrl(
                        context,
                        isLockScreenApp,
                        actionArea.value.toString(),
                        targetUrl ?: "",
                        adData,
                        extMap,
                        null
                    )
                }
            }
        }
    }

    /**
     * Chooses a route from the ad's typeCode. Null fields become "" first, so an ad with no
     * typeCode falls to the else branch and the later emptiness checks see "" rather than null.
     * The logMsg built here is reused in the one-link branch's warnings.
     */
    private fun dispatchClick(
        context: Context,
        actionArea: ActionArea,
        adData: IAdEntity,
        clickDelegate: IMixAdActionTemplateDelegate?,
        isLockScreenApp: Boolean
    ) {
        val typeCode = adData.typeCode ?: ""
        val adPkg = adData.pkg ?: ""
        val dplUrl = adData.dplUrl ?: ""
        val targetUrl = adData.targetUrl ?: ""
        val oneLinkUrl = adData.onelinkUrl ?: ""
        val actionAreaStr = actionArea.value.toString()
        val logMsg = """onAdClick ====> 
            posId:${adData.posId}
            isLockScreenApp:$isLockScreenApp
            ad =${AdTitleAndPkg(adData.title, adData.pkg)}
            storeType:${adData.storeType}  << [0:NONE / 1:OPPO /2:GP]
            typeCode:$typeCode ${TypeCode.fromValue(typeCode)}
            onClickArea:$actionAreaStr $actionArea
            dplUrl:$dplUrl
            targetUrl:$targetUrl
            oneLinkUrl:$oneLinkUrl
            context:$context
            clickDelegate:$clickDelegate
            """
        AdLogUtils.d(TAG, logMsg)
        // typeCode "1" and "3" try the deep link and then the target URL. "2" opens the app if it
        // is installed and downloads it otherwise. "10" opens the one-link URL. Any other value,
        // including "", is reported as unknown.
        when (typeCode) {
            // DEEP_LINK_AND_WEB, DEEP_LINK_ONLY
            "1", "3" -> {
                // An empty dplUrl skips the deep-link attempt, and the landing page opens
                // directly, through the delegate if there is one.
                if (!TextUtils.isEmpty(dplUrl)) {
                    openDeeplinkUrl(context, isLockScreenApp, actionAreaStr, dplUrl, adData, clickDelegate)
                } else {
                    // targetUrl
                    openTargetUrl(
                        context,
                        isLockScreenApp,
                        actionAreaStr,
                        targetUrl,
                        adData,
                        null,
                        clickDelegate
                    )
                }
            }
            // DOWNLOAD
            "2" -> {
                // Installation is checked against adData.pkg; a null pkg is checked as "".
                if (InstallPkgUtil.hasPkgInstalled(adPkg)) {
                    openApp(context, isLockScreenApp, actionAreaStr, adData, clickDelegate)
                } else {
                    downloadApp(context, isLockScreenApp, actionAreaStr, adData, clickDelegate)
                }
            }
            // ONE_LINK
            "10" -> {
                // An empty one-link URL is reported as a one-link error without opening anything
                // or asking for an unlock.
                if (TextUtils.isEmpty(oneLinkUrl)) {
                    reportClickEvent(
                        actionAreaStr,
                        EventEnums.EventType.EVENT_TYPE_ONE_LINK,
                        EventEnums.JumpResult.JUMP_ERR_ONE_LINK,
                        EventEnums.ClickResultType.ONE_LINK,
                        adData
                    )
                    AdLogUtils.w(TAG, "$logMsg  open oneLink fail!!! ")
                } else {
                    // Delegate path: the delegate opens the URL as URL_ONELINK, and
                    // reportOneLinkResult maps its boolean to a jump result.
                    clickDelegate?.apply {
                        // 代理
                        AdLogUtils.d(TAG, "$logMsg \n OPEN ONE_LINK URL BY DELEGATE =====>")
                        executeBrowserWeb(oneLinkUrl, AdUrlType.URL_ONELINK) { _, isSuccess ->
                            reportOneLinkResult(actionAreaStr, adData, isSuccess)
                        }
                    } ?: run {
                        // Starts as success and is reported as-is when the internal web view
                        // opens. Otherwise it takes the value passed back by useSystemBrowser's
                        // callback.
                        var jumpResult = EventEnums.JumpResult.JUMP_SUCCESS
                        // The default one-link path tries the internal web view first, regardless
                        // of h5Engine, and does not ask for an unlock on either attempt.
                        InnerWebViewOpenHelper.openUrlByInnerWebView(context, oneLinkUrl) inner@{ success ->
                            if (!success) {
                                useSystemBrowser(context, oneLinkUrl, adData) { result ->
                                    jumpResult = result
                                }
                            }
                            reportClickEvent(
                                actionAreaStr,
                                EventEnums.EventType.EVENT_TYPE_ONE_LINK,
                                jumpResult,
                                EventEnums.ClickResultType.ONE_LINK,
                                adData
                            )
                        }
                    }
                }
            }
            else -> {
                // Unknown typeCode: nothing is opened and the click is still reported, so every
                // click leaves a report even when no action exists for it.
                reportClickEvent(
                    actionAreaStr,
                    EventEnums.EventType.EVENT_TYPE_UN_KNOW,
                    EventEnums.JumpResult.JUMP_ERR_UN_KNOW,
                    EventEnums.ClickResultType.OTHER,
                    adData
                )
                AdLogUtils.delayAsyncLog {
                    AdLogUtils.e(
                        TAG,
                        "onClickAreaInternal  ===> unKnow typeCode: area:$actionAreaStr\nadData:$adData\nmixAdActionTemplateDelegate:$clickDelegate"
                    )
                }
            }
        }
    }

    /**
     * 上报one link跳转结果
     */
    private fun reportOneLinkResult(actionArea: String, adData: IAdEntity, isSuccess: Boolean) {
        // Maps the delegate's boolean to JUMP_SUCCESS or JUMP_ERR_ONE_LINK. Unlike the target-link
        // reports, it sends no extMap.
        reportClickEvent(
            actionArea,
            EventEnums.EventType.EVENT_TYPE_ONE_LINK,
            if (isSuccess) {
                EventEnums.JumpResult.JUMP_SUCCESS
            } else {
                EventEnums.JumpResult.JUMP_ERR_ONE_LINK
            },
            EventEnums.ClickResultType.ONE_LINK,
            adData
        )
    }

    /**
     * Handles a download-type ad whose app is not installed. storeType 2 opens edlUrl in the Play
     * Store app after unlocking. Every other storeType builds downloadInfo and uses either the
     * default app-market deep link or the delegate's download-detail page, depending on
     * canExecuteBrowser. Each path falls back to targetUrl when the store step fails, except the
     * storeType 2 path.
     */
    private fun downloadApp(
        context: Context,
        isLockScreenApp: Boolean,
        actionArea: String,
        adData: IAdEntity,
        clickDelegate: IMixAdActionTemplateDelegate?
    ) {
        val logMsg = """downloadApp ====> 
            posId:${adData.posId}
            ad =${AdTitleAndPkg(adData.title, adData.pkg)}
            typeCode:${adData.typeCode}
            onClickArea:$actionArea
            context:$context
            clickDelegate:$clickDelegate
            """
        AdLogUtils.d(TAG, logMsg)

        // Only the exact value 2 takes this branch; a null storeType goes to the app-market
        // branch.
        if (
            adData.storeType == 2
        ) {
            // 如果有锁屏，且是锁屏广告，则需要解锁
            unlockAndAction(context, isLockScreenApp) { screenUnlocked ->
                var jumpResult = EventEnums.JumpResult.JUMP_SUCCESS
                if (screenUnlocked) {
                    // downloadAppByGooglePlay returns false only when startActivity throws, and
                    // that becomes JUMP_ERR_APP with no targetUrl fallback.
                    if (!downloadAppByGooglePlay(context, adData)) {
                        jumpResult = EventEnums.JumpResult.JUMP_ERR_APP
                    }
                } else {
                    // 解锁成功才允许跳转
                    jumpResult = EventEnums.JumpResult.JUMP_ERR_SCREEN_UNLOCK
                }
                // isAppStore is false on this branch and true on the app-market branches. Both the
                // download report and the click report carry the same jumpResult.
                reportDownload(actionArea, jumpResult, adData, false)
                // 上报点击事件
                reportClickEvent(
                    actionArea,
                    EventEnums.EventType.EVENT_TYPE_GP_DOWNLOAD,
                    jumpResult,
                    EventEnums.ClickResultType.DOWNLOADER,
                    adData
                )
            }
        } else {
            // downloadInfo.first is the link that is opened (an empty value counts as missing),
            // and downloadInfo.second is forwarded as dlType in the click reports.
            val downloadInfo = MixUtils.buildDownloadInfo(actionArea, adData)
            // True when there is no delegate, or when the delegate says it only handles browser
            // opens. Example: a delegate returning true from justDelegateExecuteBrowserWeb still
            // uses the default market launch, but it opens the targetUrl fallback. When this is
            // false, clickDelegate must be non-null, which keeps the !! calls below from throwing.
            val canExecuteBrowser = clickDelegate == null || clickDelegate.justDelegateExecuteBrowserWeb()
            if (canExecuteBrowser) {
                // OPPO应用市场下载,设置了不用代理方式执行，则走默认跳转方式
                downloadAppByOppoMarket(
                    context, isLockScreenApp, actionArea,
                    adData, downloadInfo, IDownloadResultCallback { isSuccess ->
                        onOppoMarketResult(actionArea, adData, downloadInfo, logMsg, clickDelegate, context, isLockScreenApp, isSuccess)
                    })
            } else {
                // 如果深链为空则走targeturl
                if (TextUtils.isEmpty(downloadInfo.first)) {
                    // With no market link, the delegate opens adData.targetUrl (possibly null) and
                    // the result is reported as a target-link click without dlType.
                    clickDelegate!!.executeBrowserWeb(
                        adData.targetUrl,
                        AdUrlType.URL_NORMAL
                    ) { type, isSuccess ->
                        onDeepLinkFallbackToTargetUrl(logMsg, actionArea, adData, type, isSuccess)
                    }
                } else {
                    // OPPO应用市场下载,设置了代理方式执行
                    AdLogUtils.d(
                        TAG,
                        "$logMsg \n DOWNLOAD BY DELEGATE =====>  START>>> ${downloadInfo.first}"
                    )
                    // Null pkg, placementId, channel and traceId become "" so the Detail fields
                    // are never null.
                    val delegate = IMixAdActionTemplateDelegate.Detail(
                        downloadInfo.first, adData.pkg ?: "",
                        adData.placementId ?: "",
                        adData.channel ?: "",
                        adData.traceId ?: ""
                    )
                    // The delegate opens the download detail page, and onDownloadAppResult reports
                    // the outcome or falls back to targetUrl.
                    clickDelegate!!.jumpDownloadDetail(delegate) { isSuccess ->
                        onDownloadAppResult(actionArea, adData, downloadInfo, clickDelegate, logMsg, isSuccess)
                    }
                }
            }
        }
    }

    /**
     * Reports the delegate's targetUrl attempt when no market link exists. It maps the boolean to
     * JUMP_SUCCESS or JUMP_ERR_TARGET_URL and keeps the default dlType "0". The adUrlType argument
     * is not read.
     */
    private fun onDeepLinkFallbackToTargetUrl(
        logMsg: String,
        actionArea: String,
        adData: IAdEntity,
        adUrlType: AdUrlType,
        isSuccess: Boolean
    ) {
        AdLogUtils.d(
            TAG,
            "$logMsg  \n DOWNLOAD BY DELEGATE =====>  FAIL >>> edlUrl is empty, open by targetUrl !! \n OPEN TARGET URL BY DELEGATE =====>  END>>>  result :$isSuccess"
        )
        // 2、上报点击事件
        reportClickEvent(
            actionArea,
            EventEnums.EventType.EVENT_TYPE_TARGET_LINK,
            if (isSuccess) {
                EventEnums.JumpResult.JUMP_SUCCESS
            } else {
                EventEnums.JumpResult.JUMP_ERR_TARGET_URL
            },
            EventEnums.ClickResultType.WEB_URL,
            adData
        )
    }

    /**
     * OPPO应用市场下载,未设置代理方式执行
     */
    private fun downloadAppByOppoMarket(
        context: Context,
        isLockScreenApp: Boolean,
        actionArea: String,
        adData: IAdEntity,
        downloadInfo: Pair<String, String?>,
        downloadListener: IDownloadResultCallback
    ) {
        // Opens downloadInfo.first as a deep link in the device's app market and signals the
        // outcome through downloadListener. The listener gets false before any unlock when no
        // market package is known or it is disabled. After unlocking, it gets executeDeepLink's
        // result, or false when the link is empty or an exception is thrown. A failed unlock is
        // reported here and the listener is not called.
        val logMsg = """downloadAppByOppoMarket ====> 
            posId:${adData.posId}
            ad =${AdTitleAndPkg(adData.title, adData.pkg)}
            typeCode:${adData.typeCode}
            onClickArea:$actionArea
            context:$context
            """
        // A null market package name becomes "" so the emptiness check below covers both cases.
        val marketPackageName = CmnUtils.getAppMarketPkgName(context) ?: ""
        if (TextUtils.isEmpty(marketPackageName)) {
            AdLogUtils.w(TAG, "$logMsg \nmarket package name is empty !!!")
            downloadListener.onResult(false)
            return
        }
        // A disabled market app is treated like a missing one, and the caller then moves on to
        // targetUrl.
        if (!PkgMgrTool.isAppEnabled(context, marketPackageName)) {
            AdLogUtils.w(
                TAG,
                "$logMsg \nmarketPkgName :$marketPackageName is not enable!!!"
            )
            downloadListener.onResult(false)
            return
        }

        // 如果有锁屏，且是锁屏广告，则需要解锁
        unlockAndAction(context, isLockScreenApp) { screenUnlocked ->
            var result = false
            // 判断下是否解锁成功，
            if (screenUnlocked) {
                try {
                    // An empty link is logged and treated as a failed jump, so the listener still
                    // gets a result and the caller can fall back.
                    result = if (!TextUtils.isEmpty(downloadInfo.first)) {
                        AdLogUtils.d(
                            TAG,
                            "downloadAppByOppoMarket ==> executeDeepLink:${downloadInfo.first}"
                        )
                        ActionUtils.executeDeepLink(context, downloadInfo.first)
                    } else {
                        AdLogUtils.w(
                            TAG,
                            "downloadAppByOppoMarket ==> edlUrl is empty!"
                        )
                        false
                    }
                    AdLogUtils.d(
                        TAG,
                        "$logMsg \n ActionUtils.executeDeepLink ===> $result"
                    )
                    // Called inside the try, so an exception thrown by the listener itself is
                    // caught and leads to a second onResult(false).
                    downloadListener.onResult(result)
                } catch (e: java.lang.Exception) {
                    AdLogUtils.w(TAG, "$logMsg \nopen oppo market exception !!", e)
                    downloadListener.onResult(false)
                }
            } else {
                // The locked-screen outcome is reported directly as an app-download failure with
                // dlType. Because downloadListener is skipped, no targetUrl fallback follows.
                val jumpResult = EventEnums.JumpResult.JUMP_ERR_SCREEN_UNLOCK
                reportDownload(actionArea, jumpResult, adData, true)
                reportClickEvent(
                    actionArea,
                    EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD,
                    jumpResult,
                    EventEnums.ClickResultType.DOWNLOADER,
                    adData,
                    dlType = downloadInfo.second
                )
            }
            // Logged on both branches after the outcome is known; jumpOppoMarketSuccess stays
            // false on the locked path.
            AdLogUtils.i(
                TAG,
                "$logMsg \nmarketPkgName :$marketPackageName" + " \nunlockAndAction:$screenUnlocked\njumpOppoMarketSuccess:$result"
            )
        }
    }

    /**
     * OPPO应用市场下载,设置了代理方式执行
     */
    private fun onDownloadAppResult(
        actionArea: String,
        adData: IAdEntity,
        downloadInfo: Pair<String, String?>,
        clickDelegate: IMixAdActionTemplateDelegate?,
        logMsg: String,
        isSuccess: Boolean
    ) {
        // 通过代理方式执行
        var jumpResult = EventEnums.JumpResult.JUMP_SUCCESS
        // Failure reports nothing here: the delegate opens targetUrl and onDownloadFallbackResult
        // reports that attempt as a target-link click. Success reports both a store download and
        // an app-download click with dlType.
        if (!isSuccess) {
            // OPPO市场跳转失败
            jumpResult = EventEnums.JumpResult.JUMP_ERR_APP
            clickDelegate!!.executeBrowserWeb(
                adData.targetUrl,
                AdUrlType.URL_NORMAL
            ) { type, success ->
                onDownloadFallbackResult(logMsg, actionArea, adData, downloadInfo, type, success)
            }
        } else {
            reportDownload(actionArea, jumpResult, adData, true)
            // 2、上报点击事件
            reportClickEvent(
                actionArea,
                EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD,
                jumpResult,
                EventEnums.ClickResultType.DOWNLOADER,
                adData,
                dlType = downloadInfo.second
            )
        }
        // jumpResult here only feeds this log; on failure it reads JUMP_ERR_APP even though the
        // click report comes later from the targetUrl attempt.
        AdLogUtils.d(
            TAG,
            "$logMsg \n DOWNLOAD BY DELEGATE =====>  END>>>  jumpResult:$jumpResult"
        )
    }

    /**
     * Reports the delegate's targetUrl attempt after the delegate's download-detail jump failed.
     * Unlike the other target-link reports, it keeps downloadInfo.second as dlType. The adUrlType
     * argument is not read.
     */
    private fun onDownloadFallbackResult(
        logMsg: String,
        actionArea: String,
        adData: IAdEntity,
        downloadInfo: Pair<String, String?>,
        adUrlType: AdUrlType,
        isSuccess: Boolean
    ) {
        AdLogUtils.d(
            TAG,
            "$logMsg  \n DOWNLOAD BY DELEGATE =====>  FAIL >>> download app  by delegate oppo market fail ,open by targetUrl !! \n OPEN TARGET URL BY DELEGATE =====>  END>>>  result :$isSuccess"
        )
        // 上报点击事件
        reportClickEvent(
            actionArea,
            EventEnums.EventType.EVENT_TYPE_TARGET_LINK,
            if (isSuccess) {
                EventEnums.JumpResult.JUMP_SUCCESS
            } else {
                EventEnums.JumpResult.JUMP_ERR_TARGET_URL
            },
            EventEnums.ClickResultType.WEB_URL,
            adData,
            dlType = downloadInfo.second
        )
    }

    /**
     * Result handler for the default market launch. Success sends a store download report and an
     * app-download click with dlType, then returns. Failure opens adData.targetUrl, through the
     * delegate when one exists, otherwise through openUrlByDefaultBrowser, and reports it as a
     * target-link click without dlType.
     */
    private fun onOppoMarketResult(
        actionArea: String,
        adData: IAdEntity,
        downloadInfo: Pair<String, String?>,
        logMsg: String,
        clickDelegate: IMixAdActionTemplateDelegate?,
        context: Context,
        isLockScreenApp: Boolean,
        isSuccess: Boolean
    ) {
        if (isSuccess) {
            reportDownload(actionArea, EventEnums.JumpResult.JUMP_SUCCESS, adData, true)
            // 上报点击事件
            reportClickEvent(
                actionArea,
                EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD,
                EventEnums.JumpResult.JUMP_SUCCESS,
                EventEnums.ClickResultType.DOWNLOADER,
                adData,
                dlType = downloadInfo.second
            )
            return
        }
        // OPPO市场跳转失败,通过targetUrl处理
        AdLogUtils.d(
            TAG,
            "$logMsg download app  by oppo market fail ,open by targetUrl !!"
        )
        // targetUrl may be null. The delegate receives null as-is, while the default path turns it
        // into "", which openUrlByDefaultBrowser reports as JUMP_ERR_TARGET_URL.
        val targetUrl = adData.targetUrl
        // 2.1 通过代理执行
        clickDelegate?.apply {
            AdLogUtils.d(
                TAG,
                "$logMsg  \n download app  by oppo market fail ,open by targetUrl !! \n OPEN TARGET URL BY DELEGATE =====> START >>> "
            )
            // 代理方式执行
            executeBrowserWeb(targetUrl, AdUrlType.URL_NORMAL) { type, success ->
                onDownloadTargetUrlResult(logMsg, actionArea, adData, type, success)
            }
        } ?: run {
            // 2.2 默认方式执行targetUrl
            openUrlByDefaultBrowser(
                context,
                isLockScreenApp,
                actionArea,
                adData,
                targetUrl ?: "", null
            ) { jumpResult ->
                AdLogUtils.d(
                    TAG,
                    "$logMsg  \n download app  by oppo market fail ,open by targetUrl !! \n  openUrlByDefaultBrowser =====> result :$jumpResult"
                )
                // 上报targetUrl点击事件
                reportClickEvent(
                    actionArea,
                    EventEnums.EventType.EVENT_TYPE_TARGET_LINK,
                    jumpResult,
                    EventEnums.ClickResultType.WEB_URL,
                    adData
                )
            }
        }
    }

    /**
     * Reports the delegate's targetUrl attempt after the default market launch failed. It maps the
     * boolean to JUMP_SUCCESS or JUMP_ERR_TARGET_URL with the default dlType. The adUrlType
     * argument is not read.
     */
    private fun onDownloadTargetUrlResult(
        logMsg: String,
        actionArea: String,
        adData: IAdEntity,
        adUrlType: AdUrlType,
        isSuccess: Boolean
    ) {
        AdLogUtils.d(
            TAG,
            "$logMsg  \n download app  by oppo market fail ,open by targetUrl !! \n OPEN TARGET URL BY DELEGATE =====>  END>>>  result :$isSuccess"
        )
        // 上报点击事件
        reportClickEvent(
            actionArea,
            EventEnums.EventType.EVENT_TYPE_TARGET_LINK,
            if (isSuccess) {
                EventEnums.JumpResult.JUMP_SUCCESS
            } else {
                EventEnums.JumpResult.JUMP_ERR_TARGET_URL
            },
            EventEnums.ClickResultType.WEB_URL,
            adData
        )
    }

    /**
     * 上报下载埋点
     *
     * @param actionArea ActionArea
     * @param isAppStore 是否商店下载
     * @param adData     广告数据
     */
    private fun reportDownload(
        actionArea: String,
        jumpResult: EventEnums.JumpResult?,
        adData: IAdEntity?,
        isAppStore: Boolean
    ) {
        // Wrapped in try so a failing report never breaks the click flow; the exception is only
        // logged.
        try {
            val context = ContextHelper.getAppContext()
            // A null jumpResult is sent as the string "null", since the safe call yields null and
            // toString on null gives "null".
            MixReportUtils.reportDownload(context, actionArea, jumpResult?.value.toString(), isAppStore, adData)
            AdLogUtils.d(
                TAG, """reportDownload ====> 
            posId:${adData?.posId}
            ad =${AdTitleAndPkg(adData?.title ?: "", adData?.pkg ?: "")}
            typeCode:${adData?.typeCode}
            onClickArea:${actionArea}
            isAppStore:${isAppStore}
            jumpResult:$jumpResult
            """
            )
        } catch (e: java.lang.Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    /**
     * 上报点击
     *
     * @param actionArea
     * @param eventType      eventtype
     * @param jumpResult     跳转结果
     * @param clickResultType     结果类型
     */
    private fun reportClickEvent(
        actionArea: String,
        eventType: EventEnums.EventType?,
        jumpResult: EventEnums.JumpResult?,
        clickResultType: EventEnums.ClickResultType?,
        adData: IAdEntity?,
        dlType: String? = "0",
        extMap: Map<String, String>? = null
    ) {
        // Builds the extended event info from the same click-result and jump-result codes that are
        // passed separately, then reports with the app context, not the caller's context. Any
        // exception is logged and swallowed. dlType defaults to "0", and only the app-market
        // download paths pass downloadInfo.second instead.
        try {
            val eventExtendInfo = MonitorTrackEvent.Builder()
                .setClickResultType(clickResultType?.value.toString())
                .setJumpRet(jumpResult?.value.toString()).build()
            MixReportUtils.reportClickArea(
                ContextHelper.getAppContext(),
                actionArea,
                eventType?.value.toString(),
                jumpResult?.value.toString(),
                eventExtendInfo,
                adData,
                "",
                dlType,
                extMap
            )
            AdLogUtils.d(
                TAG,
                """reportClickEvent ====> 
            posId:${adData?.posId}
            ad =${AdTitleAndPkg(adData?.title ?: "", adData?.pkg ?: "")}
            typeCode:${adData?.typeCode}
            onClickArea:$actionArea
            eventType:${eventType}
            jumpResult:$jumpResult
            clickResultType:$clickResultType
            dlType:$dlType
            extMap:$extMap
            """)
        } catch (e: java.lang.Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    /**
     * 下载google play
     */
    private fun downloadAppByGooglePlay(context: Context, adData: IAdEntity): Boolean {
        // Returns synchronously: true only when startActivity returns without throwing. A null
        // edlUrl is parsed as "".
        val edlUrl = adData.edlUrl ?: ""
        val logMsg = """downloadAppByGooglePlay ====> 
            posId:${adData.posId}
            ad =${AdTitleAndPkg(adData.title, adData.pkg)}
            typeCode:${adData.typeCode}
            edlUrl:$edlUrl
            context:$context
            """
        var result = false
        try {
            val uri = Uri.parse(edlUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Restricting the intent to the Play Store app package means startActivity throws when
            // that app is absent, instead of letting another handler open the link; the catch
            // turns that into false.
            intent.setPackage("com.android.vending")
            // addFlags keeps any existing flags, unlike the assignment in useSystemBrowser.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            result = true
        } catch (e: java.lang.Exception) {
            AdLogUtils.w(TAG, logMsg, e)
        }
        AdLogUtils.d(TAG, "$logMsg\nresult:$result")
        return result
    }

    /**
     * 判断锁屏状态
     */
    private fun unlockAndAction(
        context: Context,
        isLockScreenApp: Boolean,
        unlockResultCallback: ((result: Boolean) -> Unit)
    ) {
        // Gates every launch on lock-screen ads. The callback gets true at once, on the caller's
        // thread, when the ad is not a lock-screen ad or the screen is not locked. Otherwise it
        // asks the keyguard to dismiss and calls back later. Example: isLockScreenApp true and
        // screenLock false gives true with no dismiss request.
        val screenLock = ScreenLockUtil.isScreenLock(context)
        val logMsg =
            "unlockAndAction ===> context:$context \nisLockScreenApp:$isLockScreenApp \nscreenLock:$screenLock \nsdkIntCheck:true\n"
        AdLogUtils.i(TAG, logMsg)
        if (!isLockScreenApp || !screenLock) {
            AdLogUtils.i(TAG, "$logMsg no need unlock ")
            unlockResultCallback(true)
            return
        }
        //请求解锁
        ScreenLockUtil.unlockScreen(context, object : KeyguardManager.KeyguardDismissCallback() {
            // The user backed out of the unlock prompt; callers turn false into a screen-unlock
            // error.
            override fun onDismissCancelled() {
                AdLogUtils.i(TAG, "$logMsg onDismissCancelled")
                unlockResultCallback(false)
            }

            // Treated the same as a cancel, so callers cannot tell the two apart.
            override fun onDismissError() {
                AdLogUtils.i(TAG, "$logMsg onDismissError")
                unlockResultCallback(false)
            }

            // Only this callback lets the pending launch go ahead after a real unlock.
            override fun onDismissSucceeded() {
                AdLogUtils.i(TAG, "$logMsg onDismissSucceeded")
                unlockResultCallback(true)
            }
        })
    }

    /**
     * Delegate chain behind onMixStandardAdClick, called with the delegate's dplUrl result.
     * Success is a deep-link click. On failure it tries a non-empty edlUrl through the delegate as
     * URL_EDLURL, otherwise targetUrl through openTargetUrl with the delegate. It is only reached
     * from inside clickDelegate.apply, so clickDelegate is non-null and the !! below holds. The
     * adUrlType argument is not read.
     */
    private fun openDeepLinkOrFallback(
        actionArea: ActionArea,
        adData: IAdEntity,
        extMap: Map<String, String>?,
        edlUrl: String?,
        logMsg: String,
        clickDelegate: IMixAdActionTemplateDelegate?,
        context: Context,
        isLockScreenApp: Boolean,
        targetUrl: String?,
        adUrlType: AdUrlType,
        isSuccess: Boolean
    ) {
        if (isSuccess) {
            reportClickEvent(
                actionArea.value.toString(),
                EventEnums.EventType.EVENT_TYPE_DEEPLINK,
                EventEnums.JumpResult.JUMP_SUCCESS,
                EventEnums.ClickResultType.DEEP_LINK,
                adData,
                extMap = extMap
            )
        } else {
            // A null or empty edlUrl skips the download attempt and goes straight to the landing
            // page.
            if (!TextUtils.isEmpty(edlUrl)) {
                AdLogUtils.d(
                    TAG,
                    "$logMsg \n open deeplink fail!\n OPEN EDL URL BY DELEGATE =====>START"
                )
                // 2.1 代理
                clickDelegate!!.executeBrowserWeb(edlUrl, AdUrlType.URL_EDLURL) { type, success ->
                    handleDownloadDeepLink(
                        actionArea,
                        adData,
                        extMap,
                        context,
                        isLockScreenApp,
                        targetUrl,
                        clickDelegate,
                        type,
                        success
                    )
                }
            } else {
                AdLogUtils.d(
                    TAG,
                    "$logMsg \n open deeplink fail and edlUrl is empty!\n OPEN TARGET URL BY DELEGATE =====>START"
                )
                // 2.2 默认行为
                openTargetUrl(
                    context,
                    isLockScreenApp,
                    actionArea.value.toString(),
                    targetUrl ?: "",
                    adData,
                    extMap,
                    clickDelegate
                )
            }
        }
    }

    /**
     * Result handler for the delegate's edlUrl attempt. Success is reported as an app-download /
     * DOWNLOADER click with extMap. Failure opens targetUrl through the delegate, and
     * openTargetUrl then reports it as a target-link click. The adUrlType argument is not read.
     */
    private fun handleDownloadDeepLink(
        actionArea: ActionArea,
        adData: IAdEntity,
        extMap: Map<String, String>?,
        context: Context,
        isLockScreenApp: Boolean,
        targetUrl: String?,
        clickDelegate: IMixAdActionTemplateDelegate?,
        adUrlType: AdUrlType,
        success: Boolean
    ) {
        if (success) {
            reportClickEvent(
                actionArea.value.toString(),
                EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD,
                EventEnums.JumpResult.JUMP_SUCCESS,
                EventEnums.ClickResultType.DOWNLOADER,
                adData,
                extMap = extMap
            )
        } else {
            // targetUrl
            openTargetUrl(
                context,
                isLockScreenApp,
                actionArea.value.toString(),
                targetUrl ?: "",
                adData,
                extMap,
                clickDelegate
            )
        }
    }
}
