/*
 * Wraps Google Mobile Ads calls for the mediation layer: it opens the ad inspector and reports its
 * errors as a log line and a toast, type-checks raw ad objects, and picks banner sizes. Banner
 * sizing maps a placement's pos style to a fixed, inline adaptive or anchored adaptive size. The
 * adaptive paths share a screen width in dp cached in ThirdAdUtils.adCount, which is filled in on
 * first use while it is zero.
 */
package com.ixtavio.overseas.ad.third.interapi

import android.content.Context
import android.util.DisplayMetrics
import android.widget.Toast
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdInspectorError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAd
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object AdMobSdkUtil {
    @JvmStatic
    fun openAdInspector(context: Context?) {
        // A null context throws here before the inspector opens; the callback logs and toasts only
        // when it gets a non-null error.
        MobileAds.openAdInspector(context!!) { error ->
            error?.let { logInspectorError(it) }
        }
    }

    private fun logInspectorError(error: AdInspectorError?) {
        AdLogUtils.e("AdMobSdkUtil", "debugThirdSdk ====> debug adMob err,AdInspectorError:$error")
        val code = error?.code
        val errMsg = error?.message
        toastMsg("code:$code,errMsg:$errMsg")
    }

    @JvmStatic
    fun asNativeAd(rawObject: Any?): NativeAd? {
        // Returns the object only when it is a NativeAd, otherwise null, so callers can pass any
        // SDK raw object.
        return try {
            if (rawObject is NativeAd) {
                rawObject
            } else {
                null
            }
        } catch (e: Exception) {
            AdLogUtils.e(
                "AdMobSdkUtil",
                e
            )
            null
        }
    }

    private fun toastMsg(msg: String) {
        // Posted to the main dispatcher so it can be called from the inspector callback on any
        // thread; a null app context throws inside the try and is only logged.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                Toast.makeText(
                    ContextHelper.getAppContext()!!,
                    "mediation debug:: $msg",
                    Toast.LENGTH_LONG
                ).show()
            } catch (ex: Exception) {
                AdLogUtils.e(
                    "AdMobSdkUtil",
                    ex
                )
            }
        }
    }

    fun getBannerAdSize(
        context: Context,
        posInfoData: ChannelPosInfoData,
        adContainerWidth: Int
    ): AdSize {
        // The three horizontal styles map to fixed banner sizes; any other style goes to the
        // anchored path with a width of 0, which is below 200 and so resolves to the cached screen
        // width.
        return when (ChannelPlacement.PosStyle.fromValue(posInfoData.posStyle)) {
            ChannelPlacement.PosStyle.HORIZONTAL_SMALL -> AdSize.BANNER
            ChannelPlacement.PosStyle.HORIZONTAL_MIDDLE -> AdSize.LARGE_BANNER
            ChannelPlacement.PosStyle.HORIZONTAL_LARGE -> AdSize.MEDIUM_RECTANGLE
            else -> getAnchoredBannerSize(context, 0)
        }
    }


    @JvmStatic
    fun isAdActivity(rawObject: Any?): Boolean {
        return rawObject is AdActivity
    }

    private fun getAnchoredBannerSize(context: Context, adContainerWidth: Int): AdSize {
        // The cached width is the screen width in dp minus 32, e.g. 1080 px at density 2.625 gives
        // 411 dp and a cache of 379.
        if (ThirdAdUtils.adCount == 0) {
            val disPlayMetrics: DisplayMetrics = context.resources.displayMetrics
            ThirdAdUtils.adCount = (disPlayMetrics.widthPixels / disPlayMetrics.density).toInt() - 32
        }
        // Widths under 200 or wider than the cache fall back to the cache: 150 or 500 become 379,
        // while 300 stays 300.
        val containerWidth =
            if (adContainerWidth < 200 || adContainerWidth > ThirdAdUtils.adCount) {
                ThirdAdUtils.adCount
            } else {
                adContainerWidth
            }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, containerWidth)
    }

    fun getGlBannerAdSize(
        context: Context,
        posInfoData: ChannelPosInfoData,
        adContainerWidth: Int,
        widthPx: Int
    ): AdSize {
        AdLogUtils.d("AdMobSdkUtil", "getGlBannerAdSize adContainerWidth = $adContainerWidth  mediumRectangleWidth = $widthPx")

        //给定中等矩形宽度时优先返回，高度按300*250的比例计算
        if(widthPx != Int.MAX_VALUE && widthPx != 0){
            val widthPx250 = (widthPx * 250) / 300
            return AdSize(widthPx, widthPx250)
        }

        // An unbounded container width selects the fixed sizes of getBannerAdSize instead of an
        // adaptive one.
        if (adContainerWidth == Int.MAX_VALUE) {
            return getBannerAdSize(context, posInfoData, adContainerWidth)
        } else {
            return getGlAdaptiveBannerAdSize(context, posInfoData, adContainerWidth)
        }
    }

    private fun getGlAdaptiveBannerAdSize(
        context: Context,
        posInfoData: ChannelPosInfoData,
        adContainerWidth: Int
    ): AdSize {
        if (ThirdAdUtils.adCount == 0) {
            val disPlayMetrics: DisplayMetrics = context.resources.displayMetrics
            ThirdAdUtils.adCount = (disPlayMetrics.widthPixels / disPlayMetrics.density).toInt() - 32
        }
        val containerWidth =
            if (adContainerWidth < 200 || adContainerWidth > ThirdAdUtils.adCount) {
                AdLogUtils.d("AdMobSdkUtil", "getGlAdaptiveBannerAdSize adContainerWidth = ${ThirdAdUtils.adCount}")
                ThirdAdUtils.adCount
            } else {
                adContainerWidth
            }
        // Known styles cap the inline adaptive height at 50, 100 or 250; other styles let the SDK
        // pick a height for the current orientation.
        return when (ChannelPlacement.PosStyle.fromValue(posInfoData.posStyle)) {
            ChannelPlacement.PosStyle.HORIZONTAL_SMALL -> AdSize.getInlineAdaptiveBannerAdSize(containerWidth, 50)
            ChannelPlacement.PosStyle.HORIZONTAL_MIDDLE -> AdSize.getInlineAdaptiveBannerAdSize(containerWidth, 100)
            ChannelPlacement.PosStyle.HORIZONTAL_LARGE -> AdSize.getInlineAdaptiveBannerAdSize(containerWidth, 250)
            else -> AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, containerWidth)
        }
    }
}
