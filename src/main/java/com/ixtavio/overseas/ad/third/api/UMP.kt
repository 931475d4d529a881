/*
 * Runs the GDPR consent check with Google's User Messaging Platform and reports the outcome
 * through a single callback. Outside a GDPR region checkUMP stops at once. Otherwise it refreshes
 * consent information and, when a form is available, hands off to loadForm. loadForm shows the
 * form only if consent is REQUIRED and loads it again after a dismissal that carries an error.
 * Every path ends in onShow: hasAllConsent is false only when the info update or the form load
 * fails, and isShowList is true only after the form was shown and dismissed without error. reset
 * clears the stored consent state.
 */
package com.ixtavio.overseas.ad.third.api

import android.app.Activity

import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.AdRegionUtil
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager

object UMP {
    private  const val TAG = "UMP"

    /**
     * Gets the final result, whether a form was shown and closed cleanly, and a log-style message
     * naming the path taken.
     */
    interface UmpCallback{
        fun onShow(hasAllConsent: Boolean, isShowList: Boolean, msg:String)
    }


    @JvmStatic
    fun checkUMP(activity: Activity, callback: UmpCallback?) {
        val region = RegionTool.getRegion(activity)
        if (!AdRegionUtil.isGdprRegion(region)) {
            AdLogUtils.i(TAG," checkUMP  !!!  not GDPR ")
            callback?.onShow(true, false, " checkUMP  !!!  not GDPR ")
            return
        }

        val consentRequestParams = getConsentRequestParam(activity)

        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)

        AdLogUtils.i(TAG,
            " checkUMP  !!!  getConsentInformation --> informationConsentStatus:${consentInformation.consentStatus} isConsentFormAvailable:${consentInformation.isConsentFormAvailable}  "
        )
        consentInformation.requestConsentInfoUpdate(activity, consentRequestParams,  {
            // Holds isConsentFormAvailable. When no form exists to load, the check ends with full
            // consent reported and no form shown.
            val canRequestAds = consentInformation.isConsentFormAvailable
            val msg = "checkUMP  !!! onConsentInfoUpdateSuccess  informationConsentStatus:${consentInformation.consentStatus} isConsentFormAvailable:${canRequestAds}"
            AdLogUtils.i(TAG,
                msg
            )
            if(canRequestAds){
                loadForm(activity, consentInformation, callback)
            }else{
                callback?.onShow(true, false, msg)
            }
        },  { formError ->
            val msg = "checkUMP  !!! onConsentInfoUpdateFailure :${formError.errorCode} :${formError.message}"
            // A failed info update reports no consent; the text carries the SDK's error code and
            // message.
            AdLogUtils.e(TAG, msg)
            callback?.onShow(false, false, msg)
        })
    }

    /**
     * The request sets only the under-age tag and configures no debug geography or test devices.
     */
    private fun getConsentRequestParam(activity: Activity): ConsentRequestParameters {
        AppManager.getInstance().appId
        AppManager.getInstance().isRelease
        return ConsentRequestParameters.Builder()
            //是否标记为 未成年
            .setTagForUnderAgeOfConsent(false)
            .build()
    }
    

    /**
     * Called first from checkUMP and then again from its own dismiss listener. information is the
     * state that the REQUIRED check reads.
     */
    private fun loadForm(activity: Activity, information: ConsentInformation, callback: UmpCallback?){
        AdLogUtils.i(TAG,
            " loadForm  !!!  informationConsentStatus:${information.consentStatus} isConsentFormAvailable:${information.isConsentFormAvailable}  "
        )
        UserMessagingPlatform.loadConsentForm(activity,  { consentForm ->
            val msg = "loadForm !!! OnConsentFormLoadSuccess " +
                    "informationConsentStatus:${information.consentStatus} " +
                    "isConsentFormAvailable:${information.isConsentFormAvailable}  "
            AdLogUtils.i(TAG,
                msg
            )
            //是否 必须弹出Dialog display consent dialog 通过 consentStatus 的值判断 是必须弹出则 为 REQUIRED
            if (information.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                // The dismiss listener receives a FormError, which is null when the form closed
                // normally.
                consentForm.show(activity) {
                    val info = UserMessagingPlatform.getConsentInformation(activity)//可以 直接获取ConsentInformation
                    val msg1 = "loadForm !!!  OnConsentFormDismissed " +
                            "informationConsentStatus:${info.consentStatus} " +
                            "isConsentFormAvailable:${info.isConsentFormAvailable}  "
                    AdLogUtils.i(TAG,
                        msg1
                    )
                    // On error the form is loaded again with freshly read consent information and
                    // the same callback, so the callback waits for that later attempt to finish.
                    if (null != it) {
                        //发生错误时 重新进行授权
                        AdLogUtils.i(TAG, "loadForm !!!  OnConsentFormDismissed  " +
                                "error code:${it.errorCode} errMsg:${it.message} " )
                        loadForm(activity, info, callback)
                    }else{
                        callback?.onShow(true, true, msg1)
                    }
                }
            } else {
                // Any status other than REQUIRED ends without showing the form and reports consent
                // as complete.
                callback?.onShow(true, false, msg)
            }
        }, {
            val msg = "loadForm !!! OnConsentFormLoadFailure:  " +
                    "informationConsentStatus:${information.consentStatus} " +
                    "isConsentFormAvailable:${information.isConsentFormAvailable}  "
            AdLogUtils.i(TAG,
                msg
            )
            // When the form cannot be loaded, the callback reports no consent and no form shown.
            callback?.onShow(false, false, msg)
        })
    }

    /**
     * Clears the consent state stored by the SDK, so a later checkUMP starts from an unknown
     * status. The second log shows the values right after clearing.
     */
    @JvmStatic
    fun reset(context: Activity){
        AdLogUtils.i(TAG,
            "reset  !!!"
        )
        val consentInformation = UserMessagingPlatform.getConsentInformation(context)
        consentInformation.reset()
        AdLogUtils.i(TAG,
            "reset  !!!   " +
                    "informationConsentStatus:${consentInformation.consentStatus} " +
                    "isConsentFormAvailable:${consentInformation.isConsentFormAvailable}"
        )
    }
}
