/*
 * Gives callers one static entry point to the cmp flow: init, show, readiness and destroy calls go
 * to the CmpService from UsercentricsCmpBusiness.instance, fetched on each access. Selected vendor
 * ids and boolean flags persist in one MMKV store, created lazily on first use. AppManager holds
 * the in-memory copies, which saveVendorIds and refreshSelectedVendorIds keep in step with the
 * store. parseTcString reads the consent string from default shared preferences and records it on
 * AppManager too.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import android.content.Context
import android.preference.PreferenceManager
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback
import com.ixtavio.overseas.ad.api.cmp.ICmpInitCallback
import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.TCStringUtil
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.CloudJsonConfigDelegate
import com.tencent.mmkv.MMKV

object CmpManager {
    /**
     * Created on first mmkv access, so nothing is opened until vendor ids or flags are read or
     * written.
     */
    private val cmpMmkvLazy =
        lazy { MMKVUtils.createMMKV("oversea-usercentrics-cmp-mmkv") }
    private val business: CmpService
        get() = UsercentricsCmpBusiness.instance

    @JvmStatic
    fun initCmp(callback: ICmpInitCallback? = null) {
        business.initialize(callback)
    }

    /**
     * 初始化前将延迟时间设为0。
     */
    @JvmStatic
    fun initCmpNoDelay(callback: ICmpInitCallback?) {
        val cmpInitOptions = AppManager.getInstance().cmpInitOptions
        // This changes the shared options object, so the zero delay stays for later reads as well;
        // null options lead only to the plain initialize.
        cmpInitOptions?.lazyInitDelayTime = 0
        business.initialize(callback)
    }

    @JvmStatic
    fun showCmp(context: Context?, timeout: Long, callback: ICmpFinishedCallback?) = business.showFirstLayer(context, timeout, callback)

    @JvmStatic
    fun showCmpWithResult(context: Context, timeout: Long, callback: ICmpShowResultCallback?) = business.showSecondLayer2(context, timeout, callback)

    @JvmStatic
    fun isCmpReady(): Boolean {
        return business.isCmpInitCompleted()
    }

    /**
     * 保存选中的vendor id
     */
    fun saveVendorIds(list: List<String>) {
        AdLogUtils.d("OVERSEAS_AD:CmpManager","SelectedVendorId =$list")
        // AppManager gets the list as given, but the store keeps a set, so duplicates and order
        // are lost at the next refreshSelectedVendorIds.
        AppManager.getInstance().vendorId = list
        saveSelectedVendorIds(list.toSet())
    }

    val selectedVendorIds: Set<String>?
        get() = mmkv.getStringSet("selected_vendor_id", setOf())

    @JvmStatic
    fun isSupportCmp(): Boolean {
        val cmpInitOptions = AppManager.getInstance().cmpInitOptions
        val settingId = cmpInitOptions?.settingsId ?: ""
        val cmpInitOptions1 = AppManager.getInstance().cmpInitOptions
        val isEU = cmpInitOptions1?.isEU ?: false
        AdLogUtils.d(
            "OVERSEAS_AD:CmpManager",
            "Support cmp ? isEU =$isEU settingId=$settingId"
        )
        // Both must hold; null options give isEU false and an empty settingId, so the result is
        // false.
        return isEU && settingId.isNotEmpty()
    }

    @JvmStatic
    fun refreshSelectedVendorIds() {
        try {
            val vendorIds = mutableListOf<String>()
            // Reloads the persisted set into AppManager as a fresh list; a read failure is logged
            // and leaves vendorId unchanged.
            val selectedVendorIds = this.selectedVendorIds
            vendorIds.addAll(selectedVendorIds ?: setOf())
            AppManager.getInstance().vendorId = ArrayList(vendorIds)
        } catch (t: Throwable) {
            AdLogUtils.e(
                "OVERSEAS_AD:CmpManager",
                "refreshSelectedVendorIds error--->${t.stackTraceToString()}"
            )
        }
    }

    fun saveSelectedVendorIds(list: Set<String>) {
        mmkv.putStringSet("selected_vendor_id", list)
    }

    private val mmkv: MMKV
        get() = cmpMmkvLazy.value

    /**
     * Uses the same MMKV file as the vendor ids, so keys here must not collide with
     * selected_vendor_id.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return mmkv.getBoolean(key, defaultValue)
    }

    fun saveBoolean(key: String, value: Boolean) {
        mmkv.putBoolean(key, value)
    }

    fun destroyCmp() {
        business.destroy()
    }

    @JvmStatic
    fun parseTcString(context: Context?, isEu: Boolean): String {
        // Stays "NULL" when isEu is false or when any step below throws.
        var tcString = "NULL"
        try {
            val sharedPreferences =
                if (context != null) PreferenceManager.getDefaultSharedPreferences(
                    context,
                ) else null
            //check Vendor consents
            val rawTcString = sharedPreferences?.getString("IABTCF_TCString", "") ?: ""
            // Stored on AppManager before the isEu check, so the raw string is kept even when isEu
            // is false; a null context or a missing key stores an empty string.
            AppManager.getInstance().tcString = rawTcString
            val openEuropeanAdTracking = CloudJsonConfigDelegate.openEuropeanAdTracking()
            if (isEu) {
                // Parsing also takes the cloud config flag openEuropeanAdTracking, and its result
                // is returned as is.
                tcString = TCStringUtil.tcStringParse(rawTcString, openEuropeanAdTracking)
            }
            AdLogUtils.d("OVERSEAS_AD:CmpManager", "tcString--->$rawTcString")
        } catch (t: Throwable) {
            AdLogUtils.e(
                "OVERSEAS_AD:CmpManager",
                "refreshTcString error--->${t.stackTraceToString()}"
            )
        }
        return tcString
    }
}
