/*
 * Builds the query string and ad-detail JSON for an ad complaint page, then opens it through
 * AdFeedbackReportWebActivity. launchReportPage is the entry point. It stops if there is no
 * context. Otherwise it adds the parameters from buildReportParams to the strategy URL through
 * appendQueryParams, turns the ad into JSON with buildReportAdInfoJson, and passes both strings to
 * the activity. Nothing is cached, and a null ad still opens the page with empty fields.
 */
package com.ixtavio.overseas.ad.api.utils

import android.content.Context
import android.net.Uri
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.report.AdFeedbackReportWebActivity
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Ad feedback report helper.
 * Builds report params and launches the H5 report page via new Activity (AdFeedbackReportWebActivity).
 */
object AdFeedbackReportHelper {

    private const val TAG = "AdFeedbackReportHelper"

    private const val PARAM_COLOR = "color"
    private const val PARAM_BIZ_SCENE_ID = "bizSceneId"
    private const val PARAM_REPORT_TYPE = "reportType"
    private const val PARAM_REPORT_ID = "reportId"
    private const val PARAM_LANG = "lang"
    private const val PARAM_BIZ_ID = "bizId"

    /**
     * These values are sent on every report whatever the ad; only reportId and lang change from
     * call to call.
     */
    private const val VALUE_COLOR = "FF247CFF"
    private const val VALUE_BIZ_SCENE_ID = "1800"
    private const val VALUE_REPORT_TYPE = "ad"
    private const val VALUE_BIZ_ID = "18"

    /**
     * 构建广告信息的 JSON 字符串（complain_details）。
     * 各字段为 null 时写入空串，避免出现 null 写入 JSON。
     */
    @JvmStatic
    fun buildReportAdInfoJson(adData: IAdData?): String {
        // Null and blank strings both become empty, so a title of "  " is written as "" and not as
        // whitespace.
        val id = adData?.id.takeIf { !it.isNullOrBlank() } ?: ""
        val posId = adData?.posId.takeIf { !it.isNullOrBlank() } ?: ""
        val title = adData?.title.takeIf { !it.isNullOrBlank() } ?: ""
        val adDesc = adData?.adDesc.takeIf { !it.isNullOrBlank() } ?: ""
        // Only null is replaced here; a blank video URL is written unchanged.
        val videoUrl = adData?.structuredVideoUrl ?: ""
        val targetUrl = adData?.targetUrl.takeIf { !it.isNullOrBlank() } ?: ""
        val advertiser = adData?.advertiser.takeIf { !it.isNullOrBlank() } ?: ""
        // The icon goes into an array of at most one entry, so a missing or blank picUrl gives []
        // and not [""].
        val iconUrl = adData?.picUrl?.takeIf { it.isNotBlank() }
        val imageUrlArray = JSONArray().apply {
            iconUrl?.let { put(it) }
        }
        val complainDetails = JSONObject()
            .put("ad_id", id)
            .put("ad_space", posId)
            .put("ad_headline", title)
            .put("ad_copy", adDesc)
            .put("ad_video", videoUrl)
            .put("ad_image_url", imageUrlArray)
            .put("target_url", targetUrl)
            .put("ad_source", advertiser)
        // A null adData still yields {"complain_details":{...}}, with every string field "" and
        // ad_image_url [].
        return JSONObject().put("complain_details", complainDetails).toString()
    }

    /**
     * Build query params from ad data (id as reportId, fixed values for color, bizSceneId, etc.).
     */
    private fun buildReportParams(adData: IAdData?): Map<String, String> {
        // A null or blank id becomes "", which appendQueryParams then drops, so the URL has no
        // reportId at all.
        val reportId = adData?.id?.takeIf { it.isNotBlank() }
        // mapOf keeps insertion order, so the parameters appear in the URL as listed here; lang is
        // the device default's language tag, e.g. en-US.
        return mapOf(
            PARAM_COLOR to VALUE_COLOR,
            PARAM_BIZ_SCENE_ID to VALUE_BIZ_SCENE_ID,
            PARAM_REPORT_TYPE to VALUE_REPORT_TYPE,
            PARAM_REPORT_ID to (reportId ?: ""),
            PARAM_LANG to Locale.getDefault().toLanguageTag(),
            PARAM_BIZ_ID to VALUE_BIZ_ID
        )
    }

    /**
     * Append query params to base URL, skipping blank values.
     */
    private fun appendQueryParams(baseUrl: String, params: Map<String, String>): String {
        val uri = Uri.parse(baseUrl)
        val builder = uri.buildUpon()
        // Any query parameters already in baseUrl are kept and these come after them; Uri.Builder
        // percent-encodes both keys and values.
        params.forEach { (k, v) ->
            if (v.isNotBlank()) {
                builder.appendQueryParameter(k, v)
            }
        }
        return builder.build().toString()
    }

    /**
     * Launch report page in a new Activity.
     * No-op if context is null; an empty URL is passed on when urlFromStrategy is invalid (Activity handles empty URL).
     *
     * @param context        Context; null => logs a warning and returns.
     * @param urlFromStrategy URL from strategy; null/blank => Activity shows error/empty UI.
     * @param adData         Ad data for reportId and params.
     */
    @JvmStatic
    fun launchReportPage(context: Context?, urlFromStrategy: String?, adData: IAdData?) {
        if (context == null) {
            AdLogUtils.w(TAG, "launchReportPage: context is null")
            return
        }
        // URL 为空或 null：仍启动页面，由 Activity 内展示错误/空白态
        val reportUrl = if (!urlFromStrategy.isNullOrBlank()) {
            val params = buildReportParams(adData)
            appendQueryParams(urlFromStrategy, params)
        } else {
            AdLogUtils.d(TAG, "launchReportPage: urlFromStrategy empty, Activity will show error UI")
            ""
        }
        // The ad JSON is built even when reportUrl is empty, so the activity always gets the ad
        // details.
        val adInfoJson = buildReportAdInfoJson(adData)
        AdLogUtils.d(TAG, "launchReportPage: url=$reportUrl")
        // An exception from start is logged and swallowed, so the caller never sees it.
        try {
            AdFeedbackReportWebActivity.start(context, reportUrl, adInfoJson)
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "launchReportPage error", e)
        }
    }
}
