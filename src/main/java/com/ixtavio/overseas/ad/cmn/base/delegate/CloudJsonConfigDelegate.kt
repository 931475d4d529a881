/*
 * Forwards cloud configuration switches to an optional delegate and supplies fixed defaults while
 * none is set.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import com.ixtavio.overseas.ad.api.delegate.ICloudJsonConfigDelegate

object CloudJsonConfigDelegate : ICloudJsonConfigDelegate {
    var delegate: ICloudJsonConfigDelegate? = null
    override fun openEuropeanAdTracking(): Boolean {
        // Tracking defaults to enabled.
        return delegate?.openEuropeanAdTracking()?: true
    }


    override fun enableTCStringRegionParsing(region : String): Boolean {
        return delegate?.enableTCStringRegionParsing(region)?:false
    }

    override fun getRetryTrackTimeInterval(): Int {
        // The fallback is 600 * 1000 = 600000.
        return delegate?.getRetryTrackTimeInterval()?:600*1000
    }

    override fun ignoreClickActionControl(): Boolean {
        // Defaults to ignoring click action control.
        return delegate?.ignoreClickActionControl()?:true
    }
}
