/*
 * Validates and reads fields of an IAdEntity for the ad display code. checkClickAble picks the
 * fields a click needs based on typeCode and returns an ErrorResult whose code is 0 when they are
 * present. getAdUrl picks the URL to open, preferring the deeplink. checkMixAdImageSizeOK compares
 * the stored image's decoded bounds against two-thirds of a reference screen size. All three
 * methods are stateless.
 */
package com.ixtavio.acs.base.ad.api.utils

import android.content.Context
import android.text.TextUtils
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.ad.overseas.base.utils.ImageUtil
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixUtils
import com.ixtavio.overseas.ad.cmn.base.ErrorResult

object AcsAdUtils {
    private const val TAG = "AcsAdUtils"
    /**
     * 校验广告物料是否有效
     */
    @JvmStatic
    fun checkClickAble(adEntity: IAdEntity): ErrorResult {
        // Each branch returns on its first empty field. Only when the branch finds nothing missing
        // does control reach the success result at the end.
        val splashStyle: String? = adEntity.typeCode
        when (splashStyle) {
            // link ad
            "1" -> {
                if (TextUtils.isEmpty(adEntity.targetUrl)) {
                    AdLogUtils.e(TAG, " isAdValid: false ==> TYPE_LINK ad targetUrl is empty  adData:$adEntity")
                    return ErrorResult(112601, "TYPE_LINK ad targetUrl is empty")
                }
            }
            // app ad
            "2" -> {
                if (TextUtils.isEmpty(adEntity.pkg)) {
                    AdLogUtils.e(TAG, " isAdValid: false ==> TYPE_APP ad pkg is empty  adData:$adEntity")
                    return ErrorResult(1127, "TYPE_APP ad pkg is empty")
                }
                // When storeType is 2, an app ad also needs edlUrl besides pkg.
                if (2 == adEntity.storeType) {
                    if (TextUtils.isEmpty(adEntity.edlUrl)) {
                        AdLogUtils.e(TAG, " isAdValid: false ==> TYPE_APP ad edlUrl is empty  adData:$adEntity")
                        return ErrorResult(112701, "TYPE_APP ad edlUrl is empty")
                    }
                }
            }
            // deeplink ad
            "3" -> {
                // A deeplink ad needs both dplUrl and targetUrl. Because dplUrl is checked first,
                // an entity missing both reports 112602.
                if (TextUtils.isEmpty(adEntity.dplUrl)) {
                    AdLogUtils.e(TAG, " isAdValid: false ==> TYPE_DEEPLINK ad dpUrl is empty  adData:$adEntity")
                    return ErrorResult(112602, "TYPE_DEEPLINK ad dpUrl is empty")
                }

                if (TextUtils.isEmpty(adEntity.targetUrl)) {
                    AdLogUtils.e(TAG, " isAdValid: false ==> TYPE_DEEPLINK ad target is empty  adData:$adEntity")
                    return ErrorResult(112601, "TYPE_DEEPLINK ad target is empty")
                }
            }
            // one link ad
            "10" -> {
                if (TextUtils.isEmpty(adEntity.onelinkUrl)) {
                    AdLogUtils.e(TAG, " isAdValid: false ==> TYPE_ONE_LINK ad oneLink Url is empty  adData:$adEntity")
                    return ErrorResult(112603, "TYPE_ONE_LINK ad oneLink Url is empty")
                }
            }
            else -> {
                val msg = "unkonwn splash ad, style is: ${adEntity.styleCode}"
                AdLogUtils.e(TAG, " isAdValid: false ==> " + msg + "  adData:$adEntity")
                return ErrorResult(1115, msg)
            }
        }
        // Code 0 with "no err" is the success result callers receive.
        return ErrorResult(0, "no err")
    }

    @JvmStatic
    fun getAdUrl(entity: IAdEntity?):String {
        if (entity == null) {
            return ""
        }
        // Null fields become empty strings, so the result is never null and is "" for a null
        // entity.
        val dplUrl = entity.dplUrl ?:""
        val onelinkUrl = entity.onelinkUrl ?: ""
        val targetUrl = entity.targetUrl ?: ""
        var url = ""
        // Types "1" and "3" and every other type resolve the same way: dplUrl if non-empty,
        // otherwise targetUrl. For example, an empty dplUrl with a set targetUrl yields targetUrl.
        // Type "10" returns onelinkUrl only, even when it is empty.
        when (entity.typeCode) {
            "3" , "1" -> {
                url = if (!TextUtils.isEmpty(dplUrl)) {
                    dplUrl
                } else {
                    targetUrl
                }
            }
            "10" -> {
                url = onelinkUrl
            }
            else -> {
                url = if (!TextUtils.isEmpty(dplUrl)) {
                    dplUrl
                } else {
                    targetUrl
                }
            }
        }
        return url
    }

    @JvmStatic
    fun checkMixAdImageSizeOK(context: Context?, adEntity: IAdEntity): Boolean {
        //点睛广告无需检测
        if (MixUtils.instance.isPlainAd(adEntity)) return true
        val screenWidth: Int
        val screenHeight: Int
        if (context != null) {
            // Vertically large app-open ads are measured against a fixed 720x1280 reference
            // instead of the device screen.
            if (OvAdStyleUtil.isAppOpenAdVerticalLarge(adEntity.posType, adEntity.posStyle)) {
                screenWidth = 720
                screenHeight = 1280
            } else {
                screenWidth = WinMgrTool.getScreenWidth(context)
                screenHeight = WinMgrTool.getScreenHeight(context)
            }
        } else {
            // Without a context both dimensions are 0, so the minimum width and height below
            // become 0.
            screenWidth = 0
            screenHeight = 0
        }
        // Decodes only the bounds of the image stored at storeUri. The result may be null, hence
        // the safe calls when reading its size.
        var bitmap = ImageUtil.inJustDecodeBounds(adEntity.storeUri)
        // The minimums are two-thirds of the reference, truncated. For example, a 1080x2400 screen
        // gives minWidth 720 and minHeight 1600, and 720x1280 gives 480 and 853.
        val minWidth = (screenWidth * 0.6666667f).toInt()
        val minHeight = (screenHeight * 0.6666667f).toInt()
        val checkLocalImageSizeOK = ImageUtil.checkLocalImageSizeOK(bitmap, minWidth, minHeight)
        val posId = adEntity.posId
        val bitmapHeight = bitmap?.height
        val bitmapWidth = bitmap?.width
        OverseasAdLoaderLogger.d("SplashAdCheckHelper", "checkInterstitialPicture ===> " +
                "posId:$posId  checkLocalImageSizeOK:$checkLocalImageSizeOK \n" +
                "pictureProportion：${0.6666667f}  bitmap.height：$bitmapHeight bitmap.width：$bitmapWidth \n" +
                "ScreenWidth：$screenWidth  ScreenHeight：$screenHeight  minWidth：$minWidth  minHeight：$minHeight", adEntity.posId
        )
        // The verdict comes unchanged from ImageUtil.checkLocalImageSizeOK. The log call above
        // only records the inputs.
        return checkLocalImageSizeOK
    }
}
