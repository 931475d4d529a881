package com.ixtavio.acs.st.cloudconfig.service

import com.heytap.nearx.tangramconfig.TangramConfigCtrl.Observable
import com.ixtavio.acs.st.cloudconfig.entity.GdprConfigEntity

/**
 * Cloud-config service created by TangramConfigCtrl.create for the GDPR config code.
 */
interface GdprConfigDataService {
    fun getGdprConfig(): Observable<List<GdprConfigEntity>>
}
