/*
 * Icon ad on top of MixBaseAd. Its isSameAdWith decides whether another ad shows the same thing.
 * Only icon ads qualify, and a matching adId settles it at once. Two MixIconAd instances then
 * compare by typeCode, using either the package name or a link with its query removed. Against
 * other icon ad types, only typeCode "2" can match, by package name.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.net.Uri
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.api.IBaseIconAd
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

class MixIconAd(private val iconAdData: AdData) : MixBaseAd(iconAdData), IBaseIconAd {

    private fun isSamePackage(ad: IBaseIconAd): Boolean {
        return pkg == ad.pkg
    }

    /**
     * Two nulls count as equal, and one null never does. Links that differ only after "?" match,
     * because each is compared without its query.
     */
    private fun isSameUrlPath(url1: String?, url2: String?): Boolean {
        if (url1 == null && url2 == null) {
            return true
        }
        if (url1 != null && url2 != null) {
            return stripQuery(url1) == stripQuery(url2)
        }
        return false
    }

    /**
     * An empty string stays empty. Otherwise Uri's builder drops the query and keeps the rest,
     * fragment included.
     */
    private fun stripQuery(url: String): String {
        if (url.isEmpty()) {
            return ""
        }
        val uri = Uri.parse(url)
        val uriBuilder = uri.buildUpon()
        val uriNotQuery = uriBuilder.clearQuery()
        val uriPath = uriNotQuery.build()
        return uriPath.toString()
    }

    /**
     * typeCodes must be equal. For "1" and "3" it compares the deep link when this ad has one,
     * else the target link; "10" compares onelinkUrl and "2" the package. Any other code never
     * matches.
     */
    private fun isSameIconAd(ad: MixIconAd): Boolean {
        if (iconAdData.typeCode == ad.iconAdData.typeCode) {
            when (ad.iconAdData.typeCode) {
                "1", "3" -> {
                    return if (!iconAdData.dplUrl.isNullOrEmpty()) {
                        isSameUrlPath(iconAdData.dplUrl, ad.iconAdData.dplUrl)
                    } else {
                        isSameUrlPath(iconAdData.targetUrl, ad.iconAdData.targetUrl)
                    }
                }
                "10" -> {
                    return isSameUrlPath(iconAdData.onelinkUrl, ad.iconAdData.onelinkUrl)
                }
                "2" ->{
                    return isSamePackage(ad)
                }
            }
        }
        return false
    }

    override fun isSameAdWith(ad: IBaseAd?): Boolean {
        ad ?: return false
        if (!OvAdStyleUtil.isIconAds(ad)) {
            return false
        }
        // An equal adId decides the result before any type-based rule.
        if (this.adId == ad.adId) {
            return true
        }

        return when (ad) {
            is MixIconAd -> {
                isSameIconAd(ad)
            }
            else -> {
                when (iconAdData.typeCode) {
                    "2" -> {
                        ad is IBaseIconAd && isSamePackage(ad)
                    }
                    else -> {
                        false
                    }
                }
            }
        }
    }

    /**
     * A null package comes back as an empty string, so two ads without a package match under
     * typeCode "2".
     */
    override fun getPkg(): String {
        return iconAdData.pkg ?: ""
    }

}
