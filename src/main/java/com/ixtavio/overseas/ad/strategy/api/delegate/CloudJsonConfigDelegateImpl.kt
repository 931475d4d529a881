/*
 * Exposes a few cloud JSON config switches through `ICloudJsonConfigDelegate` by forwarding each
 * call to `CloudJsonConfigUtil`.
 */
package com.ixtavio.overseas.ad.strategy.api.delegate

import com.ixtavio.overseas.ad.api.delegate.ICloudJsonConfigDelegate
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil

object CloudJsonConfigDelegateImpl : ICloudJsonConfigDelegate {
    override fun ignoreClickActionControl(): Boolean {
        return CloudJsonConfigUtil.ignoreClickActionControl
    }

    override fun getRetryTrackTimeInterval(): Int {
        // 600000 is passed as the default used when the cloud config has no value.
        return CloudJsonConfigUtil.getRetryTrackTimeInterval(600000)
    }

    override fun enableTCStringRegionParsing(region: String): Boolean {
        return CloudJsonConfigUtil.enableTCStringRegionParsing(region)
    }

    override fun openEuropeanAdTracking(): Boolean{
        return CloudJsonConfigUtil.openEuropeanAdTracking()
    }
}
