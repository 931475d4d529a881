/*
 * Names the content provider authority, plus the method strings and Bundle keys that the caller
 * and the provider share for balance counts, so both sides must use these exact values. The
 * authority is derived from the running app's package name.
 */
package com.oplus.nearx.track.internal.storage.db.interfaces

import android.net.Uri
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper

class BalanceEventContract {


    companion object {
        const val EXTRA_COMMON_PARAM_KEY_APP_ID = "appId"
        /**
         * Read once, when the companion is first initialised, so GlobalConfigHelper.context must
         * be set by then, and later changes are not seen; e.g. package com.example gives authority
         * com.example.Track.BalanceEventProvider.
         */
        private val PACKAGE_NAME: String = GlobalConfigHelper.context.packageName
        private val AUTHORITY: String = "$PACKAGE_NAME.Track.BalanceEventProvider"
        val AUTHORITY_URI: Uri = Uri.parse("content://$AUTHORITY")
    }

    class Balance {
        companion object {
            const val METHOD_CLEAN_OVERDUE_BALANCE = "cleanOverdueBalance"
            const val METHOD_REMOVE_BALANCE = "removeBalance"
            const val METHOD_INSERT_BALANCE_UPLOAD_NUM = "insertBalanceUploadCount"
            const val METHOD_INSERT_BALANCE_CREATE_NUM = "insertBalanceCreateCount"
            const val METHOD_QUERY_BALANCE_COMPLETENESS = "queryBalanceCompleteness"
            const val METHOD_QUERY_BALANCE_HASH_COMPLETENESS = "queryBalanceHashCompleteness"
            /**
             * The wire string is queryBalanceRCompleteness, not the constant's name, so a provider
             * matching on text must use this value.
             */
            const val METHOD_QUERY_BALANCE_REALTIME_COMPLETENESS = "queryBalanceRCompleteness"
            const val RESULT_PARAM_KEY_QUERY_BALANCE_COMPLETENESS = "queryBalanceCompletenessData"
            const val RESULT_PARAM_KEY_QUERY_BALANCE_HASH_COMPLETENESS = "queryBalanceHashCompletenessData"
            const val RESULT_PARAM_KEY_QUERY_BALANCE_REALTIME_COMPLETENESS =
                "queryBalanceRCompletenessData"
            const val EXTRA_PARAM_KEY_BALANCE_NUM = "num"
            const val EXTRA_PARAM_KEY_UPLOAD_TYPE = "uploadType"
            const val EXTRA_PARAM_KEY_EVENT_TIME = "eventTime"
            const val EXTRA_PARAM_KEY_BALANCE_LIST = "balanceList"
            /**
             * Spelled isRealtime with a lower-case t, while TrackEventContract uses isRealTime;
             * Bundle keys are case-sensitive, so the two are not interchangeable.
             */
            const val EXTRA_PARAM_KEY_IS_REALTIME = "isRealtime"

        }
    }
}
