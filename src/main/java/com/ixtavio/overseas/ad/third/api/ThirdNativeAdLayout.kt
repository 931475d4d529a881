/*
 * Picks the native-ad layout class that matches the ad's channel number.
 */
package com.ixtavio.overseas.ad.third.api

import android.content.Context
import com.ixtavio.overseas.ad.api.INativeAd
import com.ixtavio.overseas.ad.api.widget.AbsNativeAdLayout
import com.ixtavio.overseas.ad.third.interapi.widget.FbNativeAdLayout
import com.ixtavio.overseas.ad.third.interapi.widget.GoogleNativeAdLayout
import com.ixtavio.overseas.ad.third.interapi.widget.MtNativeAdLayout
import com.ixtavio.overseas.ad.third.interapi.widget.VgNativeAdLayout

/**
 * The native-ad layout of the ad's channel: AdMob (1), Facebook (2), Vungle (6) or myTarget (8).
 * Other channels have no native layout.
 */
fun ThirdNativeAdLayout(context: Context, nativeAd: INativeAd): AbsNativeAdLayout {
    // Any other channel, such as 3, throws IllegalArgumentException with the channel in the
    // message, so callers must filter ads before calling.
    return when (nativeAd.channel) {
        1 -> GoogleNativeAdLayout(context, nativeAd)
        2 -> FbNativeAdLayout(context, nativeAd)
        6 -> VgNativeAdLayout(context, nativeAd)
        8 -> MtNativeAdLayout(context, nativeAd)
        else -> throw IllegalArgumentException("no native layout for channel ${nativeAd.channel}")
    }
}
