/*
 * Sorts ad placements into display categories by mapping raw posType and posStyle integers to
 * ChannelPlacement enums with fromValue and checking set combinations. Most checks have overloads
 * that take an IAdEntity, a ChannelPosInfoData, an IBaseAd or the raw ints, and nearly all of them
 * turn a null input or field into 0 before the lookup. The only state is two constant style lists,
 * so every call is independent. It also builds readable type and style names for logs and compares
 * two ads by type, style and template.
 */
package com.ixtavio.overseas.ad.api.utils

import com.heytap.ad.show.gateway.overseas.AdFormat
import com.heytap.ad.show.gateway.overseas.Spec
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData

object OvAdStyleUtil {
    private const val TAG = "OvAdStyleUtil"

    @JvmStatic
    fun isAppOpenAd(entity: IAdEntity?): Boolean {
        // A null entity becomes type 0 and style 0, so the answer then depends on the enums that
        // fromValue(0) gives.
        return isAppOpenAd(entity?.posType ?: 0, entity?.posStyle ?: 0)
    }

    @JvmStatic
    fun isAppOpenAd(data: ChannelPosInfoData?): Boolean {
        return isAppOpenAd(data?.posType ?: 0, data?.posStyle ?: 0)
    }

    /**
     * Only APP_OPEN with a FULL or VERTICAL_LARGE_1 style counts. For example, APP_OPEN with
     * HORIZONTAL_SMALL returns false.
     */
    @JvmStatic
    fun isAppOpenAd(posType: Int?, posStyle: Int?): Boolean {
        AdLogUtils.d(TAG, "isAppOpenAd posType=$posType, posStyle=$posStyle")
        val posTypeEnum = ChannelPlacement.PosType.fromValue(posType ?: 0)
        val posStyleEnum = ChannelPlacement.PosStyle.fromValue(posStyle ?: 0)
        return posTypeEnum == ChannelPlacement.PosType.APP_OPEN &&
                (posStyleEnum == ChannelPlacement.PosStyle.FULL || posStyleEnum == ChannelPlacement.PosStyle.VERTICAL_LARGE_1)
    }

    /**
     * This is a narrower form of isAppOpenAd: whenever it returns true, isAppOpenAd returns true
     * for the same inputs.
     */
    @JvmStatic
    fun isAppOpenAdVerticalLarge(posType: Int?, posStyle: Int?): Boolean {
        AdLogUtils.d(TAG, "isAppOpenAdVerticalLarge posType=$posType, posStyle=$posStyle")
        val posTypeEnum = ChannelPlacement.PosType.fromValue(posType ?: 0)
        val posStyleEnum = ChannelPlacement.PosStyle.fromValue(posStyle ?: 0)
        return posTypeEnum == ChannelPlacement.PosType.APP_OPEN &&
                posStyleEnum == ChannelPlacement.PosStyle.VERTICAL_LARGE_1
    }

    @JvmStatic
    fun isBannerAd(entity: IAdEntity?): Boolean {
        return isBannerAd(entity?.posType ?: 0, entity?.posStyle ?: 0)
    }

    /**
     * Horizontal banner sizes that isBannerAd accepts for both the NATIVE and BANNER placement
     * types.
     */
    private val bannerStyle = listOf(
        ChannelPlacement.PosStyle.HORIZONTAL_SMALL,
        ChannelPlacement.PosStyle.HORIZONTAL_MIDDLE,
        ChannelPlacement.PosStyle.HORIZONTAL_LARGE
    )

    /**
     * The banner check already requires a style from bannerStyle. So a true result means NATIVE or
     * BANNER type with HORIZONTAL_SMALL style, and a BANNER placement with a HORIZONTAL_LARGE
     * style returns false.
     */
    @JvmStatic
    fun isSmallBannerAd(data: ChannelPosInfoData?): Boolean {
        val posStyle = ChannelPlacement.PosStyle.fromValue(data?.posStyle ?: 0)
        return isBannerAd(data) && ChannelPlacement.PosStyle.HORIZONTAL_SMALL == posStyle
    }

    @JvmStatic
    fun isMiddleBannerAd(data: ChannelPosInfoData?): Boolean {
        val posStyle = ChannelPlacement.PosStyle.fromValue(data?.posStyle ?: 0)
        return isBannerAd(data) && ChannelPlacement.PosStyle.HORIZONTAL_MIDDLE == posStyle
    }

    @JvmStatic
    fun isLargeBannerAd(data: ChannelPosInfoData?): Boolean {
        val posStyle = ChannelPlacement.PosStyle.fromValue(data?.posStyle ?: 0)
        return isBannerAd(data) && ChannelPlacement.PosStyle.HORIZONTAL_LARGE == posStyle
    }

    @JvmStatic
    fun isBannerAd(data: ChannelPosInfoData?): Boolean {
        return isBannerAd(data?.posType ?: 0, data?.posStyle ?: 0)
    }

    /**
     * A banner is either a NATIVE or a BANNER type with one of the three horizontal banner styles.
     * For example, NATIVE with HORIZONTAL_MIDDLE returns true. bannerStyle and nativeStyle share
     * no constants, so a NATIVE placement is never both a banner and a native ad.
     */
    @JvmStatic
    fun isBannerAd(posType: Int?, posStyle: Int?): Boolean {
        val posTypeEnum = ChannelPlacement.PosType.fromValue(posType ?: 0)
        val posStyleEnum = ChannelPlacement.PosStyle.fromValue(posStyle ?: 0)

        return ChannelPlacement.PosType.NATIVE == posTypeEnum && bannerStyle.contains(
            posStyleEnum
        ) || posTypeEnum == ChannelPlacement.PosType.BANNER && bannerStyle.contains(
            posStyleEnum
        )
    }

    /**
     * Styles that make a NATIVE placement count as native. Note that ICON here differs from the
     * ICON style that isFloaterAd requires together with the FLOATER type.
     */
    private val nativeStyle = listOf(
        ChannelPlacement.PosStyle.HORIZONTAL_NATIVE_SMALL,
        ChannelPlacement.PosStyle.HORIZONTAL_NATIVE_LARGE,
        ChannelPlacement.PosStyle.ICON,
        ChannelPlacement.PosStyle.VERTICAL_LARGE_2
    )

    /**
     * Passes the nullable fields on unchanged; isNativeAd(Int?, Int?) turns each null into 0.
     */
    @JvmStatic
    fun isNativeAd(entity: IAdEntity?): Boolean {
        return isNativeAd(entity?.posType, entity?.posStyle)
    }

    @JvmStatic
    fun isNativeAd(data: ChannelPosInfoData?): Boolean {
        return isNativeAd(data?.posType, data?.posStyle)
    }

    @JvmStatic
    fun isNativeAd(posType: Int?, posStyle: Int?): Boolean {
        val posTypeEnum = ChannelPlacement.PosType.fromValue(posType ?: 0)
        val posStyleEnum = ChannelPlacement.PosStyle.fromValue(posStyle ?: 0)

        return ChannelPlacement.PosType.NATIVE == posTypeEnum && nativeStyle.contains(posStyleEnum)
    }

    /**
     * Requires the INTERSTITIAL type with FULL style, and logs the resolved enums along with
     * placementId so a wrong classification can be traced.
     */
    @JvmStatic
    fun isInterstitialAd(entity: IAdEntity?): Boolean {
        val posType = ChannelPlacement.PosType.fromValue(entity?.posType ?: 0)
        val posStyle = ChannelPlacement.PosStyle.fromValue(entity?.posStyle ?: 0)
        AdLogUtils.d(
            TAG,
            "isInterstitialAd placementId=${entity?.placementId}, posType=$posType, posStyle=$posStyle"
        )
        return posType == ChannelPlacement.PosType.INTERSTITIAL && posStyle == ChannelPlacement.PosStyle.FULL
    }

    @JvmStatic
    fun isInterstitialAd(data: ChannelPosInfoData?): Boolean {
        val posType = ChannelPlacement.PosType.fromValue(data?.posType ?: 0)
        val posStyle = ChannelPlacement.PosStyle.fromValue(data?.posStyle ?: 0)
        AdLogUtils.d(
            TAG,
            "isInterstitialAd placementId=${data?.placementId}, posType=$posType, posStyle=$posStyle"
        )
        return posType == ChannelPlacement.PosType.INTERSTITIAL && posStyle == ChannelPlacement.PosStyle.FULL
    }

    /**
     * A rankings ad is a NATIVE type with RANKINGS style. Because nativeStyle does not contain
     * RANKINGS, isNativeAd is false for it.
     */
    @JvmStatic
    fun isRankingsAd(entity: IAdEntity?): Boolean {
        val posType = ChannelPlacement.PosType.fromValue(entity?.posType ?: 0)
        val posStyle = ChannelPlacement.PosStyle.fromValue(entity?.posStyle ?: 0)
        AdLogUtils.d(
            TAG,
            "isRankingsAd placementId=${entity?.placementId}, posType=$posType, posStyle=$posStyle"
        )
        return posType == ChannelPlacement.PosType.NATIVE && posStyle == ChannelPlacement.PosStyle.RANKINGS
    }

    /**
     * Requires the FLOATER type with ICON style. The same ICON style under the NATIVE type counts
     * as native instead.
     */
    @JvmStatic
    fun isFloaterAd(entity: IAdEntity?): Boolean {
        val posType = ChannelPlacement.PosType.fromValue(entity?.posType ?: 0)
        val posStyle = ChannelPlacement.PosStyle.fromValue(entity?.posStyle ?: 0)
        AdLogUtils.d(
            TAG,
            "isFloaterAd posId=${entity?.posId}, posType=$posType, posStyle=$posStyle"
        )
        return posType == ChannelPlacement.PosType.FLOATER && posStyle == ChannelPlacement.PosStyle.ICON
    }

    @JvmStatic
    fun isFloaterAd(data: ChannelPosInfoData?): Boolean {
        val posType = ChannelPlacement.PosType.fromValue(data?.posType ?: 0)
        val posStyle = ChannelPlacement.PosStyle.fromValue(data?.posStyle ?: 0)
        AdLogUtils.d(
            TAG,
            "isFloaterAd placementId=${data?.placementId}, posType=$posType, posStyle=$posStyle"
        )
        return posType == ChannelPlacement.PosType.FLOATER && posStyle == ChannelPlacement.PosStyle.ICON
    }

    /**
     * Requires the REWARDED type with FULL style. FULL is also accepted by the interstitial and
     * app-open checks, so the type alone tells them apart.
     */
    @JvmStatic
    fun isRewardAd(entity: IAdEntity?): Boolean {
        val posType = ChannelPlacement.PosType.fromValue(entity?.posType ?: 0)
        val posStyle = ChannelPlacement.PosStyle.fromValue(entity?.posStyle ?: 0)
        AdLogUtils.d(
            TAG,
            "isRewardAd placementId=${entity?.placementId}, posType=$posType, posStyle=$posStyle"
        )
        return posType == ChannelPlacement.PosType.REWARDED && posStyle == ChannelPlacement.PosStyle.FULL
    }

    @JvmStatic
    fun isRewardAd(data: ChannelPosInfoData?): Boolean {
        val posType = ChannelPlacement.PosType.fromValue(data?.posType ?: 0)
        val posStyle = ChannelPlacement.PosStyle.fromValue(data?.posStyle ?: 0)
        AdLogUtils.d(
            TAG,
            "isRewardAd placementId=${data?.placementId}, posType=$posType, posStyle=$posStyle"
        )
        return posType == ChannelPlacement.PosType.REWARDED && posStyle == ChannelPlacement.PosStyle.FULL
    }

    /**
     * Compares matSpec with the raw value of SPEC_WEBVIEW; a null entity returns false.
     */
    @JvmStatic
    fun isH5Ad(entity: IAdEntity?): Boolean {
        return entity != null && entity.matSpec == Spec.SPEC_WEBVIEW.value
    }


    /**
     * For IBaseAd the real templateId is used, so a NATIVE ad with templateId "2" counts as an
     * icon ad.
     */
    @JvmStatic
    fun isIconAds(ad: IBaseAd?): Boolean {
        if (ad == null) {
            return false
        }
        return isIconAds(ad.posType, ad.posStyle, ad.templateId)
    }

    /**
     * This overload always passes "1" as the template. So a NATIVE placement never matches here,
     * and only an ICON_AD type returns true.
     */
    @JvmStatic
    fun isIconAds(data: ChannelPosInfoData?): Boolean {
        return isIconAds(data?.posType, data?.posStyle, "1")
    }

    /**
     * A null templateId becomes an empty string, so a NATIVE entity without a template is not an
     * icon ad, while ICON_AD still is.
     */
    @JvmStatic
    fun isIconAdsAd(entity: IAdEntity?): Boolean {
        var isIconAd = false
        if (entity != null) {
            isIconAd =
                isIconAds(entity.posType, entity.posStyle, entity.templateId ?: "")
        }
        return isIconAd
    }

    /**
     * Style is ignored. For example, NATIVE with "2" returns true, NATIVE with "1" returns false,
     * and ICON_AD returns true for any template.
     */
    @JvmStatic
    fun isIconAds(posType: Int?, posStyle: Int?, templateId: String): Boolean {
        val posTypeEnum = ChannelPlacement.PosType.fromValue(posType ?: 0)
        return (posTypeEnum == ChannelPlacement.PosType.NATIVE && templateId == "2")
                || posTypeEnum == ChannelPlacement.PosType.ICON_AD
    }

    /**
     * An adFormat other than FORMAT_NORMAL returns false before any type, style or spec lookup, so
     * those entities are not logged.
     */
    @JvmStatic
    fun isImageInterstitialAd(entity: IAdEntity?): Boolean {
        if (entity == null) {
            return false
        }
        if (AdFormat.FORMAT_NORMAL != entity.adFormat) {
            return false
        }

        val posType = ChannelPlacement.PosType.fromValue(entity.posType)
        val posStyle = ChannelPlacement.PosStyle.fromValue(entity.posStyle)
        val matSpec = Spec.fromValue(entity.matSpec)
        AdLogUtils.d(
            TAG,
            "isImageInterstitialAd placementId=${entity?.placementId}, posType=$posType, posStyle=$posStyle, matSpec=$matSpec"
        )
        // All three must match: INTERSTITIAL type, FULL style and the SPEC_720X1280_IMAGE material
        // spec. An entity with a non-image spec fails even if isInterstitialAd returns true for
        // it.
        return posType == ChannelPlacement.PosType.INTERSTITIAL && posStyle == ChannelPlacement.PosStyle.FULL && matSpec == Spec.SPEC_720X1280_IMAGE
    }

    /**
     * NATIVE with VERTICAL_LARGE_2 is also in nativeStyle, so every full-screen result here is
     * native as well.
     */
    @JvmStatic
    fun isFullScreenAd(posType: Int?, posStyle: Int?): Boolean {
        AdLogUtils.d(TAG, "isFullScreenAd posType=$posType, posStyle=$posStyle")
        val posTypeEnum = ChannelPlacement.PosType.fromValue(posType ?: 0)
        val posStyleEnum = ChannelPlacement.PosStyle.fromValue(posStyle ?: 0)
        return posTypeEnum == ChannelPlacement.PosType.NATIVE &&
                posStyleEnum == ChannelPlacement.PosStyle.VERTICAL_LARGE_2
    }

    /**
     * Builds the type and style enum names separated by one space, for log lines. A null entity
     * gives the names for value 0.
     */
    @JvmStatic
    fun getPosTypeAndStyleName(entity: IAdEntity?): String {
        val posType = ChannelPlacement.PosType.fromValue(entity?.posType ?: 0)
        val posStyle = ChannelPlacement.PosStyle.fromValue(entity?.posStyle ?: 0)
        return "$posType $posStyle"
    }

    @JvmStatic
    fun getPosTypeAndStyleName(posType: Int?, posStyle: Int?): String {
        val posTypeEnum = ChannelPlacement.PosType.fromValue(posType ?: 0)
        val posStyleEnum = ChannelPlacement.PosStyle.fromValue(posStyle ?: 0)
        return "$posTypeEnum $posStyleEnum"
    }

    @JvmStatic
    fun getPosTypeAndStyleName(ad: IBaseAd?): String {
        val posType = ChannelPlacement.PosType.fromValue(ad?.posType ?: 0)
        val posStyle = ChannelPlacement.PosStyle.fromValue(ad?.posStyle ?: 0)
        return "$posType $posStyle"
    }

    @JvmStatic
    fun getPosTypeAndStyleName(data: ChannelPosInfoData?): String {
        val posType = ChannelPlacement.PosType.fromValue(data?.posType ?: 0)
        val posStyle = ChannelPlacement.PosStyle.fromValue(data?.posStyle ?: 0)
        return "$posType $posStyle"
    }

    /**
     * A null input becomes 0. When Channel.fromValue finds no match, the literal "NULL" is
     * returned.
     */
    @JvmStatic
    fun getChannelName(integer: Int?): String {
        return Channel.fromValue(integer ?: 0)?.name ?: "NULL"
    }

    /**
     * The ads count as the same only when type, style and template are all equal. This is stricter
     * than isIconAds, which ignores style.
     */
    @JvmStatic
    fun isSameAdType(ad: IBaseAd, another: IBaseAd): Boolean {
        return ad.posType == another.posType
                && ad.posStyle == another.posStyle
                && ad.templateId == another.templateId
    }
}
