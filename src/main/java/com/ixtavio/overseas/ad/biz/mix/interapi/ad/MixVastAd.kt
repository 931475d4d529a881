package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.app.Activity
import android.content.Intent
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.api.MixVideoAdActivity
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

/**
 * A VAST video ad: loaded while it has a playable video and is valid; shown on the SDK's video
 * page, which reports its events through GlobalVastAdListener.
 */
abstract class MixVastAd(adData: AdData) : MixBaseAd(adData) {

    private var clickReported = false

    abstract fun getLogTag(): String

    open fun isLoaded(): Boolean = adData.videoInfo?.videoUrl?.isNotEmpty() == true && isAdValid()

    fun isClickReported(): Boolean = clickReported

    /**
     * The page reports the click itself when it opens the ad's landing page.
     */
    fun setClickReported() {
        clickReported = true
    }

    fun showVastAd(activity: Activity, rewardCallback: IRewardCallback? = null) {
        if (!isLoaded() || activity.isFinishing) {
            AdLogUtils.e(getLogTag(), "showVastAd: not loaded or activity finishing")
            mAdListener?.onAdError(ERROR_NOT_LOADED, "video ad not loaded")
            rewardCallback?.onFailed("video ad not loaded")
            return
        }
        clickReported = false
        GlobalVastAdListener.bindAd(this, mAdListener, rewardCallback)
        activity.startActivity(Intent(activity, MixVideoAdActivity::class.java).putExtra("adPos", posId))
    }

    companion object {
        const val ERROR_NOT_LOADED = 1402
    }
}
