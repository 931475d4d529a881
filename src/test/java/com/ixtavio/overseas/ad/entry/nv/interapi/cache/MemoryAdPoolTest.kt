/*
 * Exercises the memory ad pool through MemoryAdPoolDelegate, with MemoryAdPoolDelegateImpl set as
 * its delegate before each test. Ads are dynamic proxies of IMultipleAd backed by FakeAd, which
 * sets id, ap, obtain type and validity; validity can change after ranking. Each test uses its own
 * position id, ranks ads in with rankAndUpdatePool and takes them out with getCacheAdFromPool. The
 * tests use its two numbers as the most ads to return and the fewest allowed. Failures come back
 * as PoolException codes.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.exception.PoolException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.biz.strategy.proto.RankRule
import com.ixtavio.overseas.ad.cmn.base.delegate.MemoryAdPoolDelegate
import com.ixtavio.overseas.ad.entry.api.delegate.MemoryAdPoolDelegateImpl
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.api.response.RankRuleData
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The memory pool's rules, reached as the loaders reach it: through MemoryAdPoolDelegate.
 */
@RunWith(RobolectricTestRunner::class)
class MemoryAdPoolTest {

    /**
     * valid is a var, so a test can invalidate an ad after it is in the pool.
     */
    private class FakeAd(val id: String, val ap: Int, val obtainType: Int = 0, var valid: Boolean = true)

    /**
     * equals and hashCode use the proxy's identity, so two proxies with equal FakeAd data are
     * still different ads. Other methods return false, 0, 0L or null according to their return
     * type.
     */
    private fun ad(fake: FakeAd): IMultipleAd =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IMultipleAd::class.java)) { proxy, method, args ->
            when (method.name) {
                "getAdId" -> fake.id
                "getAp" -> fake.ap
                "getObtainType" -> fake.obtainType
                "isAdValid" -> fake.valid
                "getChannel" -> 5
                "equals" -> proxy === args?.get(0)
                "hashCode" -> System.identityHashCode(proxy)
                "toString" -> "ad:${fake.id}"
                else -> when (method.returnType) {
                    Boolean::class.javaPrimitiveType -> false
                    Int::class.javaPrimitiveType -> 0
                    Long::class.javaPrimitiveType -> 0L
                    else -> null
                }
            }
        } as IMultipleAd

    private fun posIdInfo(posId: String) = PosIdInfoData().apply { adPosId = posId }

    private fun ids(ads: List<IMultipleAd>) = ads.map { it.adId }

    /**
     * Returns the code of the PoolException thrown by block. If none is thrown, fail throws an
     * AssertionError, so the return 0 is never reached.
     */
    private fun poolErrorCode(block: () -> Unit): Int {
        try {
            block()
        } catch (e: PoolException) {
            return e.code
        }
        fail("expected a PoolException")
        return 0
    }

    @Before
    fun setUp() {
        // The delegate is a static slot, so it is set again before every test.
        MemoryAdPoolDelegate.delegate = MemoryAdPoolDelegateImpl
    }

    @Test
    fun adsLeaveThePoolHighestApFirstUntilItIsEmpty() {
        val data = posIdInfo("pool-order")
        // Ranked by ap: b (5), c (3), a (1). Taking at most 2 gives b and c, the next call gets
        // the remaining a, and a third call finds the pool empty.
        MemoryAdPoolDelegate.rankAndUpdatePool(data, listOf(ad(FakeAd("a", 1)), ad(FakeAd("b", 5)), ad(FakeAd("c", 3))))

        assertEquals(listOf("b", "c"), ids(MemoryAdPoolDelegate.getCacheAdFromPool(data, 2, 1).first))
        assertEquals(listOf("a"), ids(MemoryAdPoolDelegate.getCacheAdFromPool(data, 2, 1).first))
        assertEquals(
            ResponseErr.Res.ResInnerErrors.Pool.GET_CACHE_POOL_EMPTY.value,
            poolErrorCode { MemoryAdPoolDelegate.getCacheAdFromPool(data, 1, 1) }
        )
    }

    @Test
    fun adsThatAreNoLongerValidAreNeverHandedOut() {
        val data = posIdInfo("pool-expiry")
        val expiring = FakeAd("old", 9)
        // old has the highest ap, 9, but is made invalid after ranking, and dead is invalid from
        // the start. So only fresh (2) is handed out, though 3 are asked for, and the pool is then
        // empty.
        MemoryAdPoolDelegate.rankAndUpdatePool(data, listOf(ad(expiring), ad(FakeAd("fresh", 2)), ad(FakeAd("dead", 7, valid = false))))
        expiring.valid = false

        assertEquals(listOf("fresh"), ids(MemoryAdPoolDelegate.getCacheAdFromPool(data, 3, 1).first))
        assertEquals(
            ResponseErr.Res.ResInnerErrors.Pool.GET_CACHE_POOL_EMPTY.value,
            poolErrorCode { MemoryAdPoolDelegate.getCacheAdFromPool(data, 1, 1) }
        )
    }

    @Test
    fun fewerAdsThanTheMinimumStayInThePool() {
        val data = posIdInfo("pool-min")
        MemoryAdPoolDelegate.rankAndUpdatePool(data, listOf(ad(FakeAd("only", 4))))

        // One ad against a minimum of 2 gives NO_MEETING_MIN_AD_CNT. The call after it, with
        // minimum 1, still returns that ad, so the failed call left it in the pool.
        assertEquals(
            ResponseErr.Res.ResInnerErrors.Pool.NO_MEETING_MIN_AD_CNT.value,
            poolErrorCode { MemoryAdPoolDelegate.getCacheAdFromPool(data, 3, 2) }
        )
        assertEquals(listOf("only"), ids(MemoryAdPoolDelegate.getCacheAdFromPool(data, 3, 1).first))
    }

    @Test
    fun clientBiddingWithASplitRuleRanksByWhereTheAdCameFrom() {
        val data = posIdInfo("pool-split").apply {
            clientBiddingSwitch = true
            // With client bidding on, the order "1|0|2" puts obtain type 1 before obtain type 0.
            // So disk (obtain type 1, ap 1) comes out before net (obtain type 0, ap 9), despite
            // its lower ap.
            rankRuleData = RankRuleData(RankRule(rankType = 0, rankOrder = "1|0|2"))
        }
        MemoryAdPoolDelegate.rankAndUpdatePool(
            data, listOf(ad(FakeAd("net", 9, obtainType = 0)), ad(FakeAd("disk", 1, obtainType = 1)))
        )

        assertEquals(listOf("disk", "net"), ids(MemoryAdPoolDelegate.getCacheAdFromPool(data, 2, 1).first))
    }
}
