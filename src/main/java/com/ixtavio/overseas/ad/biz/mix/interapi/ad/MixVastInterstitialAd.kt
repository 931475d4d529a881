package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.app.Activity
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

/**
 * VAST interstitial. Loading state and display come from MixVastAd, and this class only supplies
 * its log tag.
 */
class MixVastInterstitialAd(adData: AdData) : MixVastAd(adData), IInterstitialAd {
    private val logTag = "MixVastInterstitialAd"
    override fun getLogTag(): String {
        return logTag
    }

    override fun isLoaded(): Boolean {
        return super.isLoaded()
    }

    override fun show(activity: Activity) {
        showVastAd(activity)
    }
}
