/*
 * Fetches the ADS kit control config for a region through TangramConfigCtrl and stores each field
 * in a dedicated MMKV cache through the base class's put and putLong. Readers get version
 * thresholds and whitelists back from that cache. The update is asynchronous: the subscription
 * callback logs the list and then writes it on an IO task. Each whitelist is parsed from the cache
 * on its first read and memoized in a field that nothing else assigns. Later updates therefore do
 * not change what a whitelist getter returns.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import android.annotation.SuppressLint
import android.content.Context
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.cache.configcache.BaseAdConfigMMKVCache
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity.AdsKitConfigEntity
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.service.AdsKitConfigService
import com.tencent.mmkv.MMKV

internal object CloudConfigADSKitManager : BaseAdConfigMMKVCache() {

    /**
     * The product id is kept Base64-encoded and decoded when the object initializes.
     */
    private val PRODUCT_ID = Base64Tool.decodeToString("bWRwXzIxOTA=")
    private const val CONFIG_ID = "ads_kit_control_config"
    private const val TAG = "CloudConfigADSKitManager"

    /**
     * The base class reads this through getTag, and setTag can replace it.
     */
    private var cacheTag = TAG
    private val cacheMmkv: MMKV? = MMKVUtils.createMMKV("overseas_ad_ads_kit_config")

    override fun getTag(): String = cacheTag

    override fun setTag(tag: String) {
        cacheTag = tag
    }

    override fun getMmkv(): MMKV? = cacheMmkv

    //全局缓存白名单
    private var mAppIDWhiteList: ArrayList<String>? = null
    private var mSDKVersionWhiteList: ArrayList<String>? = null


    @SuppressLint("CheckResult")
    @JvmStatic
    fun updateADSKitConfig(context: Context, region: String) {
        AdLogUtils.d(TAG, "updateADSKitConfig region = $region")
        CloudConfigEnvHelper.buildWithExtInfo(
            TangramConfigCtrl.Builder(),
            context, PRODUCT_ID, region
        ).create(
            AdsKitConfigService::class.java,
            CONFIG_ID,
            1
        ).adsKitConfig.subscribe({ adsKitConfigEntityList ->

            if (AdLogUtils.isAdLogOpen()) {
                AdLogUtils.d(TAG, adsKitConfigEntityList.toString())
            }
            // The cache writes happen on the IO pool after the subscribe callback has returned, so
            // reads made right after an update may still see old values.
            ThreadPoolTool.executeIOTask {
                // Every entry writes the same four keys, so with several entries the last one
                // wins; an empty list writes nothing.
                adsKitConfigEntityList.forEach { adsConfig ->
                    //固定格式 appID1;appID2;appID3
                    put(AdsKitConfigEntity.APPID_WHITE_LIST_KEY, adsConfig.appIDWhiteList)
                    put(
                        AdsKitConfigEntity.SDK_VERSION_NAME_WHITE_LIST_KEY,
                        adsConfig.sdkVersionNameWhiteList
                    )
                    putLong(
                        AdsKitConfigEntity.ADS_KIT_START_MSP_VERSION_CODE_KEY,
                        adsConfig.adsKitStartMSPVersionCode
                    )
                    putLong(
                        AdsKitConfigEntity.ADS_KIT_START_MCS_VERSION_CODE_KEY,
                        adsConfig.adsKitStartMCSVersionCode
                    )
                }
            }

        }, { t ->
            AdLogUtils.e(TAG, "subscribe ===> err!!!  > errMsg:$t")
        })
    }

    fun getAdsKitStartMCSVersionName(): Long {
        val versionCode =
            getLong(AdsKitConfigEntity.ADS_KIT_START_MCS_VERSION_CODE_KEY, Long.MAX_VALUE)
        AdLogUtils.d(TAG, "getAdsKitStartMCSVersionName versionCode:$versionCode")
        //缓存为空或者为0，设置为最大值，不走ADSKit
        return if (versionCode <= 0) Long.MAX_VALUE else versionCode
    }

    fun getAdsKitStartMSPVersionCode(): Long {
        val versionCode =
            getLong(AdsKitConfigEntity.ADS_KIT_START_MSP_VERSION_CODE_KEY, Long.MAX_VALUE)
        AdLogUtils.d(TAG, "getAdsKitStartMSPVersionCode versionCode:$versionCode")
        //缓存为空或者为0，设置为最大值，不走ADSKit
        return if (versionCode <= 0) Long.MAX_VALUE else versionCode
    }

    fun getAppIDWhiteList(): List<String> {
        mAppIDWhiteList?.let {
            return it
        } ?: let {
            // Splitting an empty stored string gives a list holding one empty string, not an empty
            // list.
            val appIdWhiteList = get(AdsKitConfigEntity.APPID_WHITE_LIST_KEY).split(";")
            val whiteList = ArrayList<String>()
            // The field is set before the list is filled, and from then on it is returned as is,
            // without rereading the cache.
            mAppIDWhiteList = whiteList
            whiteList.addAll(appIdWhiteList)
            return whiteList
        }
    }

    fun getSDKVersionWhiteList(): List<String> {
        mSDKVersionWhiteList?.let {
            return it
        } ?: let {
            val sdkVersionWhiteList =
                get(AdsKitConfigEntity.SDK_VERSION_NAME_WHITE_LIST_KEY).split(";")
            val whiteList = ArrayList<String>()
            mSDKVersionWhiteList = whiteList
            whiteList.addAll(sdkVersionWhiteList)
            return whiteList
        }
    }
}
