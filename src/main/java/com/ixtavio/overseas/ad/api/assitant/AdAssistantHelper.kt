/*
 * Holds the shared string vocabulary of the debug assistant channel: record actions, method names
 * for each direction, debug-config operations, and the bundle keys that carry them. It also
 * answers whether the assistant may run, by passing the process-wide app context to the internal
 * manager. Finally, it wraps the string cipher used on method names, encrypting them on the
 * sending side and decrypting them on the receiving side. Both cipher wrappers turn every failure
 * into an empty string, so callers never receive null or an exception from them.
 */
package com.ixtavio.overseas.ad.api.assitant

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ovad.nt.crypt.EncryptUtils
import com.ixtavio.overseas.ad.api.utils.OvAdAssistantLogger
import com.ixtavio.overseas.ad.internal.assistant.AdAssistantManagerImpl

object AdAssistantHelper {
    private const val tag = "AdAssistantHelper"
    /**
     * Internal visibility keeps this bundle key out of the public API, unlike the record-action
     * key below.
     */
    internal const val EXTRA_CALLER_PACKAGE = "callerPackage"
    const val EXTRA_RECORD_ACTION = "record_action"

    const val RECORD_ACTION_START_AD_LOAD = "START_AD_LOAD"


    // Channel Load Record Actions
    const val RECORD_ACTION_CHANNEL_LOAD_REQUEST = "CHANNEL_LOAD_REQUEST"
    const val RECORD_ACTION_CHANNEL_LOAD_RESPONSE = "CHANNEL_LOAD_RESPONSE"
    const val RECORD_ACTION_CHANNEL_LOAD_START = "CHANNEL_LOAD_START"
    const val RECORD_ACTION_CHANNEL_LOAD_SUCCESS = "CHANNEL_LOAD_SUCCESS"
    const val RECORD_ACTION_CHANNEL_LOAD_FAIL = "CHANNEL_LOAD_FAIL"

    // Main Chain Request Record Actions
    const val RECORD_ACTION_MAIN_CHAIN_SUCCESS = "MAIN_CHAIN_SUCCESS"
    const val RECORD_ACTION_MAIN_CHAIN_FAILURE = "MAIN_CHAIN_FAILURE"

    // general Record Actions
    const val RECORD_ACTION_CLEAR = "CLEAR"


    // C2S method names
    const val C_2_S_GET_MIX_FORCE_PULL_CONFIG = "GET_MIX_FORCE_PULL_CONFIG"
    const val S_2_C_SET_LOG_ENABLE = "SET_LOG_ENABLED"
    const val C_2_S_GET_LOG_FLAG = "GET_LOG_ENABLED"
    const val C_2_S_AD_RECORD = "AD_RECORD"

    // S2C method names
    const val S_2_C_GET_SDK_INIT_AND_CHANNEL_SNAPSHOT = "GET_SDK_INIT_AND_CHANNEL_SNAPSHOT"
    const val S_2_C_GET_CLOUD_CONFIG_RECORD = "GET_CLOUD_CONFIG_RECORD"
    const val S_2_C_GET_SDK_INIT_STATE = "GET_SDK_INIT_STATE"
    const val S_2_C_GET_THIRD_PARTY_SDK_VERSION = "GET_THIRD_PARTY_SDK_VERSION"
    const val S_2_C_GET_SDK_VERSION = "GET_SDK_VERSION"
    const val S_2_C_GET_AD_STRATEGY_POS_INFO = "GET_AD_STRATEGY_POS_INFO"
    const val S_2_C_GET_AD_STRATEGY_COMMON = "GET_AD_STRATEGY_COMMON"


    // debug config methods
    const val DEBUG_CONFIG_GET_SELECTED_SINGLE_CHANNEL = "GET_SELECTED_SINGLE_CHANNEL"
    const val DEBUG_CONFIG_SET_SELECTED_SINGLE_CHANNEL = "SET_SELECTED_SINGLE_CHANNEL"
    const val DEBUG_CONFIG_GET_IGNORE_AD_FREQUENCY = "GET_IGNORE_AD_FREQUENCY"
    const val DEBUG_CONFIG_SET_IGNORE_AD_FREQUENCY = "SET_IGNORE_AD_FREQUENCY"
    const val DEBUG_CONFIG_GET_IGNORE_USER_PROTECTION = "GET_IGNORE_USER_PROTECTION"
    const val DEBUG_CONFIG_SET_IGNORE_USER_PROTECTION = "SET_IGNORE_USER_PROTECTION"
    const val DEBUG_CONFIG_REFRESH_STRATEGY = "REFRESH_STRATEGY"

    /**
     * The decision is delegated entirely to the internal manager using ContextHelper's app
     * context; the provider's onCreate fills that context only when it is still missing, so an
     * early call may see whatever ContextHelper holds at that moment.
     */
    fun checkAdAssistantEnable(): Boolean {
        return AdAssistantManagerImpl
            .checkDebugAssistantOk(ContextHelper.getAppContext())
    }
    
    /**
     * Decrypt the encrypted method name with key 0
     * 
     * @param encryptedMethodName The encrypted method name
     * @return The decrypted method name, or empty string if decryption fails
     */
    fun decryptMethodName(encryptedMethodName: String): String {
        return try {
            // A null result and an empty result are treated alike: takeIf maps empty to null, so
            // the elvis branch logs once and returns an empty string for both.
            EncryptUtils.executeDecryptStringV3(encryptedMethodName, 0)
                ?.takeIf { it.isNotEmpty() } 
                ?: run {
                    OvAdAssistantLogger.e(tag, "decryptMethodName: decryption returned null or empty, encryptedMethodName=$encryptedMethodName")
                    ""
                }
        } catch (e: Exception) {
            // Any exception from the cipher is logged with its input and swallowed, so this method
            // never throws; an empty return is the only failure signal, and it cannot be told
            // apart from an empty plaintext.
            OvAdAssistantLogger.e(tag, "decryptMethodName: decryption failed, encryptedMethodName=$encryptedMethodName", e)
            ""
        }
    }
    
    /**
     * Encrypt the method name with key 0
     * 
     * @param methodName The method name to encrypt
     * @return The encrypted method name, or empty string if encryption fails
     */
    fun encryptMethodName(methodName: String): String {
        return try {
            // Uses the same key argument and the same rule as decryptMethodName: a null, empty or
            // throwing result all become an empty string.
            EncryptUtils.executeEncryptStringV3(methodName, 0)
                ?.takeIf { it.isNotEmpty() } 
                ?: run {
                    OvAdAssistantLogger.e(tag, "encryptMethodName: encryption returned null or empty, methodName=$methodName")
                    ""
                }
        } catch (e: Exception) {
            OvAdAssistantLogger.e(tag, "encryptMethodName: encryption failed, methodName=$methodName", e)
            ""
        }
    }
}
