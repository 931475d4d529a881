/*
 * Exposes an AdMob native ad through the shared native-ad getters and records its paid-event value
 * for eCPM reporting. The paid listener, set at construction, stores the micros value and releases
 * a one-shot latch. isAvailable waits on that latch for a bounded time, so callers can read the
 * eCPM after it arrives. The eCPM getters read whatever is stored when they run, whether or not
 * the value has arrived.
 */
package com.ixtavio.overseas.ad.third.interapi.nativeads

import com.google.android.gms.ads.nativead.NativeAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.third.interapi.ThirdMediationAdExt
import com.ixtavio.overseas.ad.third.interapi.ThirdNativeAd
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * AdMob native ad; GoogleNativeAdLayout binds the raw NativeAd into its view. The show eCPM comes
 * from the paid event, as for GoogleBannerAd.
 */
class GoogleNativeAd(private var nativeAd: NativeAd?, posType: Int, posStyle: Int) :
    ThirdNativeAd(posType, posStyle), ThirdMediationAdExt {

    /**
     * Starts at the invalid sentinel, which the eCPM getters treat as no value. It is atomic so
     * that a value set by the paid listener is seen by readers on other threads.
     */
    private val showEcpm = AtomicLong(ThirdMediationAdExt.EcpmFormatter.invalidEcpm)
    private val adValueLatch = CountDownLatch(1)

    init {
        nativeAd?.setOnPaidEventListener { adValue ->
            showEcpm.set(adValue.valueMicros)
            adValueLatch.countDown()
        }
    }

    /**
     * Returns true in every case. It only blocks the caller until the paid value arrives or the
     * timeout passes; an interrupt ends the wait early and is only logged.
     */
    override fun isAvailable(): Boolean {
        try {
            adValueLatch.await(ThirdMediationAdExt.EcpmFormatter.timeoutMillis, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            AdLogUtils.d("GoogleNativeAd", "isAdValueBack " + e.message)
        }
        return true
    }

    override fun getHeadline(): String? = nativeAd?.headline

    override fun getBody(): String? = nativeAd?.body

    override fun getAdTranslation(): String? = ""

    override fun getAdvertiser(): String? = nativeAd?.advertiser

    override fun getAdCallToAction(): String? = nativeAd?.callToAction

    override fun getIconUrl(): String? = nativeAd?.icon?.uri?.toString()

    override fun getRawData(): Any? = nativeAd

    override fun getChannel(): Int = 1

    override fun getAdId(): String = reqId

    override fun getAdSource(): String = "google"

    override fun isAdValid(): Boolean = nativeAd != null

    override fun isVideo(): Boolean = nativeAd?.mediaContent?.hasVideoContent() == true

    override fun destroy() {
        super.destroy()
        nativeAd?.destroy()
        nativeAd = null
    }

    /**
     * The sentinel maps to 0. Any other micros value goes through the shared formatter.
     */
    override fun getShowEcpm(): Float {
        val value = showEcpm.get()
        return if (value == ThirdMediationAdExt.EcpmFormatter.invalidEcpm) 0f else ThirdMediationAdExt.EcpmFormatter.toEcpmValue(value)
    }

    override fun getShowEcpmForReport(): String {
        val value = showEcpm.get()
        return if (value == ThirdMediationAdExt.EcpmFormatter.invalidEcpm) ThirdMediationAdExt.EcpmFormatter.nullEcpmLabel
        else ThirdMediationAdExt.EcpmFormatter.toEcpmValue(value).toString()
    }
}
