package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.cmn.ext.Brand
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.interapi.delegate.EventReportDelegateImpl
import com.oplus.nearx.track.TrackApi
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A request event goes the way the SDK wires it: EventReportUtils, the event delegate that init
 * installs, and the statistics SDK.
 */
@RunWith(RobolectricTestRunner::class)
class EventReportUtilsTest {

    @Test
    fun aRefusedRequestIsReportedWithItsCodeToTheStatisticsSdk() {
        val app = RuntimeEnvironment.getApplication()
        // As OvasInitProvider does when the app starts.
        ContextHelper.init(app)
        AppManager.getInstance().init(
            InitParams.Builder(app).setAppId("bubblepop-local").setRegion("IN").setBrand(Brand.O).build()
        )
        EventReportDelegate.setEventReportImpl(EventReportDelegateImpl.init2(app, Brand.O, "IN"))

        val params = ReqNativeAdParams.Builder().setPosId("report-pos").build()
        EventReportUtils.reportReq(
            "report-pos", params,
            ResultInfo(ResponseErr.Res.ResultCode.VERIFY_ERROR, ResponseErr.Res.ResInnerErrors.Verify.SDK_NOT_INIT)
        )

        var event: JSONObject? = null
        val end = System.currentTimeMillis() + 10_000
        while (event == null && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            event = TrackApi.getInstance(0).trackedEvents
                .filter { it[1] == OverSeasReportDataType.TYPE_REQUEST }
                .map { JSONObject(it[2]) }
                .firstOrNull { it.optString(OverSeasReportParams.POS_ID) == "report-pos" }
        }
        assertNotNull("no request event", event)
        assertEquals("0", event!!.getString(OverSeasReportParams.RET))
        assertEquals(ResponseErr.Res.ResultCode.VERIFY_ERROR.value.toString(), event.getString(OverSeasReportParams.ERR_CODE))
        assertEquals(params.reqId, event.getString("reqId"))
    }
}
