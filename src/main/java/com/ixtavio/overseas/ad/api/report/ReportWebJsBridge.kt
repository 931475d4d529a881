/*
 * Exposes a small JSON call API to an H5 feedback/report page loaded in a WebView, registered
 * under the name in AD_FEEDBACK_REPORT_JS_NAME. Both callApi overloads trim the method name and
 * hand it to dispatchCallApi, which routes to one payload builder per supported method. Every
 * builder wraps its result in bridgeResponseJson, so the page always gets an object with code,
 * message and data. UI work (toasts, closing the page) is posted to the main looper through
 * mainHandler, so the reply to the page is returned before that work runs.
 */
package com.ixtavio.overseas.ad.api.report

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.OSPropertyTool
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.overseas.ad.api.utils.AdFeedbackReportHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.widget.ToastHelper
import com.ixtavio.overseas.ad.cmn.base.R
import org.json.JSONObject

/**
 * context may be null; each payload then falls back to empty strings or an error code instead of
 * throwing.
 */
class ReportWebJsBridge(
    private val context: Context?,
    private val reportAdInfoJson: String?,
    /** `null` 时 closePage 退化为 finish Activity */
    private val onClosePage: (() -> Unit)? = null,
) {

    /**
     * JavascriptInterface methods are called on a WebView background thread, so toasts and
     * finish() must be posted through this main-looper handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 统一响应返回 Json */
    private fun bridgeResponseJson(code: Int, message: String, data: JSONObject): String {
        // JSONObject.put returns the same object, so the chain builds one envelope, for example
        // {"code":0,"message":"call success","data":{...}}.
        val out = JSONObject()
            .put("code", code)
            .put("message", message)
            .put("data", data)
            .toString()
        AdLogUtils.d(TAG, "bridgeResponseJson -> H5: $out")
        return out
    }

    /**
     * H5 通过 appJsBridge.callApi(method) 调用，method 会先 trim 再分发。
     */
    @JavascriptInterface
    fun callApi(method: String): String {
        AdLogUtils.d(
            TAG,
            "callApi overload hit: callApi(method). method='$method', thread=${Thread.currentThread().name}"
        )
        // Trimming lets " closePage " from the page still match the exact string cases in
        // dispatchCallApi.
        val m = method.trim()
        return dispatchCallApi(m, null)
    }

    /**
     * 带参数的重载，paramsJson 为 H5 传入的参数字符串。
     */
    @JavascriptInterface
    fun callApi(method: String, paramsJson: String?): String {
        AdLogUtils.d(
            TAG,
            "callApi overload hit: callApi(method, paramsJson). method='$method', " +
                "paramsJson=$paramsJson, thread=${Thread.currentThread().name}"
        )
        val m = method.trim()
        return dispatchCallApi(m, paramsJson)
    }

    /**
     * paramsJson is only used by showToast; the other methods ignore it.
     */
    private fun dispatchCallApi(method: String, paramsJson: String?): String {
        AdLogUtils.d(
            TAG,
            "H5 page used appJsBridge Method to callApi('$method')" +
                (paramsJson?.takeIf { it.isNotBlank() }?.let { ", paramsJson=$it" } ?: "")
        )
        // Matching is exact and case-sensitive, so "ClosePage" falls to else and returns code -1
        // with an empty data object.
        return when (method) {
            "closePage" -> closePagePayload()
            "showToast" -> showToastPayload(paramsJson)
            "getLocale" -> getRegionPayload()
            "getReportInfo" -> getReportInfoPayload()
            "getAppInfo" -> getAppInfoPayload()
            "getDeviceInfo" -> getDeviceInfoPayload()
            "getOpenId" -> getOpenIdPayload()
            else -> bridgeResponseJson(
                code = CODE_UNKNOWN_METHOD,
                message = "unknown method: $method",
                data = JSONObject()
            )
        }
    }

    // ==================== closePage() ====================

    private fun closePagePayload(): String {
        // The post only queues the work; the success reply below is returned before the toast
        // shows or the page closes, and exceptions inside the post are only logged.
        mainHandler.post {
            try {
                context?.let { ctx ->
                    ToastHelper.show(ctx, ctx.getString(R.string.ad_feedback_thanks))
                }
                // invoke() returns Unit, which is non-null, so the Activity is finished only when
                // no onClosePage callback was given; a non-Activity context just gets the toast.
                onClosePage?.invoke() ?: (context as? Activity)?.finish()
            } catch (e: Exception) {
                AdLogUtils.e(TAG, "closePage Exception", e)
            }
        }
        return bridgeResponseJson(CODE_SUCCESS, MSG_SUCCESS, JSONObject())
    }

    // ==================== showToast(params: { text: string, duration: number }) ====================

    private fun showToastPayload(paramsJson: String?): String {
        AdLogUtils.d(TAG, "showToast: raw paramsJson from H5 = $paramsJson")
        val params = parseShowToastParamsJson(paramsJson)
        val textExtra = params?.opt("text")
        val durationExtra = params?.opt("duration")
        AdLogUtils.d(
            TAG,
            "showToast after parse: paramsNull=${params == null}, " +
                "textRaw=$textExtra, durationRaw=$durationExtra"
        )
        // A missing, blank or whitespace-only text becomes DEFAULT_TOAST_TEXT.
        val text = params?.optString("text", "")?.trim().orEmpty()
            .ifEmpty { DEFAULT_TOAST_TEXT }
        // Null params (blank, "undefined" or invalid JSON) or a missing duration give 1.0 second.
        val durationSec = params?.optDouble("duration", 1.0) ?: 1.0
        // Seconds become clamped milliseconds: 2.5 gives 2500, 0.3 gives 300 then 800, 60 gives
        // 60000 then 30000.
        val durationMs = (durationSec * 1000).toLong().coerceIn(MIN_TOAST_MS, MAX_TOAST_MS)
        AdLogUtils.d(
            TAG,
            "showToast: the text from H5 page is $text; the duration from H5 page is $durationSec second(s)"
        )

        // The application context is used for the toast, so it does not depend on the page's
        // Activity still being alive when the post runs.
        val appContext = context?.applicationContext
        // With no context, nothing is posted and code -2 is returned.
        if (appContext == null) {
            AdLogUtils.w(TAG, "showToast: context is null, skip")
            return bridgeResponseJson(
                code = CODE_TOAST_CONTEXT_NULL,
                message = "context is null",
                data = JSONObject()
            )
        }

        mainHandler.post {
            try {
                ToastHelper.show(appContext, text, durationMs)
                AdLogUtils.d(TAG, "showToast: text=$text durationMs=$durationMs")
            } catch (e: Exception) {
                AdLogUtils.e(TAG, "showToast", e)
            }
        }

        // Echoes the resolved text and the unclamped seconds, not durationMs.
        val data = JSONObject()
            .put("text", text)
            .put("durationSec", durationSec)
        return bridgeResponseJson(CODE_SUCCESS, MSG_SUCCESS, data)
    }

    /**
     * 空串或 "undefined" 直接返回 null；JSON 解析失败时记录日志并返回 null，
     * 由调用方走默认 text/duration。
     */
    private fun parseShowToastParamsJson(paramsJson: String?): JSONObject? {
        // Null or blank input returns null before any parsing.
        val raw = paramsJson?.takeIf { it.isNotBlank() } ?: return null
        // Matches "undefined" in any letter case, which a page can send when no parameter object
        // was supplied.
        if (raw.equals("undefined", ignoreCase = true)) return null
        return runCatching { JSONObject(raw) }
            .onFailure { AdLogUtils.e(TAG, "showToast: JSON parse failed, paramsJson=$raw", it) }
            .getOrNull()
    }

    // ==================== getLocale() ====================

    private fun getRegionPayload(): String {
        // Region is an empty string when context is null.
        val region = context?.let { RegionTool.getRegion(it) } ?: ""
        val data = JSONObject().put("region", region)
        return bridgeResponseJson(CODE_SUCCESS, MSG_SUCCESS, data)
    }

    // ==================== getReportInfo() ====================

    /** 为空、无法解析，或 `complain_details` 缺失/为空时，改用 `buildReportAdInfoJson(null)`。 */
    private fun getReportInfoPayload(): String {
        // A parse error is caught here, so malformed reportAdInfoJson behaves the same as a
        // missing one.
        val json = runCatching {
            reportAdInfoJson?.takeIf { it.isNotBlank() }?.let { JSONObject(it) }
        }.getOrNull()
        val data = when {
            json == null -> JSONObject(AdFeedbackReportHelper.buildReportAdInfoJson(null))
            shouldUseDefaultReportPayload(json) -> JSONObject(AdFeedbackReportHelper.buildReportAdInfoJson(null))
            else -> json
        }
        return bridgeResponseJson(CODE_SUCCESS, MSG_SUCCESS, data)
    }

    /**
     * Examples: {} gives true, {"complain_details":{}} gives true, and {"complain_details":"x"}
     * gives true because optJSONObject returns null for a non-object value.
     */
    private fun shouldUseDefaultReportPayload(o: JSONObject): Boolean {
        if (o.length() == 0) return true
        val cd = o.optJSONObject("complain_details") ?: return true
        return cd.length() == 0
    }

    // ==================== getAppInfo() ====================

    private fun getAppInfoPayload(): String {
        val ctx = context
        val packageName = ctx?.packageName ?: ""
        // getPackageInfo can throw NameNotFoundException; runCatching turns that, or a null
        // context, into 0.
        val appVersionCode = runCatching {
            ctx?.packageManager?.getPackageInfo(packageName, 0)?.let { info ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode
                else @Suppress("DEPRECATION") info.versionCode.toLong()
            }
        }.getOrNull() ?: 0L
        val data = JSONObject()
            .put("packageName", packageName)
            .put("appVersionCode", appVersionCode)
        return bridgeResponseJson(CODE_SUCCESS, MSG_SUCCESS, data)
    }

    // ==================== getDeviceInfo() ====================

    private fun getDeviceInfoPayload(): String {
        val romVersion = resolveRomVersionForBridge()
        val data = JSONObject()
            .put("brand", Build.BRAND ?: "")
            .put("model", Build.MODEL ?: "")
            .put("version", Build.VERSION.RELEASE ?: "")
            .put("versionCode", Build.VERSION.SDK_INT)
            .put("romVersion", romVersion)
        return bridgeResponseJson(CODE_SUCCESS, MSG_SUCCESS, data)
    }

    private fun resolveRomVersionForBridge(): String {
        // An exception, null or blank value from OSPropertyTool falls back to Build.DISPLAY, then
        // to an empty string.
        val fromTool = runCatching { OSPropertyTool.getCOSVerName() }
            .getOrNull()
            ?.trim()
            .orEmpty()
        return fromTool.ifEmpty { Build.DISPLAY ?: "" }
    }

    // ==================== getOpenId() ====================

    private fun getOpenIdPayload(): String {
        // Always returns the fixed DEFAULT_OPEN_ID, whatever the context or params.
        val data = JSONObject().put("openId", DEFAULT_OPEN_ID)
        return bridgeResponseJson(CODE_SUCCESS, MSG_SUCCESS, data)
    }

    companion object {
        private const val TAG: String = "ReportWebJsBridge"

        private const val MSG_SUCCESS = "call success"

        private const val CODE_SUCCESS = 0
        private const val CODE_UNKNOWN_METHOD = -1
        private const val CODE_TOAST_CONTEXT_NULL = -2

        /**
         * Bounds used to clamp the showToast duration after it is converted to milliseconds.
         */
        private const val MIN_TOAST_MS = 800L
        private const val MAX_TOAST_MS = 30_000L
        private const val DEFAULT_TOAST_TEXT = "Operation failed"

        /**
         * Public so the WebView setup can register this bridge under the same name that the page
         * calls as appJsBridge.callApi.
         */
        const val AD_FEEDBACK_REPORT_JS_NAME: String = "appJsBridge"

        /** 固定返回的默认 openId */
        private const val DEFAULT_OPEN_ID: String = "//"
    }
}
