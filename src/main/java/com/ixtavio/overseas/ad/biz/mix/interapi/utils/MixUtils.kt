/*
 * Helpers for mixed ad delivery that classify ads and placements, choose landing or download URLs,
 * and decide how tap areas react. Click handling runs from setOnActionListener through
 * canPerformAction and getActionMethod, which read each ad element's action method unless the
 * cloud flag ignoreClickActionControl overrides it. When a tap is blocked, that path falls back to
 * reportAreaClick. Download links flow from buildDownloadInfo into buildEdlUrl, which rewrites the
 * edl URL's atd, style and goback parameters and derives the download type from atd. The one value
 * persisted here is a disk-cache marker in the overseas shared preferences, read by
 * needUpdateMixAdDiskCache and written by saveMixAdDiskCacheVersion.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.utils

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.heytap.ad.show.gateway.overseas.ActionMethod
import com.heytap.ad.show.gateway.overseas.AdFormat
import com.heytap.ad.show.gateway.overseas.AdmType
import com.heytap.ad.show.gateway.overseas.DownloadOptions
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.biz.mix.api.IMixAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.utils.OvAdSPUtil
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

object MixUtils {
    /**
     * For callers that reach the utilities through an instance.
     */
    @JvmStatic
    val instance: MixUtils
        get() = this

    /**
     * True only for ad-markup ads whose markup payload is typed as VAST video; a missing markup
     * payload gives false.
     */
    @JvmStatic
    fun isVastVideoAd(adData: IAdEntity): Boolean =
        AdFormat.FORMAT_AD_MARKUP == adData.adFormat && adData.getAdmData()?.type == AdmType.ADM_VAST_VIDEO.value

    /**
     * Height in pixels for banner type 3 (50 dp), 4 (100 dp) or 5; any other type gives 0.
     */
    @JvmStatic
    fun getBannerSizePx(context: Context, bannerType: Int, screenWidth: Int): Int {
        return when (bannerType) {
            3 -> WinMgrTool.dip2px(context, 50f)
            4 -> WinMgrTool.dip2px(context, 100f)
            // Type 5 scales 250 dp by screenWidth/300 with integer arithmetic, so screenWidth 600
            // gives 600*250/300 = 500 dp and 301 gives 250 dp; 0 or Int.MAX_VALUE is taken as an
            // unknown width and yields a fixed 250 dp.
            5 -> if (Int.MAX_VALUE == screenWidth || 0 == screenWidth) WinMgrTool.dip2px(
                context,
                250f
            ) else WinMgrTool.dip2px(context, (screenWidth * 250) / 300)
            else -> 0
        }
    }

    /**
     * Needs both a NATIVE placement type and one of the two vertical-large styles; isPlainAd and
     * isPlainNonBannerAd exclude ads that match.
     */
    @JvmStatic
    fun isNativeVerticalLarge(adData: IAdEntity): Boolean {
        val posType = ChannelPlacement.PosType.fromValue(adData.posType)
        val posStyle = ChannelPlacement.PosStyle.fromValue(adData.posStyle)

        val isNative = posType == ChannelPlacement.PosType.NATIVE
        val isVerticalLarge =
            posStyle == ChannelPlacement.PosStyle.VERTICAL_LARGE_1 ||
                    posStyle == ChannelPlacement.PosStyle.VERTICAL_LARGE_2

        return isNative && isVerticalLarge
    }

    @JvmStatic
    fun isIconAdData(adData: IAdData?): Boolean {
        return OvAdStyleUtil.isIconAdsAd(adData)
    }

    // true when no channel placement has the ad's pos type and pos style
    @JvmStatic
    fun matchesNoChannelPos(posIdInfoData: PosIdInfoData, adData: IAdData): Boolean {
        // A null placement list counts as no match, so the result is then true.
        return posIdInfoData.channelPosInfoDataList?.none {
            it.posType == adData.posType && it.posStyle == adData.posStyle
        } ?: true
    }

    /**
     * False when there is no mix data or no placement data for posId; otherwise the placement's
     * type, style and template decide.
     */
    @JvmStatic
    fun isIconAdPos(mixAdData: IMixAdData?, posId: String?): Boolean {
        val posData = mixAdData?.getPosData(posId) ?: return false
        return OvAdStyleUtil.isIconAds(
            posData.posType,
            posData.posStyle,
            posData.templateId
        )
    }

    /**
     * Compares the stored marker with 2.21.0: a missing key reads as the empty string and so
     * reports that an update is needed, while a null context reports no update. Once
     * saveMixAdDiskCacheVersion has stored the same string, this returns false until the compared
     * constant differs.
     */
    @JvmStatic
    fun needUpdateMixAdDiskCache(context: Context?): Boolean {
        if (context != null) {
            var sp = OvAdSPUtil.getOverseasAdSP(context)!!
            val lastConfigVersion = sp.getString("need_update_mix_ad_disk_cache_version", "")
            return !"2.21.0".equals(lastConfigVersion)
        }
        return false
    }

    /**
     * Writes the marker that needUpdateMixAdDiskCache compares against; a null context writes
     * nothing.
     */
    @JvmStatic
    fun saveMixAdDiskCacheVersion(context: Context?) {
        if (context != null)
            OvAdSPUtil.getOverseasAdSP(context)!!.putAndApply(
                "need_update_mix_ad_disk_cache_version",
                "2.21.0"
            )
    }

    /**
     * The cloud flag ignoreClickActionControl makes every area clickable; otherwise only
     * ACTION_METHOD_NONE blocks the area, and UNKNOWN is treated like CLICK.
     */
    @JvmStatic
    fun canPerformAction(actionArea: ActionArea, adData: IAdData?): Boolean {
        val ignoreControl = CloudJsonConfigUtil.ignoreClickActionControl

        val result = if (ignoreControl) {
            true
        } else {
            when (getActionMethod(actionArea, adData)) {
                ActionMethod.ACTION_METHOD_NONE -> false
                ActionMethod.ACTION_METHOD_UNKNOWN, ActionMethod.ACTION_METHOD_CLICK -> true
            }
        }
        AdLogUtils.d(
            TAG, "canPerformAction..." +
                "\nignoreClickActionControl=$ignoreControl, " +
                "\nactionArea=$actionArea, " +
                "\nresult=$result"
        )
        return result
    }

    @JvmStatic
    fun getActionMethod(actionArea: ActionArea, adData: IAdData?): ActionMethod {
        // Takes the method of the first ad element bound to this area. Elements for the CTA area
        // are never matched, so the CTA area, a null ad or an area without an element all resolve
        // to ACTION_METHOD_CLICK.
        val method = adData?.adElements?.firstOrNull {
            it.area == actionArea && it.area != ActionArea.ACTION_AREA_CTA
        }?.method
        AdLogUtils.d(TAG, "getActionMethod...actionArea=$actionArea, actionMethod=$method")
        return method ?: ActionMethod.ACTION_METHOD_CLICK
    }

    @JvmStatic
    fun getDownloadUrl(adData: IAdData?): String {
        var defaultUrl = ""
        adData?.run {
            val dplUrl = this.getDplUrl() ?: ""
            val edlUrl = this.getEdlUrl() ?: ""
            defaultUrl = this.getTargetUrl() ?: ""
            // For typeCode 2 the installed state of pkg decides: installed prefers the deeplink,
            // not installed prefers the edl URL, each falling back to the target URL when empty.
            // Other types use the deeplink if present, else the target URL. Example: typeCode 2,
            // app not installed, edl empty, target "t" returns "t"; a null ad returns the empty
            // string.
            if (typeCode == "2") {
                return if (InstallPkgUtil.hasPkgInstalled(pkg)) {
                    if (TextUtils.isEmpty(dplUrl)) defaultUrl else dplUrl
                } else {
                    if (TextUtils.isEmpty(edlUrl)) defaultUrl else edlUrl
                }
            } else if (!TextUtils.isEmpty(dplUrl)) {
                return dplUrl
            } else {
                return defaultUrl
            }
        }
        return defaultUrl
    }

    @JvmStatic
    fun isFacebookAd(adData: AdData): Boolean = AdFormat.FORMAT_AD_MARKUP == adData.adFormat && adData.admData?.type == AdmType.ADM_FACEBOOK.value

    private const val TAG = "MixUtils"

    /**
     * Returns the edl URL to use paired with its download type; a null or blank URL gives ("",
     * "3"). With options, the query is rebuilt: existing parameters are copied except atd, style
     * and goback in any letter case, then those three are appended from options. Example:
     * "u?a=1&ATD=false" with atd=true, style=1, goback=0 becomes "u?a=1&atd=true&style=1&goback=0"
     * and the type is "2".
     */
    fun buildEdlUrl(edlUrl: String?, options: DownloadOptions?): Pair<String, String> {
        if (edlUrl.isNullOrBlank()) {
            AdLogUtils.d(TAG, "buildEdlUrlWithOptions: edlUrl isNullOrBlank, return empty url.")
            return Pair("", "3")
        }

        val finalEdlUrl = if (options == null) {
            edlUrl
        } else {
            try {
                val uri = Uri.parse(edlUrl)
                val builder = uri.buildUpon()
                builder.clearQuery()
                val builderReservedQueries = setOf("atd", "style", "goback")
                // queryParameterNames is a set, so a repeated name is copied once with only its
                // first value; an opaque URI makes this throw, which lands in the catch below and
                // keeps the original URL.
                uri.queryParameterNames?.forEach {
                    if (!builderReservedQueries.any { reserved ->
                            reserved.equals(it, ignoreCase = true)
                        }) {
                        builder.appendQueryParameter(it, uri.getQueryParameter(it))
                    }
                }

                builder.appendQueryParameter("atd", options.atd.toString())
                builder.appendQueryParameter("style", options.style.toString())
                builder.appendQueryParameter("goback", options.goback.toString())
                builder.build().toString()
            } catch (e: Exception) {
                AdLogUtils.w(TAG, "buildEdlUrlWithOptions: cast exception, use original edlUrl.", e)
                edlUrl
            }
        }

        // The type is read from the final URL, so atd from options overrides any atd the original
        // URL carried.
        val dlType = getDlType(finalEdlUrl)

        AdLogUtils.d(
            TAG,
            "buildEdlUrlWithOptions ==> options:$options, \n" +
                "original edlUrl:$edlUrl, \n" +
                "final edlUrl:$finalEdlUrl, \n" +
                "dlType:$dlType"
        )

        return Pair(finalEdlUrl ?: "", dlType)
    }

    // "2" when the url asks for auto download (atd=true), otherwise "3"
    private fun getDlType(cachedEdlUrl: String?): String {
        if (cachedEdlUrl.isNullOrBlank()) {
            return "3"
        }

        return try {
            val uri = Uri.parse(cachedEdlUrl)
            val atdParam = uri.getQueryParameter("atd")
            // Matching is case-insensitive, so atd=TRUE also gives "2"; a missing atd gives "3".
            if ("true".equals(atdParam, ignoreCase = true)) "2" else "3"
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "getDlType: cast exception, return default value.", e)
            "3"
        }
    }

    @JvmStatic
    fun buildDownloadInfo(area: String, adData: IAdEntity): Pair<String, String> {
        // Picks the options of the first ad element whose area value, as a string, equals area;
        // without such an element the edl URL is used unchanged.
        val options =
            adData.adElements.firstOrNull { it.area.value.toString() == area }?.options
        val result = buildEdlUrl(adData.edlUrl, options)
        return result
    }

    fun setOnActionListener(
        actionView: View,
        actionArea: ActionArea,
        adData: IAdData?,
        onClickListener: View.OnClickListener?,
        expToAdClickListener: View.OnClickListener?
    ) {
        try {
            actionView.tag = actionArea

            // Evaluated once here, when the listener is attached, so later changes to the cloud
            // flag or the ad's elements do not affect an already bound view.
            val canPerformAction = canPerformAction(actionArea, adData)

            actionView.setOnClickListener {
                if (canPerformAction) {
                    onClickListener?.onClick(actionView)
                } else {
                    // A blocked area forwards to expToAdClickListener and reports the tap as an
                    // ACTION_METHOD_NONE click instead of calling onClickListener.
                    expToAdClickListener?.onClick(actionView)
                    reportAreaClick(actionArea, adData as IAdEntity?)
                }
            }

            AdLogUtils.d(
                TAG,
                "setOnActionListener...actionArea=$actionArea，" +
                    " canPerformAction=$canPerformAction"
            )
        } catch (e: Exception) {
            // Failures while binding are logged and reported as a mix click-listener exception;
            // nothing is rethrown.
            AdLogUtils.w(TAG, "setOnActionListener...", e)
            EventReportUtils.reportException(
                null, "",
                ResponseErr.ExpFrom.FROM_MIX_SET_CLICK_LISTENER_EXCEPTION,
                e
            )
        }
    }

    /**
     * Reports a click blocked by ACTION_METHOD_NONE: jump result and click result type both carry
     * that code, and the event type comes from the ad's typeCode.
     */
    @JvmStatic
    fun reportAreaClick(actionArea: ActionArea, adData: IAdEntity?) {
        val eventTypeCode = getEventType(adData).value.toString()
        val jumpResultCode = EventEnums.JumpResult.JUMP_ERR_ACTION_METHOD_NONE.value.toString()
        val clickResultTypeCode = EventEnums.ClickResultType.ACTION_METHOD_NONE.value.toString()

        val monitorTrackEvent = MonitorTrackEvent.Builder()
            .setClickResultType(clickResultTypeCode)
            .setJumpRet(jumpResultCode)
            .build()

        MixReportUtils.reportClickArea(
            ContextHelper.getAppContext(), actionArea.value.toString(),
            eventTypeCode, jumpResultCode, monitorTrackEvent, adData, "", "0", null
        )
    }

    /**
     * True unless the ad is app open, image interstitial or native vertical large;
     * isPlainNonBannerAd additionally excludes banners.
     */
    fun isPlainAd(adData: IAdEntity): Boolean {
        return !OvAdStyleUtil.isAppOpenAd(adData)
            && !OvAdStyleUtil.isImageInterstitialAd(adData)
            && !isNativeVerticalLarge(adData)
    }

    fun isPlainNonBannerAd(adData: IAdEntity): Boolean {
        return !OvAdStyleUtil.isAppOpenAd(adData)
            && !OvAdStyleUtil.isImageInterstitialAd(adData)
            && !isNativeVerticalLarge(adData)
            && !OvAdStyleUtil.isBannerAd(adData)
    }

    /**
     * Maps typeCode 1, 2, 3 and 10 to target link, open app, deeplink and one link; a null ad or
     * any other code gives the unknown type.
     */
    private fun getEventType(adData: IAdEntity?): EventEnums.EventType {
        return when (adData?.typeCode) {
            "3" ->
                EventEnums.EventType.EVENT_TYPE_DEEPLINK

            "2" ->
                EventEnums.EventType.EVENT_TYPE_OPEN_APP

            "1" ->
                EventEnums.EventType.EVENT_TYPE_TARGET_LINK

            "10" ->
                EventEnums.EventType.EVENT_TYPE_ONE_LINK

            else ->
                EventEnums.EventType.EVENT_TYPE_UN_KNOW
        }
    }

    // Style code for a placement's type and style; 0 when none applies
    fun toStyleCode(posType: Int, posStyle: Int): Int {
        // Native and banner placements share one style table in which an unlisted style gives 0,
        // e.g. NATIVE with ICON gives 8 but BANNER with VERTICAL_LARGE_1 gives 0. The other listed
        // types map by type alone and ignore posStyle.
        if (ChannelPlacement.PosType.NATIVE.value == posType || ChannelPlacement.PosType.BANNER.value == posType) {
            return when (posStyle) {
                ChannelPlacement.PosStyle.HORIZONTAL_NATIVE_SMALL.value -> 1
                ChannelPlacement.PosStyle.HORIZONTAL_NATIVE_LARGE.value -> 2
                ChannelPlacement.PosStyle.ICON.value -> 8
                ChannelPlacement.PosStyle.HORIZONTAL_SMALL.value -> 3
                ChannelPlacement.PosStyle.HORIZONTAL_MIDDLE.value -> 4
                ChannelPlacement.PosStyle.HORIZONTAL_LARGE.value -> 5
                ChannelPlacement.PosStyle.VERTICAL_LARGE_2.value -> 12
                else -> 0
            }
        } else if (ChannelPlacement.PosType.INTERSTITIAL.value == posType) {
            return 13
        } else if (ChannelPlacement.PosType.REWARDED.value == posType) {
            return 10
        } else if (ChannelPlacement.PosType.APP_OPEN.value == posType) {
            return 17
        } else if (ChannelPlacement.PosType.FLOATER.value == posType) {
            return 16
        }
        return 0
    }

    /**
     * Only the first ad of the placement decides; no placement data or no ads gives false.
     */
    fun isRankListPos(mixAdData: IMixAdData?, posId: String?): Boolean {
        val posData = mixAdData?.getPosData(posId) ?: return false
        val posStyle = posData.ads.firstOrNull()?.posStyle ?: return false
        return ChannelPlacement.PosStyle.RANK_LIST.value == posStyle
    }

    fun isIconAds(iMultipleAd: IMultipleAd?): Boolean {
        return OvAdStyleUtil.isIconAds(iMultipleAd)
    }

    /**
     * Returns the same object when it implements IAdData; null and any other type give null.
     */
    @JvmStatic
    fun toAdData(adData: Any?): IAdData? {
        try {
            if (adData is IAdData) {
                return adData
            }
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "getMixAdData", e)
        }
        return null
    }

}
