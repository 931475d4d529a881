/*
 * Decides whether ads may be requested for European traffic and records the outcome in two places.
 * It writes a boolean under "disable_ads" and the raw TC string into one lazily created MMKV
 * store, and it switches IdUtil data collection on or off. isValidAdRequestByTCString first
 * settles whether the TC string applies at all. If it does, it takes the string from the cache or
 * from a fresh CmpManager parse and hands it to configAdRequestByTCString. tcStringParse works
 * instead from a given string: it checks purpose consents 0 and 6, sets the same switch, saves the
 * string and reports a consent event. In this store, true under "disable_ads" means ads are
 * allowed.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.ExceptionUtil
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.CloudJsonConfigDelegate
import com.ixtavio.overseas.ad.cmn.interapi.cmp.CmpManager
import com.tencent.mmkv.MMKV

object TCStringUtil {
    private const val tag="OVERSEAS_AD:ParseTCString"

    @JvmStatic
    val DISABLE_ADS = "disable_ads"

    @JvmStatic
    val TCSTRING_KEY = "TCString"

    /**
     * The store is created on first use under a lock. If createMMKV yields null, every write below
     * does nothing and every read falls back to its default.
     */
    private val mmkv: MMKV? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        MMKVUtils.createMMKV("OVERSEA-SDK-TCStringUtil")
    }

    /**
     * 判断是否走欧洲流量：初始化参数配置了EU值时以其为准，否则取 isTcStringRegion。
     * 非欧洲流量直接允许广告请求；欧洲流量根据 TCString 设置欧洲广告开关。
     */
    @JvmStatic
    fun isValidAdRequestByTCString(initParams: InitParams, isTcStringRegion:Boolean) {
        val initParamIsEU = initParams.cmpOptions?.isEU
        AdLogUtils.d("$tag:","isTCStringRegion is :" + isTcStringRegion + "  params isEu " + initParamIsEU)

        //判断是否走欧洲流量
        var shouldUseTCString = isTcStringRegion
        // An explicit EU value in the init params overrides the region flag. For example, region
        // true with isEU false takes the normal path.
        if (initParamIsEU != null) {
            shouldUseTCString = initParamIsEU
        }

        AdLogUtils.d("$tag:","shouldUseTCString is :" + shouldUseTCString)
        if (shouldUseTCString.not()) {
            shouldRequestAdNormally()
        } else {
            var cacheTCString: String? = ""
            val settingsId = initParams.cmpOptions?.settingsId ?: ""
            // With no settingsId, the string comes from the MMKV cache. An absent key reads as "",
            // which leads to the forbidden branch.
            if(settingsId.isEmpty()){
                cacheTCString = getTCString(TCSTRING_KEY)
            }else{
                val cmpInitOptions=AppManager.getInstance().cmpInitOptions
                // isEU is forced true on the shared options before initCmp, so the re-init runs as
                // EU. Errors from the three CMP calls are only logged, and the tcString is read
                // from AppManager whatever state they left.
                cmpInitOptions?.isEU = true
                try {
                    //CmpInitOptions因为isEU的变化，重新初始化下
                    CmpManager.initCmp()
                    CmpManager.parseTcString(initParams.context, false)
                    CmpManager.refreshSelectedVendorIds()
                }catch (e:Throwable){
                    AdLogUtils.e(tag, ExceptionUtil.stackTraceToString(e))
                }
                cacheTCString = AppManager.getInstance().tcString
            }
            configAdRequestByTCString(cacheTCString)
        }
    }


    /**
     * tcstring 为空时禁止欧洲广告，否则保存 tcstring 并按云控配置设置欧洲广告开关。
     */
    private fun configAdRequestByTCString(tcstring: String?) {
        // A missing or empty string turns off both ads and data collection.
        if (tcstring.isNullOrEmpty()) {
            setAdForbiddenInEu();
        } else {
            // The returned value is stored as the ads switch unchanged. When it is false, data
            // collection is also turned off.
            val isDisableEuroAd = CloudJsonConfigDelegate.openEuropeanAdTracking()
            AdLogUtils.d("$tag:", "openEuropeanAdTracking is :" + isDisableEuroAd + " tcString is :" + tcstring)
            AppManager.getInstance().tcString = tcstring
            //是否开放欧洲流量
            setOpenEuropeanAdTracking(isDisableEuroAd)
            if(!isDisableEuroAd){
                IdUtil.setDataCollectionDisabled(true)
            }
        }
    }

    /**
     * 存储欧洲广告开关
     **/
    @JvmStatic
    fun setOpenEuropeanAdTracking(isTrue: Boolean) {
        mmkv?.putBoolean(DISABLE_ADS, isTrue);
    }

    @JvmStatic
    fun shouldRequestAdNormally() {
        setOpenEuropeanAdTracking(true)
        IdUtil.setDataCollectionDisabled(false)
    }

    @JvmStatic
    fun setAdForbiddenInEu() {
        setOpenEuropeanAdTracking(false)
        IdUtil.setDataCollectionDisabled(true)
    }

    /**
     * 存储 tcString
     */
    private fun saveTCString(key: String, value: String) {
        mmkv?.putString(key,value)
    }

    /**
     * 获取 tcString
     */
    @JvmStatic
    fun getTCString(key: String): String?{
        // Returns "" when the key is absent and null when the store could not be created.
        return mmkv?.getString(key,"")
    }

    fun isEuropeanAdTrackingDisabled(): Boolean {
        // The default of true treats a missing value or a missing store the same as ads allowed.
        return mmkv?.getBoolean(DISABLE_ADS, true)?:true
    }


    /**
     * 检测这些下标位置的值  是否都是 1
     * 默认参数输入顺序 顺序无关
     */
    private fun checkPrivacyAgreement(TCString: String?, vararg positionArray: Int): Boolean {
        // Every listed index must be in range and hold '1'. For "1000001" with positions 0 and 6
        // this gives true. For "10", index 6 is out of range, so it gives false.
        if (TCString.isNullOrEmpty()) {
            return false
        }

        if (positionArray.isEmpty()) {
            return false
        }

        for (index in positionArray) {
            if (index >= TCString.length || index < 0) {
                return false
            }
            val indexValue = TCString.get(index)
            if (indexValue != '1') {
                return false
            }
        }
        return true

    }


    /**
     * 解析 tcString，设置欧洲广告开关并上报相关事件
     */
    @JvmStatic
    fun tcStringParse(tcString: String?, isTCstringRegion: Boolean): String {
        // "-1" stays as the result and the two consent tags unless a branch below replaces it.
        // That is the case when parsing throws.
        var purposesConsentString: String = "-1"
        var isParseSuccess: Boolean = false
        var adTagConsent: String = "-1" //广告权利
        var buTagConsent: String = "-1" //业务权利
        try {
            if (tcString.isNullOrEmpty()) {
                setOpenEuropeanAdTracking(isTCstringRegion)
                purposesConsentString = "NULL"
            } else {
                val parse: TCStringParse.TCStringData = TCStringParse.parse(tcString)
                val purposesConsent = parse.purposesConsent
                if (purposesConsent.isNullOrEmpty()) {
                    AdLogUtils.d(tag, "purposesConsent 为空，使用默认处理")
                    setOpenEuropeanAdTracking(isTCstringRegion)
                    purposesConsentString = "NULL_PURPOSES"
                    isParseSuccess = true
                } else {
                    AdLogUtils.d(tag, "tcString 解析  parse   $parse"
                            + "  purposesConsentString:  " + parse.purposesConsentString)
                    val parsedConsentString: String = parse.purposesConsentString

                    // Indexing positions 0 and 6 directly throws on a string shorter than seven
                    // characters. The catch below turns that into the region fallback, with
                    // isParseSuccess false.
                    adTagConsent = parsedConsentString[0].toString()
                    buTagConsent = parsedConsentString[6].toString()

                    val isAgree = checkPrivacyAgreement(parsedConsentString, 0, 6)
                    AdLogUtils.d(tag, "  isAgree:  " + isAgree)
                    if (isAgree == true) {
                        IdUtil.setDataCollectionDisabled(false)
                        //允许请求欧洲广告
                        setOpenEuropeanAdTracking(true)
                        // Once collection is enabled, both IDs are requested. Their return values
                        // are not used here.
                        IdUtil.getDUID(ContextHelper.getAppContext())
                        IdUtil.getGAID(ContextHelper.getAppContext())
                    } else {
                        IdUtil.setDataCollectionDisabled(true)
                        //使用默认值
                        setOpenEuropeanAdTracking(isTCstringRegion)
                    }
                    purposesConsentString = parsedConsentString
                    isParseSuccess = true
                }
            }
        } catch (e: Exception) {
            setOpenEuropeanAdTracking(isTCstringRegion)
            AdLogUtils.e(tag, "tcStringParse.err:　　" + e.message + "  tcString" + tcString)
            isParseSuccess = false
        }

        // The string is saved whatever the outcome, and a null input is stored as "".
        saveTCString(TCSTRING_KEY, tcString ?: "")

        EventReportUtils.recordPurposesConsentEvent(
            purposesConsentString,
            tcString,
            adTagConsent,
            buTagConsent,
            isParseSuccess
        )
        // The result is "NULL", "NULL_PURPOSES", the parsed consent string, or "-1" after an
        // exception.
        return purposesConsentString
    }

}
