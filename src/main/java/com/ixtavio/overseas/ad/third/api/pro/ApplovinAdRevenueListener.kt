/*
 * Logs AppLovin MAX revenue callbacks for one ad position, tagging each paid impression with its
 * posId.
 */
package com.ixtavio.overseas.ad.third.api.pro

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger

class ApplovinAdRevenueListener(val posId: String): MaxAdRevenueListener {

    /**
     * 打印广告收入信息
     *
     * @param maxAd The ad the impression was made on.
     */
    override fun onAdRevenuePaid(maxAd: MaxAd) {
        // Revenue is only written to the debug log here; nothing is stored or forwarded.
        OverseasAdLoaderLogger.d("ApplovinAdRevenueListener",
            "Applovin onAdRevenuePaid posId: $posId" +
                    "USD>>${maxAd.revenue}, " +
                    "NetworkName>>${maxAd.networkName}, " +
                    "AdUnitId>>${maxAd.adUnitId}, " +
                    "Placement>>${maxAd.placement}")
    }
}
