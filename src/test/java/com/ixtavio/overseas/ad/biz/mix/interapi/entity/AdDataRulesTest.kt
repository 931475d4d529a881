/*
 * Checks rules that AdData evaluates on itself. Expiry is compared against the current time, and a
 * zero expire time never expires. filterType names the missing target that each click type code
 * needs, or FILTER_NONE when the target is present. Setting the filter field makes isAdEffective
 * false. The ad() helper gives every case id "1" and an expiry one minute ahead, so each result
 * comes only from the fields that case sets or leaves out.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.entity

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Show.AdServer.L3.Filter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules an own ad carries for the filter and the pool: expiry, and what each click type needs.
 */
@RunWith(RobolectricTestRunner::class)
class AdDataRulesTest {

    private fun ad(typeCode: String, fill: AdData.() -> Unit = {}) = AdData().apply {
        id = "1"
        this.typeCode = typeCode
        expireMilliSeconds = System.currentTimeMillis() + 60_000L
        fill()
    }

    @Test
    fun expiredAdsAreInvalidAndFiltered() {
        // An expiry one millisecond in the past already makes the ad expired, invalid and filtered
        // by expiry.
        val expired = ad("1") { targetUrl = "http://127.0.0.1/landing"; expireMilliSeconds = System.currentTimeMillis() - 1 }
        assertTrue(expired.isAdExpired)
        assertFalse(expired.isAdValid)
        assertEquals(Filter.FILTER_BY_EXPIRED, expired.filterType)
        // No expire time: the ad does not expire.
        assertFalse(ad("1") { targetUrl = "x"; expireMilliSeconds = 0 }.isAdExpired)
    }

    @Test
    fun eachClickTypeNeedsItsTarget() {
        // Type "1" needs targetUrl, and type "2" needs both pkg and edlUrl, each missing one
        // giving its own filter. Type "3" fails with neither deep link nor target but passes with
        // targetUrl alone. Type "10" needs a one link.
        assertEquals(Filter.FILTER_BY_NULL_TARGET_URL, ad("1").filterType)
        assertEquals(Filter.FILTER_BY_NULL_PKG, ad("2") { edlUrl = "market://x" }.filterType)
        assertEquals(Filter.FILTER_BY_NULL_EDL_URL, ad("2") { pkg = "com.example.game" }.filterType)
        assertEquals(Filter.FILTER_BY_NULL_DEEPLINK_OR_TARGET, ad("3").filterType)
        assertEquals(Filter.FILTER_NONE, ad("3") { targetUrl = "http://127.0.0.1/landing" }.filterType)
        assertEquals(Filter.FILTER_BY_NULL_ONE_LINK, ad("10").filterType)
        assertEquals(Filter.FILTER_NONE, ad("2") { pkg = "com.example.game"; edlUrl = "market://x" }.filterType)
    }

    @Test
    fun anAdFilteredOnceIsNotEffective() {
        val adData = ad("1") { targetUrl = "http://127.0.0.1/landing" }
        assertTrue(adData.isAdEffective)
        // filter takes the raw value of a Filter entry. The ad is otherwise effective, so this
        // field alone changes the result.
        adData.filter = Filter.FILTER_BY_INSTALL.value
        assertFalse(adData.isAdEffective)
    }
}
