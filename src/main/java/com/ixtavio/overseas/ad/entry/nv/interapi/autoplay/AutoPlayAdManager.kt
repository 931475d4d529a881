/*
 * Loads and shows ads automatically for each activity, keyed by the activity's class name, using
 * the per-page config from the ad strategy loader. On create, the page's old ads are released and
 * a load starts for the first configured placement, interstitial or float. A successful load is
 * parked in pendingAds. On resume, a coroutine waits the configured delay, moves that ad into
 * shownAds and shows it if the activity is still alive and on top; float ads are added to the
 * window's decor view with margins from createLayoutParams. Create must come before resume, and
 * the load must finish within the delay, or that resume shows nothing; destroy releases everything
 * for the page.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.autoplay

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.ixtavio.ad.overseas.base.utils.dp2px
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.api.IErrorResult
import com.ixtavio.overseas.ad.api.IFloatAd
import com.ixtavio.overseas.ad.api.IFloatAdListener
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.api.IInterstitialAdListener
import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosType
import com.ixtavio.overseas.ad.entry.api.FloatAdLoader
import com.ixtavio.overseas.ad.entry.api.InterstitialAdLoader
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.response.AutoDisplayAdPageData
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.DisplayAdSizeData
import com.ixtavio.overseas.ad.strategy.api.response.DisplayLocationData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Automatic play ad manager.
 * Loads interstitial and float ads by the autoDisplayAd config; success or failure is not called back.
 * Display position, size and delay are controlled by the config.
 */
object AutoPlayAdManager {
    private const val TAG = "AutoPlayAdManager"

    /**
     * Holds the names of pages whose resume has already scheduled a show; pendingAds holds loaded
     * but unshown ads, shownAds holds ads handed to a show, and loadJobs holds delayed show jobs,
     * all keyed by the same class name and cleared together by releaseAds.
     */
    private val resumedActivities: CopyOnWriteArraySet<String> = CopyOnWriteArraySet()

    /**
     * already preLoad pending show ads
     */
    private val pendingAds: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

    /**
     * already showed auto play ads
     */
    private val shownAds: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

    /**
     * delay to show auto play ad
     */
    private val loadJobs: ConcurrentHashMap<String, Job> = ConcurrentHashMap()

    /**
     * Used when the config has no displayLocation and locationType is not 2, so createLayoutParams
     * reads its fields as dp values.
     */
    private val defaultLocation by lazy {
        DisplayLocationData(0, 0, 20, 80)
    }

    /**
     * Ad size in dp for configs without autoDisplayAdSize; createLayoutParams turns it into pixels
     * with dp2px.
     */
    private val defaultAdSize by lazy {
        DisplayAdSizeData(60, 60)
    }

    /**
     * Used when locationType is 2 and no displayLocation is configured, so its fields are read as
     * percentages of the decor view size.
     */
    private val fallbackLocation: DisplayLocationData by lazy {
        DisplayLocationData(0, 0, 5, 10)
    }

    /**
     * get posId info by config
     */
    private fun fetchPosIdInfo(pageName: String): PosIdInfoData? {
        // Any exception from the strategy loader is logged and turned into null, which every
        // caller treats as "no auto display for this page".
        return try {
            // A null map or a page with no entry also yields null.
            AdStrategyLoader.getInstance().autoDisplayAdMap?.get(pageName)
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "getAutoDisplayAdPosInfoSync error:", e)
            null
        }
    }


    /**
     * When the activity resumes, shows the preloaded auto play ad after the configured delay,
     * only once per page until its ads are released.
     */
    fun onActivityResumed(act: Activity) {
        val className: String = act.componentName.className
        // A later resume of the same page, for example after returning from another activity,
        // schedules nothing until releaseAds removes the name on the next create or destroy.
        if (resumedActivities.contains(className)) {
            AdLogUtils.d(
                TAG,
                " showAutoDisplayAd ===>  activity:$className \n skip show!!,  onResume already call"
            )
            return
        }
        // The delayed coroutine holds only a weak reference, so waiting does not keep the activity
        // alive.
        val weakAct = WeakReference(act)
        // The page is marked before its config is checked, so pages without config are marked too.
        resumedActivities.add(className)

        // Each resume starts its own coroutine on the main dispatcher in a fresh scope; the Job is
        // tracked only in loadJobs, which is how releaseAds can stop the delayed show.
        val newJob: Job = CoroutineScope(Dispatchers.Main).launch {
            try {
                // Missing config or missing autoDisplayPage ends the job without showing anything.
                val posIdInfoData: PosIdInfoData = fetchPosIdInfo(className) ?: return@launch
                val autoDisplayAdPageData = posIdInfoData.autoDisplayPage ?: return@launch
                val posId = autoDisplayAdPageData.posId
                val displayDelay = autoDisplayAdPageData.displayDelay
                // displayDelay is passed to delay, so it is taken as milliseconds.
                delay(displayDelay)

                // The pending ad is taken only after the delay. If the load finishes later than
                // that, the ad stays in pendingAds and is not shown on this resume, because later
                // resumes are skipped by the guard above.
                val cacheAutoPlayAd: Any? = pendingAds.remove(className)
                val activity: Activity? = weakAct.get()
                val isDestroyed: Boolean? = activity?.isDestroyed
                val isFinishing: Boolean? = activity?.isFinishing
                // The activity counts as valid only when it is still referenced and both flags are
                // false; a cleared reference gives null flags and is invalid.
                val isValid: Boolean = activity != null && isDestroyed == false && isFinishing == false
                val bFlag: Boolean = cacheAutoPlayAd != null
                val message = "showAutoDisplayAd ===>  posId $posId pageName:$className \n" +
                        "delayTime:$displayDelay\n" +
                        "activity state is  >> isDestroyed:$isDestroyed  finishing:$isFinishing \n" +
                        "ad already loaded:$bFlag"
                // Logs at debug level only when an ad is ready and the activity is usable,
                // otherwise at error level.
                if (bFlag && isValid) {
                    AdLogUtils.d(TAG, message)
                } else {
                    AdLogUtils.e(TAG, message)
                }
                if (cacheAutoPlayAd != null) {
                    // The ad is recorded as shown even when it will not be shown, so releaseAds
                    // can still handle it later.
                    shownAds[className] = cacheAutoPlayAd
                    if (!isValid) {
                        return@launch
                    }
                    if (activity != null) {
                        // When already on the UI thread, runOnUiThread runs the block at once;
                        // otherwise it is posted.
                        activity.runOnUiThread {
                            try {
                                // Failures while showing are caught here because a posted runnable
                                // is outside the surrounding try.
                                showAutoDisplayAd(cacheAutoPlayAd, activity, autoDisplayAdPageData)
                            } catch (e: Exception) {
                                AdLogUtils.e(TAG, " showAutoDisplayAd ===>  posId $posId  err!!", e)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                AdLogUtils.e(TAG, " showAutoDisplayAd ===>  err!!", e)
            }
        }
        // Any earlier job for the page is cancelled before the new one is stored. releaseAds
        // cancels a job but leaves its entry, and cancelling a job that has already finished does
        // nothing.
        loadJobs[className]?.cancel()
        loadJobs[className] = newJob
    }

    /**
     * When the activity is created, releases the page's previous ads
     * and loads the auto play ad.
     */
    fun onActivityCreated(activity: Activity) {
        // use application context
        val appContext = activity.applicationContext
        val pageName: String = activity.componentName.className
        // Releasing first clears the resume mark and any ads left by an earlier instance of the
        // same activity class, so the new instance can load and show again.
        releaseAds(pageName)

        // The start time is used only to log how long the load took.
        val startTime = System.currentTimeMillis()

        val weakAct = WeakReference(activity)
        // loadAutoPlayAd does not suspend; it only starts a loader whose listener later fills
        // pendingAds.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // The application context is passed to the loaders so they do not keep the
                // activity.
                loadAutoPlayAd(weakAct, pageName, appContext, startTime)
            } catch (e: Exception) {
                AdLogUtils.e(TAG, e)
            }
        }
    }

    /**
     * When the activity is destroyed, releases the page's shown and pending ads.
     */
    fun onActivityDestroyed(activity: Activity) {
        val pageName: String = activity.componentName.className
        // Destroy runs the same release as create, so an ad from one instance cannot be shown in
        // the next.
        releaseAds(pageName)
    }

    /**
     * only support load Iinterstitial/IFloat ad
     * @param pageName pageName
     */
    private fun loadAutoPlayAd(
        weakAt: WeakReference<Activity>,
        pageName: String,
        context: Context,
        startTime: Long
    ) {
        try {
            val posIdInfoData: PosIdInfoData? = fetchPosIdInfo(pageName)
            // Any earlier pending ad for the page is taken out, so at most one ad stays pending
            // per page. After onActivityCreated has released the page, this normally finds
            // nothing.
            val lastCacheAd: Any? = pendingAds.remove(pageName)
            val autoDisplayPageData = posIdInfoData?.autoDisplayPage ?: return
            AdLogUtils.delayAsyncLog {
                AdLogUtils.d(
                    TAG,
                    "loadAutoPlayAd  ===> activity:$pageName \n" +
                            "autoDisplayPage:$autoDisplayPageData\n" +
                            "lastCacheAd:" + lastCacheAd
                )
            }
            if (lastCacheAd is IBaseAd) {
                lastCacheAd.destroy()
            }
            // A missing posId becomes an empty string and is still passed to the loader.
            val posId: String = autoDisplayPageData.posId ?: ""
            val channelPosInfoDataList: List<ChannelPosInfoData> = posIdInfoData.channelPosInfoDataList
            // Only the first channel placement decides the ad type and is loaded; an empty list
            // loads nothing.
            val channelPosInfoData = channelPosInfoDataList.firstOrNull()
            if (channelPosInfoData != null) {
                // posType is mapped with PosType.fromValue; any type other than INTERSTITIAL or
                // FLOATER is only logged.
                when (PosType.fromValue(channelPosInfoData.posType)) {
                    PosType.INTERSTITIAL -> {
                        val interListener: IInterstitialAdListener = object : IInterstitialAdListener {
                            override fun onInterstitialAdLoaded(interstitialAd: IInterstitialAd) {
                                val act: Activity? = weakAt.get()
                                AdLogUtils.i(
                                    TAG,
                                    "loadAutoPlayAd ===>  posId:$posId " +
                                            " onSuccess!! activity:$pageName \n" +
                                            "activity is destroy: ${act == null}\n" +
                                            "check and load ad costTime:${(System.currentTimeMillis() - startTime)} \n" +
                                            "interstitialAd:$interstitialAd"
                                )
                                // The weak reference is cleared only once the activity has been
                                // collected, so isDestroyed is checked as well.
                                if (act != null && !act.isDestroyed) {
                                    // The callback can arrive at any time after create. If it
                                    // comes after the resume delay, the ad waits here until the
                                    // page is released.
                                    pendingAds[pageName] = interstitialAd
                                } else {
                                    // The ad is never cached for an activity that has been
                                    // collected or destroyed.
                                    interstitialAd.destroy() //activity is recycled
                                }
                            }

                            override fun onError(errorResult: IErrorResult) {
                                AdLogUtils.e(
                                    TAG,
                                    "loadAutoPlayAd ===>  posId:$posId " +
                                            "onError!! activity:$pageName \n" +
                                            "check and load ad costTime:${(System.currentTimeMillis() - startTime)}  \n" +
                                            "errorResult:$errorResult"
                                )
                            }
                        }

                        // The request is marked as an SDK internal auto display request; the
                        // loader is built with the application context and the config posId.
                        val reqInterAdParams = ReqNativeAdParams.Builder().setAdRequestType(
                            AdRequestType.SDK_INTERNAL_REQUEST_AUTO_DISPLAY
                        ).build()
                        // load ad
                        InterstitialAdLoader(context, posId, interListener).loadAd(reqInterAdParams)
                    }

                    PosType.FLOATER -> {
                        val floatListener = object : IFloatAdListener {
                            override fun onFloatAdLoaded(floatAd: ITemplateAd) {
                                val act: Activity? = weakAt.get()
                                AdLogUtils.i(
                                    TAG,
                                    "loadAutoPlayAd ===>  posId:$posId " +
                                            " onSuccess!! activity:$pageName \n" +
                                            "activity is destroy: ${act == null}\n" +
                                            "check and load ad costTime:${(System.currentTimeMillis() - startTime)} \n" +
                                            "floatAd:$floatAd"
                                )
                                // The float ad is parked only while the activity is still
                                // referenced and not destroyed; otherwise it is destroyed at once.
                                if (act != null && !act.isDestroyed) {
                                    pendingAds[pageName] = floatAd
                                } else {
                                    // Same as the interstitial case: the ad is cached only while
                                    // the activity is still referenced and not destroyed.
                                    floatAd.destroy()//activity is recycled
                                }
                            }

                            override fun onError(errorResult: IErrorResult) {
                                AdLogUtils.e(
                                    TAG,
                                    "loadAutoPlayAd ===>  posId:$posId " +
                                            "onError!! activity:$pageName \n" +
                                            "check and load ad costTime:${(System.currentTimeMillis() - startTime)}  \n" +
                                            "errorResult:$errorResult"
                                )
                            }
                        }
                        // The float ad uses the same auto display request type as the interstitial
                        // ad.
                        val reqFloatAdParams = ReqNativeAdParams.Builder().setAdRequestType(
                            AdRequestType.SDK_INTERNAL_REQUEST_AUTO_DISPLAY
                        ).build()
                        FloatAdLoader(context, posId, floatListener).loadAd(reqFloatAdParams)
                    }


                    else -> {
                        // The message is built inside the delayAsyncLog block, as in the load log
                        // above.
                        AdLogUtils.delayAsyncLog {
                            AdLogUtils.e(
                                TAG,
                                "loadAutoPlayAd ===>  posId:$posId" +
                                        " onError!! posType not Support !! " +
                                        "activity:$pageName posIdInfoData" + posIdInfoData
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception while starting the load is logged; no callback reaches the app.
            AdLogUtils.e(TAG, "loadAutoPlayAd ===> exception!! activity:$pageName", e)
        }
    }

    /**
     *   auto display ad when its page is on the top,
     *   size and location come from the page config.
     */
    private fun showAutoDisplayAd(
        cacheAutoPlayAd: Any?,
        activity: Activity,
        autoDisplayAdPageData: AutoDisplayAdPageData
    ) {
        // The ad is shown only when the name from ActivityStackHelper equals this activity's class
        // name, so a page that another activity has covered during the delay is skipped.
        val topActivityName = ActivityStackHelper.getTopActivityName()
        val pageName: String = activity.componentName.className
        var posId = ""
        // posId is read only for the log messages; when both checks match, the IFloatAd value is
        // the one kept.
        if (cacheAutoPlayAd is IBaseAd) {
            posId = cacheAutoPlayAd.posId
        }
        if (cacheAutoPlayAd is IFloatAd) {
            posId = cacheAutoPlayAd.posId
        }
        val topPageName = topActivityName
        if (topPageName != pageName) {
            AdLogUtils.e(
                TAG,
                "showAutoDisplayAd ===>  posId $posId skip show!!!  auto display ad page is not on the top!!" +
                        " \n\n" +
                        "topActivity: $topActivityName\n" +
                        "auto display ad page: $activity "
            )
            return
        }
        // An interstitial shows itself on the activity. A template ad is built into a view and
        // overlaid on the window instead.
        if (cacheAutoPlayAd is IInterstitialAd) {
            cacheAutoPlayAd.show(activity)
        } else if (cacheAutoPlayAd is ITemplateAd) {
            val adView: View = cacheAutoPlayAd.buildTemplateView(activity)
            val decorView = activity.window?.decorView
            // The view is added only when the decor view is a FrameLayout; otherwise it is built
            // but never attached.
            if (decorView is FrameLayout) {
                decorView.addView(
                    adView, createLayoutParams(
                        decorView, autoDisplayAdPageData
                    )
                )
            }
        } else {
            AdLogUtils.e(TAG, "showAutoDisplayAd ===>  posId $posId  err!! adFormat is wrong!!")
        }
    }

    /**
     * @param decorView activity view decoration
     * @param autoDisplayAdPageData autoDisplayAdPageData
     * @return ti return LayoutParams
     */
    private fun createLayoutParams(
        decorView: FrameLayout,
        autoDisplayAdPageData: AutoDisplayAdPageData
    ): FrameLayout.LayoutParams {
        // The decor view size in pixels is the container for percentage margins and the limit for
        // clamping them; before layout it can be 0.
        val screenWidth: Int = decorView.width
        val screenHeight: Int = decorView.height
        val displayAdSizeData = autoDisplayAdPageData.autoDisplayAdSize ?: defaultAdSize
        // Config sizes are in dp and become pixels here; the same size sets the margin limits
        // below.
        val layoutParams = FrameLayout.LayoutParams(dp2px(displayAdSizeData.width), dp2px(displayAdSizeData.height))

        // locationType 2: margins in percent of the container, otherwise in dp
        val isLocationByPercent: Boolean = autoDisplayAdPageData.locationType == 2
        // displayLocation from the config wins when present; otherwise the default depends on
        // whether margins are in percent.
        var displayLocationData: DisplayLocationData = if (isLocationByPercent) {
            fallbackLocation
        } else {
            defaultLocation
        }
        val displayLocation = autoDisplayAdPageData.displayLocation
        if (displayLocation != null) {
            displayLocationData = displayLocation
        }

        // A right margin above zero anchors the ad to the right edge, otherwise to the left, and
        // bottom versus top works the same way; right = 20 and bottom = 80 give RIGHT or BOTTOM.
        layoutParams.gravity = (if (displayLocationData.right > 0) Gravity.RIGHT else Gravity.LEFT) or
                (if (displayLocationData.bottom > 0) Gravity.BOTTOM else Gravity.TOP)
        // Negative configured margins are clamped to 0.
        val left: Int = Math.max(0, displayLocationData.left.toInt())
        val top: Int = Math.max(0, displayLocationData.top.toInt())
        val right: Int = Math.max(0, displayLocationData.right.toInt())
        val bottom: Int = Math.max(0, displayLocationData.bottom.toInt())

        // This is the largest margin that still keeps the whole ad inside the decor view; only
        // percentage margins are capped by it.
        val maxWidthMargin = screenWidth - dp2px(displayAdSizeData!!.width)
        val maxHeightMargin = screenHeight - dp2px(displayAdSizeData.height)

        // With percent margins, screenWidth 1080 and an ad 180 px wide give a limit of 900; left
        // 10 gives 108 px, and left 90 gives min(900, 972) = 900 px. Without percent, left is
        // converted with dp2px and not capped.
        val scaledLeft: Int = when {
            isLocationByPercent -> Math.min(maxWidthMargin.toFloat(), screenWidth * (left / 100F)).toInt()
            else -> dp2px(left)
        }
        // Vertical margins follow the same rule, using the decor height and the ad height limit.
        val scaledTop: Int = when {
            isLocationByPercent -> Math.min(maxHeightMargin.toFloat(), screenHeight * (top / 100F)).toInt()
            else -> dp2px(top)
        }
        val scaledRight: Int = when {
            isLocationByPercent -> Math.min(maxWidthMargin.toFloat(), screenWidth * (right / 100F)).toInt()
            else -> dp2px(right)
        }

        // The bottom margin, like the others, only pushes the ad away from the edge that the
        // gravity above chose.
        val scaledBottom: Int = when {
            isLocationByPercent -> Math.min(maxHeightMargin.toFloat(), screenHeight * (bottom / 100F)).toInt()
            else -> dp2px(bottom)
        }
        //leftMargin, topMargin, rightmargin,bottomMargin
        layoutParams.setMargins(
            scaledLeft, scaledTop, scaledRight,
            scaledBottom
        )
        // The caller adds the ad view to the decor view with these params.
        return layoutParams
    }

    /**
     * destroy already show ads and already preLoad pending show ads
     */
    private fun releaseAds(pageName: String) {
        //destroy already shown ads
        val shownAds1 = shownAds.remove(pageName)
        // A shown interstitial is destroyed. Other shown types are only dropped from the map, so a
        // float view already added to the decor view stays there.
        if (shownAds1 != null) {
            AdLogUtils.d(
                TAG,
                "onActivityDestroyed ===> \n" +
                        "activity:$pageName " +
                        " destroy already showed ad:\n $shownAds1"
            )
            if (shownAds1 is IInterstitialAd) {
                shownAds1.destroy()
            }
        }
        // destroy already preLoad ads
        val pendingAds1 = pendingAds.remove(pageName)
        // A pending ad of either type is destroyed. After that, the page's resume mark is cleared
        // and its delayed show job is cancelled, so the next resume schedules afresh.
        if (pendingAds1 != null) {
            AdLogUtils.e(
                TAG,
                "onActivityDestroyed ===> \n" +
                        "activity:$pageName " +
                        " destroy not showed ad:\n $pendingAds1"
            )
            if (pendingAds1 is IInterstitialAd) {
                pendingAds1.destroy()
            } else if (pendingAds1 is ITemplateAd) {
                pendingAds1.destroy()
            }
        }
        // clear resume activity name
        resumedActivities.remove(pageName)
        // clear pending job
        loadJobs[pageName]?.cancel()
    }
}
