package com.ixtavio.acs.st.cloudconfig.service

import com.heytap.nearx.tangramconfig.TangramConfigCtrl.Observable
import com.ixtavio.acs.st.cloudconfig.entity.GlobalHostConfigEntity

/**
 * Cloud-config service created by TangramConfigCtrl.create for the global host config code.
 */
interface GlobalHostConfigDataService {
    fun getGlobalHostConfig(): Observable<List<GlobalHostConfigEntity>>
}
