/*
 * Connects the ad code to debug tooling that is looked up only at run time. init loads three
 * classes by fully qualified name, reads each one's static INSTANCE field, and keeps that instance
 * if it implements the matching interface. onProcessActivity, clearAdLoadRecords and
 * isDebugDevices only log and do nothing, or return false, until init has set the initialized
 * flag. Each reflective step catches its own failures, so missing tooling only produces log lines,
 * and the getters return null for any part that was not loaded.
 */
package com.ixtavio.overseas.ad.api.inspect

import android.app.Activity
import android.content.Context
import com.ixtavio.overseas.ad.api.debug.IDebugManager
import com.ixtavio.overseas.ad.api.inspect.record.IAdRecordManager
import com.ixtavio.overseas.ad.api.inspect.record.IDebugCommonInfoRecord
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

object OvAdDebugManager {
        
    private const val TAG = "OvAdDebugManager"
        
    /**
     * These classes are named by string, so this file holds no compile-time reference to them. If
     * a class is absent, Class.forName throws ClassNotFoundException and the matching field stays
     * null.
     */
    private const val DEBUG_MANAGER_CLASS_NAME = "com.ixtavio.overseas.ad.debugtool.api.DebugManagerImp"
    private const val AD_RECORD_MANAGER_CLASS_NAME = "com.ixtavio.overseas.ad.debugtool.api.AdRecordManager"
    private const val DEBUG_COMMON_INFO_RECORD_CLASS_NAME = "com.ixtavio.overseas.ad.debugtool.api.DebugCommonInfoRecord"
        
    private var debugManager: IDebugManager? = null
    private var adRecordManager: IAdRecordManager? = null
    private var debugCommonInfoRecord: IDebugCommonInfoRecord? = null
    /**
     * This flag is set only after the debug manager step finishes without throwing. The other two
     * loaders swallow their own errors, so the flag can be true while adRecordManager or
     * debugCommonInfoRecord is null.
     */
    private var isInitialized = false
        

    @JvmStatic
    fun init(context: Context) {
        // Once a pass has succeeded, later calls do nothing. A pass that threw leaves the flag
        // false, so the next call retries every lookup.
        if (isInitialized) {
            AdLogUtils.d(TAG, "Debug manager already initialized, skipping")
            return
        }
            
        try {
        
            AdLogUtils.d(TAG, "Starting to initialize debug manager")
                
            val debugManagerClass = Class.forName(DEBUG_MANAGER_CLASS_NAME)
            AdLogUtils.d(TAG, "Successfully found DebugManager class: $debugManagerClass")
                
            val instanceField = debugManagerClass.getDeclaredField("INSTANCE")
            instanceField.isAccessible = true
            // get(null) reads a static field, which is where a Kotlin object keeps its singleton.
            // If the field were an instance field, the call would throw NullPointerException and
            // land in the Throwable catch.
            val instance = instanceField.get(null)
                
            // A wrong type is only logged. The flow continues and the flag is still set, leaving
            // debugManager null, so onProcessActivity keeps skipping its work after init.
            if (instance is IDebugManager) {
                debugManager = instance
                instance.init(context)
                AdLogUtils.d(TAG, "Debug manager initialized successfully")
            } else {
                AdLogUtils.w(TAG, "Failed to get DebugManager instance")
            }
            
            // Initialize AdRecordManager
            initAdRecordManager(context)
                
            // Initialize DebugCommonInfoRecord
            initDebugCommonInfoRecord(context)
                
            isInitialized = true
                
        } catch (e: ClassNotFoundException) {
            AdLogUtils.w(TAG, "DebugManager class not found, debug features will be unavailable", e)
        } catch (e: NoSuchFieldException) {
            AdLogUtils.w(TAG, "DebugManager INSTANCE field not found", e)
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "Failed to initialize debug manager", e)
        }
    }

    /**
     * Runs inside init's try block but catches everything itself. Its failure never stops the next
     * loader or the setting of the flag.
     */
    private fun initAdRecordManager(context: Context) {
        try {
            AdLogUtils.d(TAG, "Starting to initialize ad record manager")
                
            val adRecordManagerClass = Class.forName(AD_RECORD_MANAGER_CLASS_NAME)
            AdLogUtils.d(TAG, "Successfully found AdRecordManager class: $adRecordManagerClass")
                
            val instanceField = adRecordManagerClass.getDeclaredField("INSTANCE")
            instanceField.isAccessible = true
            val instance = instanceField.get(null)
                
            if (instance is IAdRecordManager) {
                adRecordManager = instance
                instance.init(context)
                AdLogUtils.d(TAG, "Ad record manager initialized successfully")
            } else {
                AdLogUtils.w(TAG, "Failed to get AdRecordManager instance")
            }
                
        } catch (e: ClassNotFoundException) {
            AdLogUtils.w(TAG, "AdRecordManager class not found, ad recording features will be unavailable", e)
        } catch (e: NoSuchFieldException) {
            AdLogUtils.w(TAG, "AdRecordManager INSTANCE field not found", e)
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "Failed to initialize ad record manager", e)
        }
    }
        
    private fun initDebugCommonInfoRecord(context: Context) {
        try {
            AdLogUtils.d(TAG, "Starting to initialize debug common info record")
                
            val debugCommonInfoRecordClass = Class.forName(DEBUG_COMMON_INFO_RECORD_CLASS_NAME)
            AdLogUtils.d(TAG, "Successfully found DebugCommonInfoRecord class: $debugCommonInfoRecordClass")
                
            val instanceField = debugCommonInfoRecordClass.getDeclaredField("INSTANCE")
            instanceField.isAccessible = true
            val instance = instanceField.get(null)
                
            // Unlike the other two loaders, this one stores the instance without calling
            // init(context).
            if (instance is IDebugCommonInfoRecord) {
                debugCommonInfoRecord = instance
                AdLogUtils.d(TAG, "Debug common info record initialized successfully")
            } else {
                AdLogUtils.w(TAG, "Failed to get DebugCommonInfoRecord instance")
            }
                
        } catch (e: ClassNotFoundException) {
            AdLogUtils.w(TAG, "DebugCommonInfoRecord class not found, debug common info record features will be unavailable", e)
        } catch (e: NoSuchFieldException) {
            AdLogUtils.w(TAG, "DebugCommonInfoRecord INSTANCE field not found", e)
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "Failed to initialize debug common info record", e)
        }
    }
        

    fun onProcessActivity(activity: Activity) {
        try {
            // Both checks are needed because the flag can be true while debugManager is null, for
            // example when INSTANCE had the wrong type.
            if (isInitialized && debugManager != null) {
                debugManager?.onProcessActivity(activity)
            } else {
                AdLogUtils.d(TAG, "Debug manager not initialized, skipping Activity processing")
            }
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "Failed to process Activity lifecycle", e)
        }
    }

    fun clearAdLoadRecords() {
        if (isInitialized && adRecordManager != null) {
            try {
                adRecordManager?.clearAdLoadRecords()
                AdLogUtils.d(TAG, "Called clearAdLoadRecords")
            } catch (e: Throwable) {
                AdLogUtils.e(TAG, "Failed to clear ad load records", e)
            }
        } else {
            AdLogUtils.w(TAG, "AdRecordManager not initialized, cannot clear records")
        }
    }
        

    fun getAdRecordManager(): IAdRecordManager? {
        return adRecordManager
    }
        

    fun getDebugCommonInfoRecord(): IDebugCommonInfoRecord? {
        return debugCommonInfoRecord
    }

    fun getDebugManager(): IDebugManager? {
        return debugManager
    }

    /**
     * Returns false for a null context, before init, or on any reflective failure. Otherwise it
     * asks the debug manager class directly, through isDebugDevicesByGaid.
     */
    fun isDebugDevices(context: Context?): Boolean {
       if (context == null) {
           AdLogUtils.w(TAG, "isDebugDevices: context is null")
           return false
       }
       if(isInitialized == false) {
           AdLogUtils.w(TAG, "isDebugDevices: debug manager not initialized")
           return false
       }
       try {
           // This looks up the class and INSTANCE again instead of using debugManager. The check
           // therefore still runs when INSTANCE did not implement IDebugManager.
           val clazz = Class.forName(DEBUG_MANAGER_CLASS_NAME)
           val instanceField = clazz.getDeclaredField("INSTANCE")
           instanceField.isAccessible = true
           val instance = instanceField.get(null)
           // getDeclaredMethod matches only a method declared on this class itself that takes
           // exactly one Context. An inherited method raises NoSuchMethodException.
           val method = clazz.getDeclaredMethod("isDebugDevicesByGaid", Context::class.java)
           method.isAccessible = true
           // A null or non-Boolean return value becomes false through the safe cast and the elvis
           // operator.
           val result = method.invoke(instance, context) as? Boolean ?: false
           AdLogUtils.d(TAG, "isDebugDevices: result=$result")
           return result
       } catch (e: ClassNotFoundException) {
           AdLogUtils.w(TAG, "DebugManager class not found", e)
       } catch (e: NoSuchMethodException) {
           AdLogUtils.w(TAG, "isDebugDevicesByGaid method not found", e)
       } catch (e: Throwable) {
           AdLogUtils.e(TAG, "Failed to check debug devices", e)
       }
       return false
    }

    fun isInitialized(): Boolean {
        return isInitialized
    }
}
