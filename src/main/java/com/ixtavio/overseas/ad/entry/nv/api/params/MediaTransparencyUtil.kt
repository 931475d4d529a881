/*
 * Builds a URI-encoded JSON string of request metadata by merging the caller's mediaTransparency
 * map with page and request identifiers into one map, then serializing it.
 */
package com.ixtavio.overseas.ad.entry.nv.api.params

import android.net.Uri
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import org.json.JSONObject

object MediaTransparencyUtil {
    private const val KEY_AD_POS_ID = "adPosId"
    private const val KEY_MODEL_ID = "mid"
    private const val KEY_PAGE_ID = "pid"
    private const val KEY_POS_ID = "posId"

    @JvmStatic
    fun getMediaTransparencyString(reqNativeAdParams: ReqNativeAdParams): String {
        val params = HashMap<String, String>()
        // Copied first, so any mediaTransparency entry using a key set below (pid, mid, posId,
        // mediaReqId, adPosId) is overwritten by the request's own value.
        reqNativeAdParams.mediaTransparency?.let { params.putAll(it) }
        reqNativeAdParams.pageInfo?.let {
            params[KEY_PAGE_ID] = it.pageId.toString()
            params[KEY_MODEL_ID] = it.modelId.toString()
            params[KEY_POS_ID] = it.posId.toString()
        }
        params["mediaReqId"] = reqNativeAdParams.mediaReqId
        params[KEY_AD_POS_ID] = reqNativeAdParams.posId

        return try {
            val jsonObject = JSONObject()
            // HashMap iteration order is unspecified, so the key order inside the JSON can vary
            // between calls.
            for (param in params) {
                jsonObject.put(param.key, param.value)
            }
            // Percent-encodes the JSON text so it can be carried as a single URL component.
            Uri.encode(jsonObject.toString())
        } catch (e: Exception) {
            // Any exception during building or encoding yields an empty string instead of
            // propagating.
            AdLogUtils.w("MediaTransparencyUtil", "getMediaTransparencyString.err:${e.message}")
            ""
        }
    }
}
