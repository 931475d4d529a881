package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.service

import com.heytap.nearx.tangramconfig.TangramConfigCtrl.Observable
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity.SdkInitConfigEntity

/**
 * Cloud-config service created by TangramConfigCtrl.create for one config code.
 */
interface SdkInitConfigService {
    val sdkInitConfig: Observable<List<SdkInitConfigEntity>>
}
