/*
 * Handles TCF data from Usercentrics. It derives the purposes consent string, passes it to the
 * show-result callback together with the TC string held by AppManager, and then may record that
 * CMP was initialized.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import android.text.TextUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.usercentrics.sdk.services.tcf.interfaces.TCFData

/**
 * TCF 数据回调，在收到 TCF 数据后获取 purposesConsent 并回调
 * @param callback ICmpShowResultCallback? CMP显示结果回调，成功时返回 TCF 字符串
 * @param business UsercentricsCmpBusiness CMP 业务实例，用于读取初始化状态
 */
internal class TcfDataCallback(
    private val callback: ICmpShowResultCallback?,
    private val business: UsercentricsCmpBusiness
) : (TCFData) -> Unit {

    /**
     * 执行 TCF 数据回调，回调 tcString 与 purposesConsent，满足条件时保存首次初始化标记
     * @param data TCFData
     */
    override fun invoke(data: TCFData) {
        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "handlerUserResponse() Usercentrics.instance.getTCFData callback")
        // The string is parsed from the app context, not from the received TCFData.
        val purposesConsent: String =
            CmpManager.parseTcString(ContextHelper.getAppContext(), true)
        callback?.onTCFDataReady((AppManager.getInstance().tcString), purposesConsent)

        AdLogUtils.d(
            "OVERSEAS_AD:CMPBusiness",
            "onTCFDataReady--> tcString = " + AppManager.getInstance().tcString + ", purposesConsent = " + purposesConsent
        )

        // The marker is saved only when lazy init is not needed and the TC string is neither null
        // nor empty. It is written after the callback has already been notified.
        if (!business.lazyInitNeeded &&
            !TextUtils.isEmpty(AppManager.getInstance().tcString)
        ) {
            AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "save isLazyInit value")
            CmpManager.saveBoolean("first_init_cmp", true)
        }
    }
}
