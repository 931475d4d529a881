/*
 * Lists the authority, method names and Bundle keys for event storage calls to the provider at the
 * package's Track.TrackEventProvider authority. They are grouped by TrackEvent for event rows and
 * TrackBean for flushing with a single bean.
 */
package com.oplus.nearx.track.internal.storage.db.interfaces

import android.net.Uri
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper

class TrackEventContract {

    companion object {
        const val EXTRA_COMMON_PARAM_KEY_APP_ID = "appId"
        /**
         * Resolved once, on the companion's first initialisation, from GlobalConfigHelper.context;
         * const vals are inlined at compile time and do not trigger this, but reading
         * AUTHORITY_URI does, so the context must exist by then.
         */
        private val PACKAGE_NAME: String = GlobalConfigHelper.context.packageName
        private val AUTHORITY: String = "$PACKAGE_NAME.Track.TrackEventProvider"
        val AUTHORITY_URI: Uri = Uri.parse("content://$AUTHORITY")
    }

    class TrackEvent {

        companion object {

            const val METHOD_INSERT_EVENT = "insertEvent"
            const val METHOD_QUERY_EVENT = "queryEvent"
            const val METHOD_QUERY_EVENT_COUNT = "queryEventCount"
            const val METHOD_FLUSH = "flush"
            const val METHOD_FLUSH_CHECK = "flushCheck"
            const val METHOD_REMOVE_EVENT = "removeEvent"
            const val METHOD_UPDATE_EVENT_CACHE_STATUS = "updateEventCacheStatus"


            /**
             * queryData and count are keys read from the provider's reply Bundle, while the EXTRA
             * keys go into the request.
             */
            const val RESULT_PARAM_KEY_QUERY_DATA = "queryData"
            const val EXTRA_PARAM_KEY_LIMIT = "limit"
            const val EXTRA_PARAM_KEY_START_INDEX = "startIndex"
            const val EXTRA_PARAM_KEY_ID_LIST = "idList"
            const val EXTRA_PARAM_KEY_ID = "_id"
            const val RESULT_PARAM_KEY_RESULT_COUNT = "count"
            const val EXTRA_PARAM_KEY_IS_REALTIME = "isRealTime"
            const val EXTRA_PARAM_KEY_UPLOAD_TYPE = "uploadType"
            const val EXTRA_PARAM_KEY_EVENT_NET_TYPE = "eventNetType"
            const val EXTRA_PARAM_KEY_DATA_TYPE = "dataType"
            const val EXTRA_PARAM_KEY_EVENT_LIST = "eventList"
            const val EXTRA_PARAM_KEY_EVENT_CACHE_STATUS = "eventCacheStatus"
            /**
             * Same text, num, as BalanceEventContract's count key; keys are scoped to each call's
             * Bundle, so the overlap does not clash.
             */
            const val EXTRA_PARAM_KEY_UPLOAD_NUM = "num"
        }
    }


    class TrackBean {

        companion object {

            /**
             * Uses the same authority as TrackEvent but sends its payload under the trackBean key.
             */
            const val METHOD_FLUSH_WITH_TRACK_BEAN = "flushWithTrackBean"

            const val EXTRA_PARAM_KEY_TRACK_BEAN = "trackBean"
        }
    }

}
