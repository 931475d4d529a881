/*
 * Holds process-wide settings that a single init call fills in: it keeps the application context
 * and copies the tablet, environment and ID-collection flags from InitParams. It then optionally
 * starts logging, records brand and region, and refreshes IDs when ID collection is on. Every
 * exception is caught and logged, so init never throws. Fields assigned before a failure keep
 * their new values.
 */
package com.ixtavio.acs.st

import android.content.Context

import com.ixtavio.ad.overseas.base.cmn.ext.BrandTool
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.cmn.third.id.IdTool
import com.ixtavio.acs.st.utils.LogUtil

class InitManager private constructor() {
    companion object {
        const val TAG = "InitManager"

        /**
         * Built on first access; SYNCHRONIZED mode makes concurrent first callers get the same
         * instance.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { InitManager() }
    }

    /**
     * Null until init runs; it holds the application context, so no Activity is kept alive by this
     * singleton.
     */
    var mContext: Context? = null
        private set

    var isTablet = false
        private set

    /**
     * Defaults apply until init is called, and private setters leave init as the only writer.
     */
    var env: Env = Env.RELEASE
        private set

    var enableIdCollection = true
        private set

    fun init(context: Context, brand: String?, region: String?, initParams: InitParams) {
        try {
            mContext = context.applicationContext

            isTablet = initParams.isTablet
            env = initParams.env
            enableIdCollection = initParams.enableIdCollection

            // The logger is set up only when the caller requests it.
            if (initParams.isLoganInit) {
                LogUtil.initLog(context, LogUtil.isAdLogOpen())
            }

            BrandTool.setBrand(context, brand)
            RegionTool.setRegion(context, region)

            // The inner catch gives ID failures their own log message; if updateOpenId throws,
            // updateGAID is skipped.
            if (enableIdCollection) {
                try {
                    IdTool.updateOpenId(context)
                    IdTool.updateGAID(context)
                } catch (e: Exception) {
                    LogUtil.e(TAG, "init IdTool err!", e)
                }
            }

        } catch (e: Exception) {
            LogUtil.e(TAG, "init err!", e)
        }
    }
}
