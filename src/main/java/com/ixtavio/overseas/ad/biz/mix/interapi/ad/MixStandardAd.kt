/*
 * Standard ad that does not extend MixBaseAd. It pairs the ad data with StandardData links and
 * optional extras. Clicks, click reports and impressions all go to the shared mix helpers, with
 * extras passed every time.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.content.Context
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IStandardAd
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate
import com.ixtavio.overseas.ad.api.entity.StandardData
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil

class MixStandardAd(adData: IAdData,
                    private val standardData: StandardData,
                    private val extras: Map<String,String>?) : IStandardAd{

    private val logTag = "MixStandardAd"

    private val adData = adData

    override fun doAdClickedAndReport(
        context: Context,
        actionArea: ActionArea,
        needUnlock: Boolean,
        delegate : IMixAdActionTemplateDelegate?
    ) {
        // Passes dplUrl, edlUrl and tartUrl from standardData to the click helper, which chooses
        // the action; needUnlock and the delegate pass through unchanged.
        MixAdClickActionUtil.onMixStandardAdClick(context,actionArea,adData,needUnlock,standardData.dplUrl,standardData.edlUrl,standardData.tartUrl,
            extras,
            delegate)
    }

    override fun doReportForAdClicked(
        actionArea: ActionArea,
        eventType: EventEnums.EventType,
        jumpResult: EventEnums.JumpResult,
        clickResultType: EventEnums.ClickResultType
    ) {
        // The event gets the click result type and jump result as numbers turned into strings. The
        // jump result is also passed on its own below.
        val event = MonitorTrackEvent.Builder().setClickResultType(clickResultType.value.toString()).setJumpRet(
            jumpResult.value.toString()
        ).build()
        MixReportUtils.reportClickArea(ContextHelper.getAppContext(),actionArea.value.toString(),eventType.value.toString(),jumpResult.value.toString(),event,adData,"","0",extras)
    }

    override fun doReportForAdImpression() {
        // Reports a successful exposure, "1" with EXPOSE_SUCCESS, where the app-open failure paths
        // send "0" with an error code.
        MixReportUtils.recordAdExpEvent(ContextHelper.getAppContext(),adData,"1",ResponseErr.Expose.EXPOSE_SUCCESS.value,extras)
    }

    /**
     * Prints only the standard data, not the ad data or extras.
     */
    override fun toString(): String {
        return standardData.toString()
    }

    override fun getStandardData(): StandardData {
        return standardData
    }


}
