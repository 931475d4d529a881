/*
 * Connects the host app's ad SDK with a separate debug assistant app through content provider
 * calls that go both ways. For outgoing calls, it first confirms that the assistant package is
 * installed, enabled by cloud config and accepted by CallerVerifier. It then calls the assistant's
 * provider with an encrypted method name, either to learn whether debug logging should be on or to
 * fetch a forced-pull config for one ad position. For incoming calls, handleProviderCall verifies
 * the caller and sends a method string to a handler. The handler reads or changes DebugInspector
 * switches, stored init data, strategy data or channel init status, and always returns a Bundle
 * holding "success" and, on failure, "error". init does its checks once per process on an IO
 * coroutine, and the installed check is cached after its first use.
 */
package com.ixtavio.overseas.ad.internal.assistant

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.assitant.AdAssistantHelper
import com.ixtavio.overseas.ad.api.inspect.DebugInspector
import com.ixtavio.overseas.ad.api.inspect.OvAdDebugManager
import com.ixtavio.overseas.ad.api.inspect.record.IDebugCommonInfoRecord
import com.ixtavio.overseas.ad.api.utils.OvAdAssistantLogger
import com.ixtavio.overseas.ad.api.utils.SdkVersionUtil
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.CloudJsonConfigDelegate
import com.ixtavio.overseas.ad.internal.assistant.recorder.CommonInfoRecordForAssistant
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import kotlin.LazyThreadSafetyMode

/**
 * Singleton whose only mutable state is the init flag, the cached installed check and the pending
 * delayed log close; every other method reads fresh data each time it is called.
 */
internal object AdAssistantManagerImpl {

    private const val TAG = "AdAssistantManagerImpl"

    /**
     * Read once when the object is first touched and shared by three things: the installed-package
     * lookup, signature verification and the provider authority below.
     */
    private val debugAssistantPackage = CallerVerifier.getDebugAssistantPackage()
    private val providerAuthority = "$debugAssistantPackage.AdAssistantProvider"

    /**
     * Volatile so that a write made by init on one thread is seen by later init calls on other
     * threads. Once it is true, init never launches another check.
     */
    @Volatile
    private var initialized = false

    @Volatile
    private var pendingCloseLogJob: Job? = null

    /**
     * The package lookup runs at most once, on first access. Its answer is then kept for the life
     * of the process, so installing or removing the assistant afterwards is not noticed until a
     * restart.
     */
    private val debugAssistantInstalledLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        queryDebugAssistantInstalled()
    }

    /**
     * Public entry for ad loading code. A null result means the assistant supplies no override for
     * this position, for any of the reasons listed in getConfigFromDebugAssistant.
     */
    fun getAdPosConfig(adPosId: String): Map<String, String>? {
        return getConfigFromDebugAssistant(adPosId)
    }

    /**
     * Returns the cached lookup, so only the first call pays for the PackageManager query.
     */
    fun isDebugAssistantInstalled(): Boolean {
        return debugAssistantInstalledLazy.value
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
     * is turned into false here. A null app context makes the !! throw, and that is caught the
     * same way, so this never throws and returns false whenever the lookup cannot finish.
     */
    private fun queryDebugAssistantInstalled(): Boolean {
        val isInstalled = try {
            val context = ContextHelper.getAppContext()!!
            context.packageManager.getPackageInfo(debugAssistantPackage, 0)
            true
        } catch (e: Exception) {
            OvAdAssistantLogger.w(TAG, "check isDebugAssistantInstalled err!!", e)
            false
        }
        OvAdAssistantLogger.d(TAG, "isDebugAssistantInstalled: $isInstalled")
        return isInstalled
    }

    /**
     * True only when all three hold: installed, enabled by cloud config and signature verified.
     * The cloud flag and the signature check are computed before the && on every call, while the
     * installed flag comes from the cache. For example, installed=true, cloud=false and
     * signature=true gives false.
     */
    fun checkDebugAssistantOk(context: Context?): Boolean {
        val enableByCloudConfig = CloudJsonConfigDelegate.checkAdAssistantEnable()
        // verifyDebugAssistantSignature catches its own exceptions, so a null context here yields
        // false instead of a crash.
        val verifyDebugAssistantSignature = verifyDebugAssistantSignature(context)
        val result = isDebugAssistantInstalled() && enableByCloudConfig && verifyDebugAssistantSignature
        OvAdAssistantLogger.d(
            TAG,
            "checkDebugAssistantOk  ===> $result enableByCloudConfig:$enableByCloudConfig isDebugAssistantInstalled:${isDebugAssistantInstalled()} verifyDebugAssistantSignature:$verifyDebugAssistantSignature"
        )
        return result
    }

    /**
     * Asks the assistant whether logging should be on. first tells whether the call succeeded and
     * second is the assistant's log_enabled value. Every failure path gives (false, false), so
     * init can tell "assistant says off" (true, false) apart from "could not ask" (false, false).
     */
    private fun checkLogEnabled(context: Context): Pair<Boolean, Boolean> {
        return try {
            val runtimeUri = Uri.parse("content://${providerAuthority}")

            val extras = Bundle().apply {
                // The host package name is sent so the assistant can answer for this particular
                // app.
                putString("packageName", context.packageName)
            }

            OvAdAssistantLogger.i(
                TAG,
                "checkLogEnabled: calling debug assistant, packageName=${context.packageName}"
            )

            // Outgoing method names go through AdAssistantHelper.encryptMethodName before the
            // call, so the provider receives that form and not the plain name.
            // getConfigFromDebugAssistant does the same.
            val encryptedMethod = AdAssistantHelper.encryptMethodName("GET_LOG_ENABLED")
            // ContentResolver.call throws when no provider matches the authority; the catch below
            // turns that into (false, false). A null Bundle from the provider goes to the else
            // branch.
            val result = context.contentResolver.call(
                runtimeUri,
                encryptedMethod,
                null,
                extras
            )

            // "success" defaults to false, so a reply without that key counts as a failed call,
            // not as "logging off".
            if (result != null && result.getBoolean("success", false)) {
                val logEnabled = result.getBoolean("log_enabled", false)
                OvAdAssistantLogger.i(
                    TAG,
                    "checkLogEnabled: result=$logEnabled, packageName=${context.packageName}"
                )
                Pair(true, logEnabled)
            } else {
                OvAdAssistantLogger.w(
                    TAG,
                    "checkLogEnabled: call failed, packageName=${context.packageName}"
                )
                Pair(false, false)
            }
        } catch (e: Exception) {
            OvAdAssistantLogger.w(
                TAG,
                "checkLogEnabled: exception occurred, packageName=${context.packageName}",
                e
            )
            Pair(false, false)
        }
    }

    /**
     * Wraps CallerVerifier.verify for the assistant package. A null context makes the !! throw,
     * and that and any verifier exception both end as false.
     */
    private fun verifyDebugAssistantSignature(context: Context?): Boolean {
        val rst = try {
            CallerVerifier.verify(context!!, debugAssistantPackage)
        } catch (e: Exception) {
            OvAdAssistantLogger.i(TAG, "Error verifying debug assistant signature ${e.message}")
            false
        }
        OvAdAssistantLogger.d(
            TAG,
            "verifyDebugAssistantSignature: $rst"
        )
        return rst
    }

    /**
     * Entry point for calls that arrive at this SDK's provider. The caller is verified first and
     * only then is the method dispatched. A verifier exception, a false verification, an unknown
     * method and a handler exception each produce a Bundle with success=false and an error string,
     * so the caller always gets a reply and never an exception.
     */
    fun handleProviderCall(
        context: Context,
        callingPackage: String?,
        method: String,
        arg: String?,
        extras: Bundle?
    ): Bundle {
        val verifyDebugAssistant = try {
            // The verifier gets the calling package and the method name. A null callingPackage is
            // passed on as it is.
            CallerVerifier.verify(context, callingPackage, method)
        } catch (e: Exception) {
            OvAdAssistantLogger.e(
                TAG,
                "Error in verifyDebugAssistant: method=$method, callingPackage=$callingPackage",
                e
            )
            // Returns at once, so no handler runs when verification throws.
            return Bundle().apply {
                putBoolean("success", false)
                putString("error", "verifyDebugAssistant failed: ${e.message ?: e.javaClass.simpleName}")
            }
        }
        OvAdAssistantLogger.i(
            TAG,
            "handleProviderCall: method=$method, callingPackage=$callingPackage verifyDebugAssistant:$verifyDebugAssistant"
        )
        // A false verification blocks every method, including the read-only ones.
        if (!verifyDebugAssistant) {
            return Bundle().apply {
                putBoolean("success", false)
                putString("error", "verifyDebugAssistant failed: signature verification failed or cloud config disabled")
            }
        }
        return try {
            // Method strings are matched exactly and case-sensitively. Each handler catches its
            // own exceptions, so the outer catch only covers failures outside them.
            when (method) {
                "SET_LOG_ENABLED" -> handleSetLogEnabled(context, callingPackage, extras)
                "GET_SDK_VERSION" -> getSdkVersion(context, callingPackage)
                "GET_THIRD_PARTY_SDK_VERSION" -> getThirdPartySdkVersion(context, callingPackage)
                "GET_SDK_INIT_STATE" -> handleGetSdkInitState(context, callingPackage)
                "GET_SDK_INIT_AND_CHANNEL_SNAPSHOT" -> handleGetSdkInitAndChannelSnapshot(context, callingPackage)
                "SET_IGNORE_AD_FREQUENCY" -> handleSetIgnoreAdFrequency(context, callingPackage, extras)
                "GET_IGNORE_AD_FREQUENCY" -> handleGetIgnoreAdFrequency(context, callingPackage)
                "SET_IGNORE_USER_PROTECTION" -> handleSetIgnoreUserProtection(context, callingPackage, extras)
                "GET_IGNORE_USER_PROTECTION" -> handleGetIgnoreUserProtection(context, callingPackage)
                "SET_SELECTED_SINGLE_CHANNEL" -> handleSetSelectedSingleChannel(context, callingPackage, extras)
                "GET_SELECTED_SINGLE_CHANNEL" -> getSelectedSingleChannel(context, callingPackage)
                "REFRESH_STRATEGY" -> refreshStrategy(context, callingPackage)
                "GET_CLOUD_CONFIG_RECORD" -> handleGetCloudConfigRecord(context, callingPackage, extras)
                "GET_AD_STRATEGY_COMMON" -> handleGetAdStrategyCommon(context, callingPackage)
                "GET_AD_STRATEGY_POS_INFO" -> handleGetAdStrategyPosInfo(context, callingPackage, extras)
                else -> {
                    OvAdAssistantLogger.w(TAG, "Unknown method: $method")
                    Bundle().apply {
                        putBoolean("success", false)
                        putString("error", "Unknown method: $method")
                    }
                }
            }
        } catch (e: Exception) {
            OvAdAssistantLogger.e(
                TAG,
                "Error in handleProviderCall: method=$method, callingPackage=$callingPackage",
                e
            )
            Bundle().apply {
                putBoolean("success", false)
                putString("error", "handleProviderCall exception: ${e.message ?: e.javaClass.simpleName}")
            }
        }
    }

    /**
     * Reads log_enabled with a default of false, so a call with no extras or without that key
     * turns logging off.
     */
    private fun handleSetLogEnabled(
        context: Context,
        callingPackage: String?,
        extras: Bundle?
    ): Bundle {
        return try {
            val logEnabled = extras?.getBoolean("log_enabled", false) ?: false
            OvAdAssistantLogger.w(
                TAG,
                "handleSetLogEnabled: logEnabled=$logEnabled, callingPackage=$callingPackage"
            )

            // Enabling happens at once on the calling thread. Disabling is deferred by 1500 ms on
            // an IO coroutine, so this method returns success before logging actually goes off,
            // and the log lines from this call are still written with debug enabled.
            pendingCloseLogJob?.cancel()
            if (logEnabled) {
                forceOpenLog()
            } else {
                // A new standalone scope is made for each call; its job is kept so that a later
                // enable can cancel the delayed close.
                pendingCloseLogJob = CoroutineScope(Dispatchers.IO).launch {
                    delay(1500)
                    forceCloseLog()
                }
            }

            Bundle().apply {
                putBoolean("success", true)
            }
        } catch (e: Exception) {
            OvAdAssistantLogger.e(
                TAG,
                "Error in handleSetLogEnabled: callingPackage=$callingPackage",
                e
            )
            return Bundle().apply {
                putBoolean("success", false)
                putString("error", "handleSetLogEnabled exception: ${e.message ?: e.javaClass.simpleName}")
            }
        }
    }

    /**
     * Turns on two logging switches: CmnLogUtils, and the static ENABLE_DEBUG flag on a LogDebug
     * class reached by reflection. A reflection failure is logged and does not undo the first
     * switch, and the outer catch keeps this method from ever throwing. It is called from init and
     * handleSetLogEnabled.
     */
    fun forceOpenLog() {
        try {
            OvAdAssistantLogger.i(TAG, "forceOpenLog: enabling debug log")

            CmnLogUtils.enableDebug()
            OvAdAssistantLogger.i(TAG, "forceOpenLog: CmnLogUtils.enableDebug() called")

            try {
                // Found by name at runtime, so there is no compile-time reference to that class.
                // If it is not on the classpath, ClassNotFoundException lands in the inner catch.
                val logDebugClass = Class.forName("com.ixtavio.acs.st.cmn.an.logan.apiimpl.LogDebug")
                val field = logDebugClass.getDeclaredField("ENABLE_DEBUG")
                field.isAccessible = true
                // The receiver is null because the field is static. isAccessible is set above so a
                // private field can also be written.
                field.set(null, true)
                OvAdAssistantLogger.i(TAG, "forceOpenLog: LogDebug.ENABLE_DEBUG set to true via reflection")
            } catch (e: Exception) {
                OvAdAssistantLogger.e(TAG, "Error setting LogDebug.ENABLE_DEBUG via reflection", e)
            }

            OvAdAssistantLogger.i(TAG, "forceOpenLog: completed successfully")
        } catch (e: Exception) {
            OvAdAssistantLogger.e(TAG, "Error forcing open log", e)
        }
    }

    /**
     * Mirror of forceOpenLog: closes CmnLogUtils debug and sets the reflected ENABLE_DEBUG flag to
     * false, with the same failure handling.
     */
    fun forceCloseLog() {
        try {
            OvAdAssistantLogger.i(TAG, "forceCloseLog: disabling debug log")

            CmnLogUtils.closeDebug()
            OvAdAssistantLogger.i(TAG, "forceCloseLog: CmnLogUtils.closeDebug() called")

            try {
                val logDebugClass = Class.forName("com.ixtavio.acs.st.cmn.an.logan.apiimpl.LogDebug")
                val field = logDebugClass.getDeclaredField("ENABLE_DEBUG")
                field.isAccessible = true
                field.set(null, false)
                OvAdAssistantLogger.i(TAG, "forceCloseLog: LogDebug.ENABLE_DEBUG set to false via reflection")
            } catch (e: Exception) {
                OvAdAssistantLogger.e(TAG, "Error setting LogDebug.ENABLE_DEBUG via reflection", e)
            }

            OvAdAssistantLogger.i(TAG, "forceCloseLog: completed successfully")
        } catch (e: Exception) {
            OvAdAssistantLogger.e(TAG, "Error forcing close log", e)
        }
    }

    /**
     * Runs at most once per process. The flag is set before the async work starts, so a failed
     * check still counts as initialized and later calls do not retry. The background task first
     * runs checkDebugAssistantOk and only then contacts the assistant's provider, so the provider
     * is never called unless installation, cloud config and signature all pass.
     */
    fun init(context: Context) {
        if (initialized) {
            OvAdAssistantLogger.i(TAG, "init: already initialized, skipping")
            return
        }

        initialized = true
        OvAdAssistantLogger.i(TAG, "init: starting initialization, packageName=${context.packageName}")

        // IO dispatcher, because both the package lookup and the provider call can block; init
        // itself returns at once.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val checkDebugAssistantOk = checkDebugAssistantOk(context)
                if (!checkDebugAssistantOk) {
                    OvAdAssistantLogger.w(
                        TAG,
                        "init: skip init , checkDebugAssistantOk: $checkDebugAssistantOk"
                    )
                    return@launch
                }
                OvAdAssistantLogger.i(TAG, "init: signature verified, checking log enabled status")
                val isDebugEnabled = checkLogEnabled(context)
                // When the assistant could not be asked, the current logging state is left
                // unchanged and neither open nor close is forced.
                if (!isDebugEnabled.first) {
                    OvAdAssistantLogger.i(
                        TAG,
                        "init:  checking log enabled status failed, skipping, adAssistant not ok"
                    )
                    return@launch
                }

                // When the assistant did answer, its setting is mirrored both ways, so "off"
                // actively closes logs that may have been on.
                if (isDebugEnabled.second) {
                    OvAdAssistantLogger.i(
                        TAG,
                        "init: log enabled in debug assistant, forcing open log"
                    )
                    forceOpenLog()
                } else {
                    OvAdAssistantLogger.i(
                        TAG,
                        "init: log disabled in debug assistant, forcing close log"
                    )
                    forceCloseLog()
                }
            } catch (e: Exception) {
                OvAdAssistantLogger.e(TAG, "Error in init", e)
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread, including the provider call. It returns a map
     * only when all of these hold: the app context is non-null, the checks pass, the call reports
     * success, config_json is non-empty, force_pull_enable is true, and force_pull_config holds an
     * object under this adPosId. Every other outcome, including exceptions, returns null.
     */
    fun getConfigFromDebugAssistant(adPosId: String): Map<String, String>? {
        val context = ContextHelper.getAppContext()
        if (context == null) {
            OvAdAssistantLogger.w(
                TAG,
                "getConfigFromDebugAssistant: appContext is null, adPosId=$adPosId"
            )
            return null
        }

        OvAdAssistantLogger.i(
            TAG,
            "getConfigFromDebugAssistant: adPosId=$adPosId, packageName=${context.packageName}"
        )

        // Each call repeats the cloud config and signature checks; only the installed flag is
        // cached.
        if (!checkDebugAssistantOk(context)) {
            OvAdAssistantLogger.d(
                TAG,
                "getConfigFromDebugAssistant: adPosId=$adPosId, packageName=${context.packageName} checkDebugAssistantOk:false"
            )
            return null
        }

        try {
            val runtimeUri = Uri.parse("content://${providerAuthority}")

            val extras = Bundle().apply {
                // The assistant receives both the position id and the host package, so it can
                // answer per app and per position.
                putString("adPosId", adPosId)
                putString("packageName", context.packageName)
            }

            OvAdAssistantLogger.i(
                TAG,
                "Calling debug assistant: uri=$runtimeUri, method=GET_MIX_FORCE_PULL_CONFIG, adPosId=$adPosId"
            )

            val encryptedMethod = AdAssistantHelper.encryptMethodName("GET_MIX_FORCE_PULL_CONFIG")
            val result = context.contentResolver.call(
                runtimeUri,
                encryptedMethod,
                null,
                extras
            )

            // Example: config_json {"force_pull_enable":true,"force_pull_config":{"123":{"a":1}}}
            // with adPosId "123" returns {"a":"1"}. optString turns every value into a string, and
            // a nested object becomes its JSON text.
            if (result != null && result.getBoolean("success", false)) {
                val configJson = result.getString("config_json")
                if (configJson.isNullOrEmpty()) {
                    OvAdAssistantLogger.i(TAG, "Config JSON is empty, returning null")
                    return null
                }

                // Malformed JSON throws JSONException, which the outer catch turns into null.
                val jsonObj = JSONObject(configJson)

                // A missing force_pull_enable counts as false, so the config block is ignored
                // unless it is explicitly turned on.
                if (!jsonObj.optBoolean("force_pull_enable", false)) {
                    OvAdAssistantLogger.i(TAG, "force_pull_enable is false, returning null")
                    return null
                }

                val forcePullConfig = jsonObj.optJSONObject("force_pull_config")
                if (forcePullConfig != null) {
                    val adPosIdConfig = forcePullConfig.optJSONObject(adPosId)

                    if (adPosIdConfig != null) {
                        val configMap = mutableMapOf<String, String>()
                        // The map copies the position's object one level deep only; keys are kept
                        // as given.
                        adPosIdConfig.keys().forEach { key ->
                            configMap[key] = adPosIdConfig.optString(key)
                        }
                        OvAdAssistantLogger.i(
                            TAG,
                            "Successfully got config from debug assistant: adPosId=$adPosId, config=$configMap"
                        )
                        return configMap
                    }
                }
                OvAdAssistantLogger.i(TAG, "No config found for adPosId=$adPosId")
                return null
            } else {
                // When result is null, the logged error is null too; both failure cases return
                // null.
                OvAdAssistantLogger.w(
                    TAG,
                    "Failed to get config from debug assistant: error=${result?.getString("error")}"
                )
                return null
            }
        } catch (e: Exception) {
            OvAdAssistantLogger.e(
                TAG,
                "Error getting config from debug assistant: adPosId=$adPosId",
                e
            )
            return null
        }
    }

    /**
     * Reports the SDK version name and code together with the current cloud enable flag, so the
     * assistant can see why outgoing calls may be skipped even when this incoming call passed
     * verification.
     */
    private fun getSdkVersion(context: Context, callingPackage: String?): Bundle {
        return try {
            val versionName = CmnUtils.getSdkVerName()
            val versionCode = CmnUtils.getSdkVerCode()
            val cloudConfigEnabled = CloudJsonConfigDelegate.checkAdAssistantEnable()

            OvAdAssistantLogger.i(
                TAG,
                "getSdkVersion: versionName=$versionName, versionCode=$versionCode, cloudConfigEnabled=$cloudConfigEnabled"
            )

            Bundle().apply {
                putBoolean("success", true)
                putString("version_name", versionName)
                putInt("version_code", versionCode)
                putBoolean("cloud_config_enabled", cloudConfigEnabled)
            }
        } catch (e: Exception) {
            OvAdAssistantLogger.e(TAG, "Error getting SDK version", e)
            Bundle().apply {
                putBoolean("success", false)
                putString("error", e.message ?: "Unknown error: ${e.javaClass.simpleName}")
            }
        }
    }


    /**
     * Reports the channel id that DebugInspector currently holds as an Int under "channel", with
     * no translation.
     */
    private fun getSelectedSingleChannel(
        context: Context,
        callingPackage: String?
    ): Bundle {
        return try {
            val channelId = DebugInspector.getSelectedSingleChannel()

            OvAdAssistantLogger.i(
                TAG,
                "handleGetSelectedSingleChannel: result=$channelId"
            )

            Bundle().apply {
                putBoolean("success", true)
                putInt("channel", channelId)
            }
        } catch (e: Exception) {
            OvAdAssistantLogger.e(TAG, "Error in handleGetSelectedSingleChannel", e)
            Bundle().apply {
                putBoolean("success", false)
                putString("error", e.message ?: "Unknown error: ${e.javaClass.simpleName}")
            }
        }
    }


    /**
     * sdk_info carries the string from SdkVersionUtil unchanged; it is not parsed or checked here.
     */
    private fun getThirdPartySdkVersion(context: Context, callingPackage: String?): Bundle {
        return try {
            val sdkInfoJson = SdkVersionUtil.getAllThirdPartySdkInfo(context)

            OvAdAssistantLogger.i(
                TAG,
                "getThirdPartySdkVersion: success, callingPackage=$callingPackage"
            )

            Bundle().apply {
                putBoolean("success", true)
                putString("sdk_info", sdkInfoJson)
            }
        } catch (e: Exception) {
            OvAdAssistantLogger.e(TAG, "Error getting third party SDK version", e)
            Bundle().apply {
                putBoolean("success", false)
                putString("error", e.message)
            }
        }
    }

    /**
     * DebugInspector.refreshStrategy reports its outcome as a Boolean, and false is mapped to a
     * failure Bundle with a fixed error text.
     */
    private fun refreshStrategy(context: Context, callingPackage: String?): Bundle {
        return try {
            OvAdAssistantLogger.i(
                TAG,
                "handleRefreshStrategy: callingPackage=$callingPackage"
            )

            val result = DebugInspector.refreshStrategy()

            if (result) {
                OvAdAssistantLogger.i(TAG, "handleRefreshStrategy: success")
                Bundle().apply {
                    putBoolean("success", true)
                }
            } else {
                OvAdAssistantLogger.w(TAG, "handleRefreshStrategy: failed")
                Bundle().apply {
                    putBoolean("success", false)
                    putString("error", "Failed to refresh strategy")
                }
            }
        } catch (e: Exception) {
            OvAdAssistantLogger.e(TAG, "Error in handleRefreshStrategy", e)
            Bundle().apply {
                putBoolean("success", false)
                putString("error", e.message ?: "Unknown error: ${e.javaClass.simpleName}")
            }
        }
    }

    /**
     * ignore defaults to false, so a call without the key switches user protection back on, not
     * leaving it as it was. A false result from DebugInspector becomes a failure reply, and only
     * an exception carries its own message.
     */
    private fun handleSetIgnoreUserProtection(
        context: Context,
        callingPackage: String?,
        extras: Bundle?
    ): Bundle {
        return try {
            val ignore = extras?.getBoolean("ignore", false) ?: false
            OvAdAssistantLogger.i(
                TAG,
                "handleSetIgnoreUserProtection: ignore=$ignore, callingPackage=$callingPackage"
            )

            val result = DebugInspector.setIgnoreUserProtection(ignore)

            if (result) {
                OvAdAssistantLogger.i(TAG, "handleSetIgnoreUserProtection: success, ignore=$ignore")
                Bundle().apply {
                    putBoolean("success", true)
                }
            } else {
                OvAdAssistantLogger.w(TAG, "handleSetIgnoreUserProtection: failed, debugtool module may not be integrated")
                Bundle().apply {
                    putBoolean("success", false)
                    putString("error", "DebugManager not initialized or debugtool module not integrated")
                }
            }
        } catch (e: Exception) {
            OvAdAssistantLogger.e(TAG, "Error in handleSetIgnoreUserProtection", e)
            Bundle().apply {
                putBoolean("success", false)
                putString("error", e.message ?: "Unknown error: ${e.javaClass.simpleName}")
            }
        }
    }

    /**
     * Same pattern as handleSetIgnoreUserProtection, applied to the ad frequency switch; a missing
     * ignore key means false.
     */
    private fun handleSetIgnoreAdFrequency(
        context: Context,
        callingPackage: String?,
        extras: Bundle?
    ): Bundle {
        return try {
            val ignore = extras?.getBoolean("ignore", false) ?: false
            OvAdAssistantLogger.i(
                TAG,
                "handleSetIgnoreAdFrequency: ignore=$ignore, callingPackage=$callingPackage"
            )

            val result = DebugInspector.setIgnoreAdFrequency(ignore)

            if (result) {
                OvAdAssistantLogger.i(TAG, "handleSetIgnoreAdFrequency: success, ignore=$ignore")
                Bundle().apply {
                    putBoolean("success", true)
                }
            } else {
                OvAdAssistantLogger.w(TAG, "handleSetIgnoreAdFrequency: failed, debugtool module may not be integrated")
                Bundle().apply {
                    putBoolean("success", false)
                    putString("error", "DebugManager not initialized or debugtool module not integrated")
                }
            }
        } catch (e: Exception) {
            OvAdAssistantLogger.e(TAG, "Error in handleSetIgnoreAdFrequency", e)
            Bundle().apply {
                putBoolean("success", false)
                putString("error", e.message ?: "Unknown error: ${e.javaClass.simpleName}")
            }
        }
    }


    /**
     * When extras or the channel key is missing, -1 is passed to DebugInspector as it is; this
     * method does not check the range.
     */
    private fun handleSetSelectedSingleChannel(
        context: Context,
        callingPackage: String?,
        extras: Bundle?
    ): Bundle {
        return try {
            val channel = extras?.getInt("channel", -1) ?: -1
            OvAdAssistantLogger.i(
                TAG,
                "handleSetSelectedSingleChannel: channel=$channel, callingPackage=$callingPackage"
            )

            val result = DebugInspector.setSelectedSingleChannel(channel)

            if (result) {
                OvAdAssistantLogger.i(
                    TAG,
                    "handleSetSelectedSingleChannel: success, channel=$channel"
                )
                Bundle().apply {
                    putBoolean("success", true)
                }
            } else {
                OvAdAssistantLogger.w(
                    TAG,
                    "handleSetSelectedSingleChannel: failed, debugtool module may not be integrated"
                )
                Bundle().apply {
                    putBoolean("success", false)
                    putString("error", "DebugManager not initialized or debugtool module not integrated")
                }
            }
        } catch (e: Exception) {
            OvAdAssistantLogger.e(TAG, "Error in handleSetSelectedSingleChannel", e)
            Bundle().apply {
                putBoolean("success", false)
                putString("error", e.message ?: "Unknown error: ${e.javaClass.simpleName}")
            }
        }
    }

    /**
     * Builds one reply from the init state and the channel init snapshot. An unsuccessful init
     * state is returned to the caller unchanged. Otherwise its JSON is enriched with sdk_version
     * and app_id, and the per-channel snapshot is added under a separate key.
     */
    private fun handleGetSdkInitAndChannelSnapshot(
        context: Context,
        callingPackage: String?
    ): Bundle {
        return try {
            val initState: Bundle? = handleGetSdkInitState(context, callingPackage)
            if (initState == null) {
                return Bundle().apply {
                    putBoolean("success", false)
                    putString("error", "init_state null")
                }
            }
            if (!initState.getBoolean("success", false)) {
                return initState
            }

            // Falls back to "{}" so the enrichment below still works when the key is missing.
            var initStateJson = initState.getString("init_state_json") ?: "{}"
            // If parsing or putting fails, initStateJson keeps the text read above, so enrichment
            // is best effort and never turns the reply into a failure.
            try {
                val stateJson = JSONObject(initStateJson)
                stateJson.put("sdk_version", CmnUtils.getSdkVerName())
                // Example: with a null appId and package "com.x", app_id becomes "com.x"; the
                // final "" is used only when both are null.
                val appId = AppManager.getInstance().appId ?: context.packageName ?: ""
                stateJson.put("app_id", appId)
                initStateJson = stateJson.toString()
            } catch (e: Exception) {
                // keep the unenriched init state json
            }

            // Uses the record registered with OvAdDebugManager, or this module's
            // CommonInfoRecordForAssistant when none is registered.
            val record = OvAdDebugManager.getDebugCommonInfoRecord() ?: CommonInfoRecordForAssistant
            val channelSnapshotJson = buildChannelInitSnapshotJson(record)

            Bundle().apply {
                putBoolean("success", true)
                putString("init_state_json", initStateJson)
                putString("channel_init_snapshot_json", channelSnapshotJson)
            }
        } catch (e: Exception) {
            OvAdAssistantLogger.e(TAG, "Error in handleGetSdkInitAndChannelSnapshot", e)
            Bundle().apply {
                putBoolean("success", false)
                putString("error", "handleGetSdkInitAndChannelSnapshot: ${e.message ?: e.javaClass.simpleName}")
            }
        }
    }

    /**
     * Reads three values from AssistantStorage and puts them into a JSON object. A key is left out
     * when its value is null, so {"app_start_time":"..."} means the other two were never stored,
     * and all three missing gives "{}".
     */
    private fun handleGetSdkInitState(
        context: Context,
        callingPackage: String?
    ): Bundle {
        return try {
            val sdkInitParam = AssistantStorage.getString("sdk_init_param")
            val appStartTime = AssistantStorage.getString("app_start_time")
            val sdkInitTime = AssistantStorage.getString("sdk_init_time")

            OvAdAssistantLogger.i(
                TAG,
                "getSdkInitState: success, callingPackage=$callingPackage"
            )

            val stateJson = org.json.JSONObject().apply {
                if (sdkInitParam != null) {
                    put("sdk_init_param", sdkInitParam)
                }
                if (appStartTime != null) {
                    put("app_start_time", appStartTime)
                }
                if (sdkInitTime != null) {
                    put("sdk_init_time", sdkInitTime)
                }
            }

            Bundle().apply {
                putBoolean("success", true)
                putString("init_state_json", stateJson.toString())
            }
        } catch (e: Exception) {
            OvAdAssistantLogger.e(TAG, "Error getting SDK init state", e)
            Bundle().apply {
                putBoolean("success", false)
                putString("error", "handleGetSdkInitState exception: ${e.message ?: e.javaClass.simpleName}")
            }
        }
    }

    /**
     * Reports DebugInspector's current user-protection switch under "ignore".
     */
    private fun handleGetIgnoreUserProtection(
        context: Context,
        callingPackage: String?
    ): Bundle {
        return try {
            val result = DebugInspector.isIgnoreUserProtection()

            OvAdAssistantLogger.i(
                TAG,
                "handleGetIgnoreUserProtection: result=$result"
            )

            Bundle().apply {
                putBoolean("success", true)
                putBoolean("ignore", result)
            }
        } catch (e: Exception) {
            OvAdAssistantLogger.e(TAG, "Error in handleGetIgnoreUserProtection", e)
            Bundle().apply {
                putBoolean("success", false)
                putString("error", e.message ?: "Unknown error: ${e.javaClass.simpleName}")
            }
        }
    }

    /**
     * Reports DebugInspector's current ad-frequency switch under "ignore".
     */
    private fun handleGetIgnoreAdFrequency(
        context: Context,
        callingPackage: String?
    ): Bundle {
        return try {
            val result = DebugInspector.isIgnoreAdFrequency()

            OvAdAssistantLogger.i(
                TAG,
                "handleGetIgnoreAdFrequency: result=$result"
            )

            Bundle().apply {
                putBoolean("success", true)
                putBoolean("ignore", result)
            }
        } catch (e: Exception) {
            OvAdAssistantLogger.e(TAG, "Error in handleGetIgnoreAdFrequency", e)
            Bundle().apply {
                putBoolean("success", false)
                putString("error", e.message ?: "Unknown error: ${e.javaClass.simpleName}")
            }
        }
    }

    /**
     * Returns one record entry as text. The key defaults to "json_config". A
     * getSuccessAndFailRecord(String) method on the concrete record class is tried first through
     * reflection, and its result is used only when it is a String. If the method is missing,
     * throws or returns anything else, getRecord(key) is used instead, and a null result is sent
     * as "".
     */
    private fun handleGetCloudConfigRecord(
        context: Context,
        callingPackage: String?,
        extras: Bundle?
    ): Bundle {
        return try {
            val record = OvAdDebugManager.getDebugCommonInfoRecord()
                ?: CommonInfoRecordForAssistant

            val key = extras?.getString("key") ?: "json_config"

            val content = try {
                val getSuccessAndFailRecord =
                    record.javaClass.getMethod("getSuccessAndFailRecord", String::class.java)

                val result = getSuccessAndFailRecord?.invoke(record, key)
                if (result is String) {
                    result
                } else {
                    record.getRecord(key)
                }
            } catch (e: Exception) {
                record.getRecord(key)
            }

            Bundle().apply {
                putBoolean("success", true)
                putString("content", content ?: "")
            }
        } catch (e: Exception) {
            OvAdAssistantLogger.e(TAG, "Error in handleGetCloudConfigRecord", e)
            Bundle().apply {
                putBoolean("success", false)
                putString("error", e.message ?: "Unknown error")
            }
        }
    }

    /**
     * success is true only when the common strategy JSON is non-empty. Both branches attach the
     * last load error and the three update times when they are available, so even a failed reply
     * shows why the strategy may be missing and when it will next update.
     */
    private fun handleGetAdStrategyCommon(
        context: Context,
        callingPackage: String?
    ): Bundle {
        return try {
            val commonStrategyInfoJson = AdStrategyStore.getCommonStrategyInfo()
            // Fetched before the emptiness check so that the failure reply can include the update
            // times too.
            val updateTimes = getStrategyUpdateTimes()

            if (commonStrategyInfoJson.isNullOrEmpty()) {
                OvAdAssistantLogger.w(
                    TAG,
                    "getAdStrategyCommon: commonStrategyInfoJson is empty, callingPackage=$callingPackage"
                )
                val errorInfo = AdStrategyStore.getLoadError()
                return Bundle().apply {
                    // Still sends the null or empty JSON, so the key is present in the failure
                    // reply.
                    putString("common_strategy_info_json", commonStrategyInfoJson)
                    if (errorInfo != null) {
                        putInt("strategy_load_error_code", errorInfo.first)
                        putString("strategy_load_error_msg", errorInfo.second)
                        putLong("strategy_load_error_time", errorInfo.third)
                    }
                    putBoolean("success", false)
                    putString("error", "commonStrategyInfoJson is empty")
                    if (updateTimes != null) {
                        putLong("strategy_update_time_server", updateTimes.first)
                        putLong("strategy_update_time_local", updateTimes.second)
                        putLong("strategy_next_update_time", updateTimes.third)
                    }
                }
            }

            OvAdAssistantLogger.i(
                TAG,
                "getAdStrategyCommon: success, callingPackage=$callingPackage"
            )

            val errorInfo = AdStrategyStore.getLoadError()
            Bundle().apply {
                putBoolean("success", true)
                putString("common_strategy_info_json", commonStrategyInfoJson)
                if (errorInfo != null) {
                    putInt("strategy_load_error_code", errorInfo.first)
                    putString("strategy_load_error_msg", errorInfo.second)
                    putLong("strategy_load_error_time", errorInfo.third)
                }
                if (updateTimes != null) {
                    putLong("strategy_update_time_server", updateTimes.first)
                    putLong("strategy_update_time_local", updateTimes.second)
                    putLong("strategy_next_update_time", updateTimes.third)
                }
            }
        } catch (e: Exception) {
            OvAdAssistantLogger.e(TAG, "Error getting ad strategy common", e)
            Bundle().apply {
                putBoolean("success", false)
                putString("error", "handleGetAdStrategyCommon exception: ${e.message ?: e.javaClass.simpleName}")
            }
        }
    }

    /**
     * Returns the stored strategy JSON for one position. pos_id is required, and both a missing id
     * and an empty stored value are reported as failures, each with its own error text.
     */
    private fun handleGetAdStrategyPosInfo(
        context: Context,
        callingPackage: String?,
        extras: Bundle?
    ): Bundle {
        return try {
            val posId = extras?.getString("pos_id")
            if (posId.isNullOrEmpty()) {
                OvAdAssistantLogger.w(
                    TAG,
                    "handleGetAdStrategyPosInfo: pos_id is empty, callingPackage=$callingPackage"
                )
                return Bundle().apply {
                    putBoolean("success", false)
                    putString("error", "pos_id is required")
                }
            }

            val posInfoJson = AdStrategyStore.getPosInfoJson(posId)

            if (posInfoJson.isNullOrEmpty()) {
                OvAdAssistantLogger.w(
                    TAG,
                    "handleGetAdStrategyPosInfo: posInfoJson is empty, callingPackage=$callingPackage, posId=$posId"
                )
                return Bundle().apply {
                    putBoolean("success", false)
                    putString("error", "posInfoJson is empty")
                }
            }

            OvAdAssistantLogger.i(
                TAG,
                "handleGetAdStrategyPosInfo: success, callingPackage=$callingPackage, posId=$posId"
            )

            Bundle().apply {
                putBoolean("success", true)
                putString("pos_info_json", posInfoJson)
            }
        } catch (e: Exception) {
            OvAdAssistantLogger.e(TAG, "Error getting ad strategy pos info", e)
            Bundle().apply {
                putBoolean("success", false)
                putString("error", "handleGetAdStrategyPosInfo exception: ${e.message ?: e.javaClass.simpleName}")
            }
        }
    }

    /**
     * Catches Throwable rather than only Exception, so errors from the delegate such as linkage
     * errors also become null. The Triple order is server time, local time, next update time, as
     * read by handleGetAdStrategyCommon.
     */
    private fun getStrategyUpdateTimes(): Triple<Long, Long, Long>? {
        return try {
            AdStrategyLoader.getInstance().strategyUpdateTime
        } catch (e: Throwable) {
            OvAdAssistantLogger.w(TAG, "getStrategyUpdateTime failed", e)
            null
        }
    }

    /**
     * Builds a JSON array describing each channel's init status, read from the record via reflection.
     */
    private fun buildChannelInitSnapshotJson(record: IDebugCommonInfoRecord): String {
        // Assigned only once the loop finishes, so an exception partway through discards the
        // partly built array and "[]" is returned.
        var snapshotJson = "[]"
        try {
            val recordClass = record.javaClass
            val statusMap = try {
                // Reads the field directly first and falls back to a public getter only when the
                // field does not exist. Any other reflection error goes to the outer catch.
                val field = recordClass.getDeclaredField("channelInitStatuses")
                field.isAccessible = true
                // A value that is not a Map becomes null through the safe cast, and that returns
                // "[]".
                field.get(record) as? Map<*, *>
            } catch (e: NoSuchFieldException) {
                recordClass.getMethod("getChannelInitStatuses").invoke(record) as? Map<*, *>
            }
            if (statusMap == null) {
                return "[]"
            }

            // The primitive int class is needed so getMethod matches a method taking int and not
            // one taking Integer.
            val intClass = Int::class.javaPrimitiveType
            val getStatusMethod = recordClass.getMethod("getChannelInitStatus", intClass)
            val getTimeMethod = recordClass.getMethod("getChannelInitTime", intClass)
            val array = JSONArray()
            for (entry in statusMap.entries) {
                // Keys that are not numbers are skipped; numeric keys of any type, for example
                // Long, are narrowed to Int.
                val channelId = (entry.key as? Number)?.toInt() ?: continue
                // channels 0 and 10 are left out of the snapshot
                if (channelId == 0 || channelId == 10) {
                    continue
                }
                // Channel ids that Channel.fromValue does not know are still listed, under a name
                // such as "Unknown(7)" for id 7.
                val channelName = Channel.fromValue(channelId)?.name ?: "Unknown($channelId)"
                val status = getStatusMethod.invoke(record, channelId)
                // A null or non-numeric time is recorded as 0.
                val costTime = (getTimeMethod.invoke(record, channelId) as? Number)?.toLong() ?: 0L

                val item = JSONObject()
                item.put("channel", channelId)
                item.put("channelName", channelName)
                item.put("costTime", costTime)
                // Example item:
                // {"channel":7,"channelName":"Unknown(7)","costTime":120,"initStatus":"..."}.
                // initStatus is the status's getInitStatus() as text, or "UNKNOWN" when that is
                // null. errMsg is added only when non-empty, and a missing getter leaves the item
                // with just the basic fields.
                if (status != null) {
                    val statusClass = status.javaClass
                    try {
                        val initStatus = statusClass.getMethod("getInitStatus").invoke(status)?.toString()
                            ?: "UNKNOWN"
                        item.put("initStatus", initStatus)
                        val errMsg = statusClass.getMethod("getErrMsg").invoke(status) as? String
                        if (!errMsg.isNullOrEmpty()) {
                            item.put("errMsg", errMsg)
                        }
                    } catch (e: Exception) {
                        // status details are optional
                    }
                }
                array.put(item)
            }
            snapshotJson = array.toString()
        } catch (e: Exception) {
            OvAdAssistantLogger.e(TAG, "buildChannelInitSnapshotJson error", e)
        }
        return snapshotJson
    }

}
