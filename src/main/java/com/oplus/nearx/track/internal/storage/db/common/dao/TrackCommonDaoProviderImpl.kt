/*
 * Forwards the common track store's reads and writes to a content provider through
 * ContentResolver.call. Each operation becomes a named method call on
 * TrackCommonContract.AUTHORITY_URI, with its data packed in a Bundle. Objects travel as JSON
 * strings built by AppIds.toJson or AppConfig.toJson and parsed back with AppConfig.fromJson,
 * while id lists come back as a long array. Every method wraps the call in runCatching, so a
 * failing provider, a missing result or a bad JSON string is logged at debug level and never
 * thrown: saves just return, and queries return null.
 */
package com.oplus.nearx.track.internal.storage.db.common.dao

import android.content.Context
import android.os.Bundle
import com.oplus.nearx.track.internal.ext.getLongArraySafely
import com.oplus.nearx.track.internal.ext.getStringSafely
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import com.oplus.nearx.track.internal.storage.db.interfaces.TrackCommonContract
import com.oplus.nearx.track.internal.utils.logger

/**
 * Holds no state besides the context, whose contentResolver carries every call; the arg string
 * passed to call is always null, so all data goes in the extras Bundle.
 */
class TrackCommonDaoProviderImpl(private val context: Context) : TrackCommonDao {

    companion object {
        /**
         * Log tag for every failure message below; it reads TrackCommonDaoRemoteProxy, so search
         * logs for that text rather than for the class name.
         */
        private const val TAG = "TrackCommonDaoRemoteProxy"
    }

    override fun saveAppIds(appIds: AppIds) {
        // Any exception from the resolver or from building the JSON lands in onFailure, and the
        // Bundle the provider returns is ignored, so the caller cannot tell whether the save took
        // effect.
        kotlin.runCatching {
            context.contentResolver
                .call(
                    TrackCommonContract.AUTHORITY_URI,
                    TrackCommonContract.AppIds.METHOD_SAVE,
                    null,
                    Bundle().apply {
                        putString(
                            TrackCommonContract.AppIds.EXTRA_PARAM_KEY_APP_IDS,
                            AppIds.toJson(appIds).toString()
                        )
                    }
                )
        }.onFailure {
            logger.d(TAG, "saveAppIds: error=$it")
        }
    }

    override fun queryAppIds(): Array<Long>? {
        return kotlin.runCatching {
            val bundle = context.contentResolver
                .call(
                    TrackCommonContract.AUTHORITY_URI,
                    TrackCommonContract.AppIds.METHOD_QUERY,
                    null,
                    null
                )
            // A null result Bundle yields null; otherwise the LongArray is boxed into Array<Long>
            // to match the interface, e.g. longArrayOf(1, 2) becomes arrayOf(1L, 2L).
            bundle?.getLongArraySafely(TrackCommonContract.AppIds.RESULT_PARAM_KEY_APP_IDS_ARRAY)
                ?.toTypedArray()
        }.onFailure {
            logger.d(TAG, "queryAppIds: error=$it")
        }.getOrNull()
    }

    /**
     * Sends the id as a long extra and reads the reply's appConfig string; a missing string gives
     * null, and a parse error in fromJson is caught just like a transport error.
     */
    override fun queryAppConfig(appId: Long): AppConfig? {
        return kotlin.runCatching {
            (context.contentResolver.call(
                TrackCommonContract.AUTHORITY_URI,
                TrackCommonContract.AppConfig.METHOD_QUERY,
                null,
                Bundle().apply {
                    putLong(
                        TrackCommonContract.AppConfig.EXTRA_PARAM_KEY_APP_ID,
                        appId
                    )
                }
            ))?.getStringSafely(TrackCommonContract.AppConfig.RESULT_PARAM_KEY_APP_CONFIG)
                ?.let {
                    AppConfig.fromJson(it)
                }
        }.onFailure {
            logger.d(TAG, "queryAppConfig: error=$it")
        }.getOrNull()
    }

    override fun saveAppConfig(appConfig: AppConfig) {
        kotlin.runCatching {
            context.contentResolver
                .call(
                    TrackCommonContract.AUTHORITY_URI,
                    TrackCommonContract.AppConfig.METHOD_SAVE,
                    null,
                    Bundle().apply {
                        putString(
                            TrackCommonContract.AppConfig.EXTRA_PARAM_KEY_APP_CONFIG,
                            AppConfig.toJson(appConfig).toString()
                        )
                    }
                )
        }.onFailure {
            logger.d(TAG, "saveAppConfig: error=$it")
        }

    }

    /**
     * Same payload and key as saveAppConfig; only the method name differs, so any difference in
     * effect comes from how the provider handles METHOD_SAVE_CUSTOM_HEAD.
     */
    override fun saveCustomHead(appConfig: AppConfig) {
        kotlin.runCatching {
            context.contentResolver
                .call(
                    TrackCommonContract.AUTHORITY_URI,
                    TrackCommonContract.AppConfig.METHOD_SAVE_CUSTOM_HEAD,
                    null,
                    Bundle().apply {
                        putString(
                            TrackCommonContract.AppConfig.EXTRA_PARAM_KEY_APP_CONFIG,
                            AppConfig.toJson(appConfig).toString()
                        )
                    }
                )
        }.onFailure {
            logger.d(TAG, "saveCustomHead: error=$it")
        }
    }
}
