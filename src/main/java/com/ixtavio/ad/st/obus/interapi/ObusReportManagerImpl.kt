/*
 * Sets up the TrackApi tracking library and reports event maps to it under one app id and one
 * event group. init does the global static setup first, then decrypts the stored key and secret
 * and configures the instance for APP_ID. onEvent depends on that instance being configured. It
 * drops empty values, requires a dataType entry, and sends the remaining pairs as JSON properties.
 */
package com.ixtavio.ad.st.obus.interapi

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.TrackApiHelper
import com.ixtavio.acs.st.utils.LogUtil
import com.ixtavio.ad.st.obus.api.IObusReportManager
import com.ixtavio.ovad.nt.crypt.EncryptUtils
import java.util.LinkedHashMap
import org.json.JSONException
import org.json.JSONObject

object ObusReportManagerImpl : IObusReportManager {

    private const val TAG = "ObusReportManagerImpl"
    private const val APP_ID = 0L
    private const val EVENT_GROUP = "opocs"

    /**
     * Key and secret are stored encrypted and are decrypted by EncryptUtils in init; they are
     * never passed to TrackApi as stored.
     */
    private const val APP_KEY = "Wj4R+A=="
    private const val APP_SECRET = "BjU2fW9TsTfDiDdCNxmwx6MdDiJbr4ib5Ko8b8UvLQT="

    override fun init(context: Context, region: String?) {
        LogUtil.i(TAG, "OBus init region:$region enableLog:${LogUtil.isAdLogOpen()}")
        // A null region falls back to the region reported by TrackApiHelper.
        val region = region ?: TrackApiHelper.getRegion()
        val staticConfig = TrackApi.StaticConfig.Builder(region)
            .enableLog(LogUtil.isAdLogOpen())
            .build()
        // The static configuration must be applied before the per-instance init below, which uses
        // the same library state.
        TrackApi.staticInitIfUninitialized(context.applicationContext as Application, staticConfig)

        val appKey = EncryptUtils.executeDecryptStringV3(APP_KEY, 0)
        val appSecret = EncryptUtils.executeDecryptStringV3(APP_SECRET, 0)
        val config =
            TrackApi.Config.Builder(appKey, appSecret).build()
        TrackApi.getInstance(APP_ID).init(config)
    }

    @Throws(JSONException::class)
    override fun onEvent(context: Context, eventMap: Map<String, String>) {
        // LinkedHashMap keeps the caller's key order, and entries whose value is empty are left
        // out of the reported properties.
        val filteredMap = LinkedHashMap<String, String>()
        for ((key, value) in eventMap) {
            if (!TextUtils.isEmpty(value)) {
                filteredMap[key] = value
            }
        }
        val properties = JSONObject(filteredMap)
        // dataType is read from the unfiltered map, so an empty dataType passes this null check
        // even though it was removed from properties.
        val dataType = eventMap["dataType"]

        if (dataType == null) {
            LogUtil.e(TAG, "onEvent: missing required dataType! properties=$properties")
            return
        }
        if (LogUtil.isAdLogOpen()) {
            val formattedProperties = properties.toString(2)
            LogUtil.d(
                TAG, "Reporting event: \ndataType=$dataType, \neventMap=$eventMap, \nproperties=$formattedProperties"
            )
        }
        // Dashes in the event name become underscores, so "ad-click" is tracked as "ad_click".
        TrackApi.getInstance(APP_ID).track(
            EVENT_GROUP,
            dataType.replace("-", "_"),
            properties
        )
    }
}
