/*
 * Caches ad load errors per position id and request id, then hands one back to the caller. Each
 * position gets its own LruCache that holds at most 30 requests, so the oldest requests drop out
 * as new ones arrive. Under each request, one MultiAdErrorResult keeps the latest error per
 * channel. getLoadErrorResult removes the request's entry as it reads it, so cached errors are
 * returned once. After that it falls back to the passed-in result, then to a placeholder
 * ErrorResult.
 */
package com.ixtavio.overseas.ad.cmn.base.manager

import android.util.LruCache

import com.ixtavio.overseas.ad.api.IErrorResult
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.ErrorResult
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate

import java.util.concurrent.ConcurrentHashMap

/**
 * @Description:  广告请求失败结果错误管理器（缓存，拼装正确失败结果给接入方）
 */
object LoadAdErrorResultManager {
    private const val TAG = "LoadAdErrorResultManager"
    /**
     * The outer map is concurrent; the per-position LruCache is additionally locked in put while a
     * request's entry is read, created and stored.
     */
    private val errorCache =
        ConcurrentHashMap<String, LruCache<String, MultiAdErrorResult>>()

    @JvmStatic
    fun put(errorResult: IErrorResult?) {
        errorResult?.apply {
            try {
                // Uses the result's own posId and reqId; a null result is ignored.
                put(posId, reqId, this)
            } catch (e: Exception) {
                AdLogUtils.e(TAG, e)
            }
        }
    }

    @JvmStatic
    fun put(posId: String?, reqId: String?, errorResult: IErrorResult?) {
        // Any null argument turns the call into a no-op.
        if (posId != null && reqId != null && errorResult != null) {
            try {
                var posResultCache = errorCache[posId]
                if (posResultCache == null) {
                    posResultCache = LruCache(30)
                    // putIfAbsent keeps two threads that create a cache for the same posId at once
                    // on the single instance that won, so neither write lands in a discarded
                    // cache.
                    posResultCache = errorCache.putIfAbsent(posId, posResultCache) ?: posResultCache
                }
                // Locking the position's cache makes the get-create-put of a request's entry
                // atomic against other puts on the same position.
                synchronized(posResultCache) {
                    var resultList = posResultCache[reqId]
                    if (resultList == null) {
                        resultList = MultiAdErrorResult(reqId, ConcurrentHashMap())
                    }
                    // Keyed by channel, so a later error from the same channel replaces the
                    // earlier one.
                    resultList.errList[errorResult.channel] = errorResult
                    posResultCache.put(reqId, resultList)
                }
                errorCache[posId] = posResultCache

            } catch (e: Exception) {
                AdLogUtils.e(TAG, e)
            }
        }
    }

    @JvmStatic
    fun getLoadErrorResult(posId: String?, reqId: String?, reportAdErrorResult: IErrorResult?): IErrorResult? {
        var designationAdResult: IErrorResult? = null
        try {
            // Removing here means a second call for the same pair finds nothing and falls back to
            // reportAdErrorResult.
            val remove = remove(posId, reqId)

            remove?.let { result ->
                val it: MutableIterator<MutableMap.MutableEntry<Int, IErrorResult>> =
                    result.errList.entries.iterator()
                val entityList: MutableList<IErrorResult> =
                    mutableListOf()

                // ConcurrentHashMap iteration follows hash order, not insertion order, so the
                // chosen result is whichever channel iterates first, not the earliest error.
                var index = 0
                while (it.hasNext()) {
                    val entry = it.next()
                    val item = entry.value
                    if (index == 0) {
                        /** 取出第一个 */
                        designationAdResult = item
                    } else {
                        entityList.add(item)
                    }
                    index += 1
                }
            }

        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }

        // With nothing cached and reportAdErrorResult null, the caller gets ErrorResult(0, "no
        // err").
        val result = designationAdResult ?: reportAdErrorResult ?: ErrorResult(0, "no err")

        try {
            // Only ErrorResult instances receive strategy info; other IErrorResult types are
            // returned unchanged, and a null posId is looked up as "".
            if (result is ErrorResult) {
                result.setStrategyInfo(
                    AdStrategyDelegate.delegate?.getPosIdInfoData(posId ?: ""))
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }

        return result
    }

    @JvmStatic
    fun remove(posId: String?, reqId: String?): MultiAdErrorResult? {
        if (posId != null && reqId != null) {
            try {
                // Returns null when the position has no cache or the request was never stored or
                // already evicted.
                return errorCache[posId]?.remove(reqId)

            } catch (e: Exception) {
                AdLogUtils.e(TAG, e)
            }
        }
        return null
    }
}
