/*
 * Forwards report-info queries to the object assigned to reportInfoDelegate. While it is null, all
 * three methods return an empty string instead of failing, so callers get empty text when no
 * delegate is set.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.api.ReportEvent
import com.ixtavio.overseas.ad.api.delegate.IReportInfoDelegate

object ReportInfoDelegate : IReportInfoDelegate {

    var reportInfoDelegate: IReportInfoDelegate? = null

    override fun getAdInfo(event: ReportEvent, ad: IBaseAd?): String {
        return reportInfoDelegate?.getAdInfo(event, ad) ?: ""
    }

    override fun getAdInfo(event: ReportEvent, ad: List<IAdEntity>?): String {
        return reportInfoDelegate?.getAdInfo(event, ad) ?: ""
    }

    override fun getItemInfo(event: MutableMap<String, String>?): String {
        return reportInfoDelegate?.getItemInfo(event) ?: ""
    }

}
