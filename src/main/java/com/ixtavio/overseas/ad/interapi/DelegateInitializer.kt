/*
 * Binds concrete implementations into the shared delegate holders used elsewhere in the ad SDK.
 * initDelegates assigns the frequency, strategy, top-activity check, report info, memory pool,
 * cloud config and SDK init config implementations. It also sets the third-party template ad
 * factory and builds an event reporter from the init params. Each assignment replaces the holder's
 * previous value, so a second call assigns everything again. TemplateAdRouter's fallback path
 * reads ThirdSdkDelegate, which gets its delegate here.
 */
package com.ixtavio.overseas.ad.interapi

import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.CloudJsonConfigDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.MemoryAdPoolDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.ReportInfoDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.SdkInitConfigDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.ThirdSdkDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.TopActivityCheckDelegate
import com.ixtavio.overseas.ad.entry.api.delegate.AdStrategyDelegateImpl
import com.ixtavio.overseas.ad.entry.api.delegate.MemoryAdPoolDelegateImpl
import com.ixtavio.overseas.ad.entry.api.delegate.ReportInfoDelegateImpl
import com.ixtavio.overseas.ad.entry.api.delegate.SdkInitConfigDelegateImpl
import com.ixtavio.overseas.ad.strategy.api.delegate.CloudJsonConfigDelegateImpl
import com.ixtavio.overseas.ad.strategy.interapi.frequency.AdFrequencyDelegateImpl
import com.ixtavio.overseas.ad.third.api.ThirdTemplateAdFactory
import com.ixtavio.overseas.ad.interapi.delegate.EventReportDelegateImpl
import com.ixtavio.overseas.ad.interapi.delegate.TopActivityAdCheckDelegate

/**
 * @Des：初始化各个delegate
 */
object DelegateInitializer {

    @JvmStatic
    fun initDelegates(initParams: InitParams) {
        AdFrequencyDelegate.delegate = AdFrequencyDelegateImpl
        AdStrategyDelegate.delegate = AdStrategyDelegateImpl
        TopActivityCheckDelegate.topActivityAdsDelegate = TopActivityAdCheckDelegate.INSTANCE
        ReportInfoDelegate.reportInfoDelegate = ReportInfoDelegateImpl
        MemoryAdPoolDelegate.delegate = MemoryAdPoolDelegateImpl
        CloudJsonConfigDelegate.delegate = CloudJsonConfigDelegateImpl
        // A missing brand or region becomes an empty string, so init2 always gets non-null values.
        // The reporter receives the application context even if an activity was passed in.
        EventReportDelegate.setEventReportImpl(
            EventReportDelegateImpl.init2(
                initParams.context.applicationContext,
                initParams.brand ?: "",
                initParams.region ?: ""
            )
        )
        SdkInitConfigDelegate.sdkInitConfigDelegate = SdkInitConfigDelegateImpl
        /* 创建第三方模板广告信息流的工厂*/
        ThirdSdkDelegate.delegate = ThirdTemplateAdFactory

    }
}
