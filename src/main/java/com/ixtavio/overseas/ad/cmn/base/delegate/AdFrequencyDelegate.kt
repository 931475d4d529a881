/*
 * Passes ad-frequency work to whatever delegate is set. With no delegate, strategy updates and
 * exposure times are dropped and every request is allowed, so callers never need a null check.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import android.content.Context
import android.util.ArrayMap
import com.ixtavio.overseas.ad.api.delegate.IAdFrequencyDelegate
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

object AdFrequencyDelegate : IAdFrequencyDelegate {

    /**
     * Settable at any time; each call reads its current value.
     */
    var delegate: IAdFrequencyDelegate? = null

    override fun updateAdFrequencyFromStg(posIdInfoDataArrayMap: ArrayMap<String, PosIdInfoData>?) {
        delegate?.updateAdFrequencyFromStg(posIdInfoDataArrayMap)
    }

    override fun recordAdExpTime(context: Context?, posId: String?) {
        delegate?.recordAdExpTime(context, posId)
    }

    override fun canRequestAd(context: Context?, posIdInfoData: PosIdInfoData?): Boolean {
        // No delegate means no frequency cap, so true.
        return delegate?.canRequestAd(context, posIdInfoData) ?: true
    }
}
