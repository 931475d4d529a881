/*
 * Defines the provider authority, method names and Bundle keys that TrackCommonDaoProviderImpl
 * sends and that the provider must answer, with the authority built from the app's package name
 * when the companion is first loaded.
 */
package com.oplus.nearx.track.internal.storage.db.interfaces

import android.net.Uri
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper

class TrackCommonContract {

    companion object {
        private val PACKAGE_NAME: String = GlobalConfigHelper.context.packageName
        private val AUTHORITY: String = "$PACKAGE_NAME.Track.TrackCommonProvider"
        val AUTHORITY_URI: Uri = Uri.parse("content://$AUTHORITY")
    }

    class AppConfig {
        companion object {
            const val METHOD_SAVE = "saveAppConfig"
            const val METHOD_SAVE_CUSTOM_HEAD = "saveCustomHead"
            const val METHOD_QUERY = "queryAppConfig"
            const val EXTRA_PARAM_KEY_APP_ID = "appId"
            const val EXTRA_PARAM_KEY_APP_CONFIG = "appConfig"

            /**
             * Same string as EXTRA_PARAM_KEY_APP_CONFIG, so the config travels under appConfig in
             * both the request and the reply Bundle.
             */
            const val RESULT_PARAM_KEY_APP_CONFIG = "appConfig"

        }
    }

    class AppIds {
        companion object {
            const val METHOD_SAVE = "saveAppIds"
            const val METHOD_QUERY = "queryAppIds"

            const val EXTRA_PARAM_KEY_APP_IDS = "appIds"

            /**
             * The reply key differs from the request key appIds: saves send a JSON string, and
             * queries return a long array.
             */
            const val RESULT_PARAM_KEY_APP_IDS_ARRAY = "appIdsArray"
        }
    }
}
