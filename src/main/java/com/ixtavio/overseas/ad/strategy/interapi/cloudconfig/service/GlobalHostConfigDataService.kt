package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.service

import com.heytap.nearx.tangramconfig.TangramConfigCtrl.Observable
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity.GlobalHostConfigEntity

/**
 * Cloud-config service created by TangramConfigCtrl.create for one config code.
 */
interface GlobalHostConfigDataService {
    fun getGlobalHostConfig(): Observable<List<GlobalHostConfigEntity>>
}
