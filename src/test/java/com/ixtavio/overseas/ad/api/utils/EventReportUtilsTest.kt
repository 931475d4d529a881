/*
 * Checks that EventReportUtils' request and result reports reach the statistics SDK as tracked
 * events with the expected fields. Each test wires the pieces SDK start-up wires, namely
 * ContextHelper, AppManager and the event delegate. It then reports, and polls TrackApi's recorded
 * events for one matching the event type and posId. The result test builds its ads as dynamic
 * proxies of IMultipleAd, so only id and channel carry values. It compares the ADS field with what
 * ReportInfoDelegate produces for each ad.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.cmn.ext.Brand
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.ReportEvent
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.ReportInfoDelegate
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.interapi.DelegateInitializer
import com.ixtavio.overseas.ad.interapi.delegate.EventReportDelegateImpl
import com.oplus.nearx.track.TrackApi
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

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
        // The delegate is built with the same brand and region that AppManager was given above.
        EventReportDelegate.setEventReportImpl(EventReportDelegateImpl.init2(app, Brand.O, "IN"))

        val params = ReqNativeAdParams.Builder().setPosId("report-pos").build()
        EventReportUtils.reportReq(
            "report-pos", params,
            ResultInfo(ResponseErr.Res.ResultCode.VERIFY_ERROR, ResponseErr.Res.ResInnerErrors.Verify.SDK_NOT_INIT)
        )

        val event = awaitTrackedEvent(OverSeasReportDataType.TYPE_REQUEST, "report-pos")
        assertNotNull("no request event", event)
        // A refused request is expected with RET "0" and ERR_CODE as the decimal string of
        // VERIFY_ERROR's value. The reqId must equal the one the params builder generated, which
        // ties the event to this request.
        assertEquals("0", event!!.getString(OverSeasReportParams.RET))
        assertEquals(ResponseErr.Res.ResultCode.VERIFY_ERROR.value.toString(), event.getString(OverSeasReportParams.ERR_CODE))
        assertEquals(params.reqId, event.getString("reqId"))
    }

    /** Waits up to 10 s for the statistics SDK to get an event of this type for this posId. */
    private fun awaitTrackedEvent(type: String, posId: String): JSONObject? {
        var event: JSONObject? = null
        val end = System.currentTimeMillis() + 10_000
        // Sleeps before each check, so the first look happens after 50 ms. Returns null on
        // timeout, and the caller's assertNotNull reports that.
        while (event == null && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            // Each recorded event is read with index 1 as its data type and index 2 as its
            // properties in JSON text.
            event = TrackApi.getInstance(0).trackedEvents
                .filter { it[1] == type }
                .map { JSONObject(it[2]) }
                .firstOrNull { it.optString(OverSeasReportParams.POS_ID) == posId }
        }
        return event
    }

    /**
     * Every other IMultipleAd method answers the zero value of its primitive return type, or null
     * for object types. ReportInfoDelegate therefore sees an ad whose only set values are the id
     * and channel 5.
     */
    private fun ad(id: String): IMultipleAd =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IMultipleAd::class.java)) { proxy, method, args ->
            when (method.name) {
                "getAdId" -> id
                "getChannel" -> 5
                "equals" -> proxy === args?.get(0)
                "hashCode" -> System.identityHashCode(proxy)
                "toString" -> "ad:$id"
                else -> when (method.returnType) {
                    Boolean::class.javaPrimitiveType -> false
                    Int::class.javaPrimitiveType -> 0
                    Long::class.javaPrimitiveType -> 0L
                    Double::class.javaPrimitiveType -> 0.0
                    Float::class.javaPrimitiveType -> 0f
                    else -> null
                }
            }
        } as IMultipleAd

    @Test
    fun aResultWithTwoAdsJoinsTheirInfoByACommaInTheAdsField() {
        val app = RuntimeEnvironment.getApplication()
        ContextHelper.init(app)
        val initParams = InitParams.Builder(app).setAppId("bubblepop-local").setRegion("IN").setBrand(Brand.O).build()
        AppManager.getInstance().init(initParams)
        // As AdLoaderManagerImpl does at init: the report info and event delegates.
        DelegateInitializer.initDelegates(initParams)

        val params = ReqNativeAdParams.Builder().setPosId("res-pos").build()
        val ads = listOf(ad("ad-1"), ad("ad-2"))
        EventReportUtils.reportRes(
            "res-pos", params, null, emptyMap(), ads, null,
            ResultInfo(ResponseErr.Res.ResultCode.SUCCESS), index = 0, noticeFailed = null
        )

        val event = awaitTrackedEvent(OverSeasReportDataType.TYPE_RES, "res-pos")
        assertNotNull("no result event", event)
        val first = ReportInfoDelegate.getAdInfo(ReportEvent.EVENT_RES, ads[0])
        val second = ReportInfoDelegate.getAdInfo(ReportEvent.EVENT_RES, ads[1])
        // ADS is expected as each ad's EVENT_RES info, in list order, joined by a bare comma and
        // wrapped in brackets, for example [info1,info2].
        assertEquals("[$first,$second]", event!!.getString(OverSeasReportParams.ADS))
    }
}
