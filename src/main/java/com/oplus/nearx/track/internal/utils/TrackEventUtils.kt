/*
 * Converts stored track events between JSON and five typed entity classes, and maps between those
 * classes and their upload-type and net-type codes. The upload type picks the family (real-time,
 * timing or hash). The net type then splits timing and hash into all-net and Wi-Fi variants;
 * real-time has a single class. The class-to-code lookups reverse the code-to-class selection for
 * the five known classes. A separate helper returns a copy of an event payload with some head
 * fields removed.
 */
package com.oplus.nearx.track.internal.utils

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import org.json.JSONObject

internal object TrackEventUtils{
    private const val TAG = "TrackExt"

    /**
     * Any exception, such as malformed JSON or a failing constructor, is caught by runCatching and
     * turned into null. Missing fields fall back to defaults: all-net for netType, TIMING for
     * uploadType, BIZ for dataType and 0 for eventCacheStatus.
     */
    fun fromJson(jsonString: String): ITrackEvent? = kotlin.runCatching {
        JSONObject(jsonString).run {
            val _id = optLong("")
            val data = optString("data")
            val eventTime = optLong("eventTime")
            val netType = optInt("netType", EventNetType.NET_TYPE_ALL_NET.value())
            val uploadType = optInt("uploadType", UploadType.TIMING.value())
            val encryptType = optInt("encryptType")
            val dataType = optInt("dataType", DataType.BIZ.value())
            val eventCacheStatus = optInt("eventCacheStatus", 0)
            // Any netType other than the all-net value counts as Wi-Fi, so an unrecognised net
            // code lands in a Wi-Fi class.
            val isAllNet = netType == EventNetType.NET_TYPE_ALL_NET.value()
            return when (uploadType) {
                UploadType.REALTIME.value() -> {
                    // Real-time events ignore netType. Note that the dataType value is passed
                    // through the parameter named dateType.
                    TrackEventRealTime(_id, data, eventTime, encryptType = encryptType, dateType = dataType, eventCacheStatus = eventCacheStatus)
                }
                UploadType.TIMING.value() -> {
                    if (isAllNet) {
                        TrackEventAllNet(_id, data, eventTime, encryptType = encryptType, dateType = dataType, eventCacheStatus = eventCacheStatus)
                    } else {
                        TrackEventWifi(_id, data, eventTime, encryptType = encryptType, dateType = dataType, eventCacheStatus = eventCacheStatus)
                    }
                }
                UploadType.HASH.value() -> {
                    if (isAllNet) {
                        TrackEventHashAllNet(_id, data, eventTime, encryptType = encryptType, dateType = dataType, eventCacheStatus = eventCacheStatus)
                    } else {
                        TrackEventHashWifi(_id, data, eventTime, encryptType = encryptType, dateType = dataType, eventCacheStatus = eventCacheStatus)
                    }
                }
                else -> {
                    // An unknown upload type yields null here, whereas getEventClazz falls back to
                    // a timing class for the same input.
                    logger.w(TAG, "return null uploadType=[$uploadType] is wrong")
                    null
                }
            }
        }
    }.getOrNull()

    /**
     * Writes every field that fromJson reads, plus netType and isRealTime. fromJson never reads
     * isRealTime, so it does not affect which class is rebuilt.
     */
    fun toJson(event: ITrackEvent): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("", event.get_id())
        jsonObject.put("data", event.getData())
        jsonObject.put("eventTime", event.getEventTime())
        jsonObject.put("netType", event.getNetType())
        jsonObject.put("isRealTime", event.isRealTime())
        jsonObject.put("uploadType", event.getUploadType())
        jsonObject.put("encryptType", event.getEncryptType())
        jsonObject.put("dataType", event.getDataType())
        jsonObject.put("eventCacheStatus", event.getEventCacheStatus())
        return jsonObject
    }

    /**
     * Follows the same selection rule as fromJson but returns the class rather than an instance.
     * An unknown uploadType, for example 99 with the all-net code, falls back to TrackEventAllNet
     * instead of failing.
     */
    fun getEventClazz(netType: Int, uploadType: Int): Class<out ITrackEvent> {
        val isAllNet = netType == EventNetType.NET_TYPE_ALL_NET.value()
        return when (uploadType) {
            UploadType.REALTIME.value() -> TrackEventRealTime::class.java
            UploadType.TIMING.value() -> if (isAllNet) {
                TrackEventAllNet::class.java
            } else {
                TrackEventWifi::class.java
            }
            UploadType.HASH.value() -> {
                if (isAllNet) {
                    TrackEventHashAllNet::class.java
                } else {
                    TrackEventHashWifi::class.java
                }
            }
            else -> {
                logger.w(TAG, "return TrackEventAllNet or TrackEventWifi when uploadType=[$uploadType] is wrong")
                if (isAllNet) {
                    TrackEventAllNet::class.java
                } else {
                    TrackEventWifi::class.java
                }
            }
        }
    }

    /**
     * Both hash classes map to HASH, and both timing classes map to TIMING. Any other class is
     * reported as TIMING.
     */
    fun getUploadTypeByClazz(clazz: Class<out ITrackEvent>): Int {
        return when (clazz) {
            TrackEventRealTime::class.java -> UploadType.REALTIME.value()
            TrackEventHashAllNet::class.java -> UploadType.HASH.value()
            TrackEventHashWifi::class.java -> UploadType.HASH.value()
            TrackEventAllNet::class.java -> UploadType.TIMING.value()
            TrackEventWifi::class.java -> UploadType.TIMING.value()
            else -> {
                logger.w(TAG, "return TIMING when clazz=[$clazz] is wrong")
                UploadType.TIMING.value()
            }
        }
    }

    fun getEventNetTypeByClazz(clazz: Class<out ITrackEvent>): Int {
        return when (clazz) {
            // TrackEventRealTime has no Wi-Fi variant, so it always reports all-net. A real-time
            // class chosen with a Wi-Fi netType therefore reads back as all-net here.
            TrackEventRealTime::class.java -> EventNetType.NET_TYPE_ALL_NET.value()
            TrackEventHashAllNet::class.java -> EventNetType.NET_TYPE_ALL_NET.value()
            TrackEventHashWifi::class.java -> EventNetType.NET_TYPE_WIFI.value()
            TrackEventAllNet::class.java -> EventNetType.NET_TYPE_ALL_NET.value()
            TrackEventWifi::class.java -> EventNetType.NET_TYPE_WIFI.value()
            else -> {
                logger.w(TAG, "return all_net when clazz=[$clazz] is wrong")
                EventNetType.NET_TYPE_ALL_NET.value()
            }
        }
    }

    fun getTrackSafeData(dataJson: JSONObject): JSONObject {
        // Serialising and reparsing gives a copy, so the removals below leave the caller's
        // dataJson untouched, including its nested head object.
        val tempJsonObject = JSONObject(dataJson.toString())

        // If there is no head object, or head is not a JSON object, the copy is returned
        // unchanged. Keys that are absent are simply skipped by remove.
        tempJsonObject.optJSONObject("head")?.run {
            remove("\$client_id")
            remove("\$app_uuid")
            remove("\$carrier")
            remove("\$rom_version")
        }
        return tempJsonObject
    }
}
