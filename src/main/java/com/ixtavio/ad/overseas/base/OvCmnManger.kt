/*
 * Keeps one lazily created, process-wide instance that, on the first init call, stores the
 * application context and params, sets up logging with the given delegate, and hands brand and
 * region to BrandTool and RegionTool; later calls are skipped since the context is already set.
 */
package com.ixtavio.ad.overseas.base

import android.content.Context

import com.ixtavio.ad.overseas.base.cmn.ext.BrandTool
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

/**
 * @Desc 基础模块 管理器
 *
 **/
class OvCmnManger private constructor() {

    var context: Context? = null

    var initParams: OvCmnManagerInitParams? = null

    companion object {
        const val TAG = "OvCmnManger"

        /**
         * The synchronized lazy delegate builds exactly one instance even under concurrent first
         * access.
         */
        val instance: OvCmnManger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            OvCmnManger()
        }

        /**
         * The same instance, for Kotlin callers that ask for it as a function.
         */
        @JvmName("instanceOf")
        fun getInstance(): OvCmnManger = instance
    }

    fun init(baseInitParams: OvCmnManagerInitParams) {
        if (context == null) {
            context = baseInitParams.context.applicationContext
            initParams = baseInitParams
            val startTime = System.currentTimeMillis()

            CmnLogUtils.init(baseInitParams.context,baseInitParams.logDelegate)

            CmnLogUtils.d(TAG, "init baseInitParams applicationContext = $context")
            BrandTool.setBrand(context, baseInitParams.brand)
            RegionTool.setRegion(context, baseInitParams.region)

            val endTime = System.currentTimeMillis()
            CmnLogUtils.d(TAG, "init cost time ${endTime - startTime}")
        }

    }
}
