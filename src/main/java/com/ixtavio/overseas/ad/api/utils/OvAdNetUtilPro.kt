/*
 * Sets up the ad network library once per process and sends synchronous ad requests through it.
 * initIfNeed builds a NetInitParam from the app context, a region-based HttpDnsConfig and two
 * delegates: one forwards the library's logging to AdLogUtils, the other supplies the app version
 * name. execSyncMixAd logs the request, makes sure the library is set up, then hands the request
 * to OverseaAdNet. The hasInit flag and the @Synchronized lock together keep concurrent first
 * callers from setting up the library twice.
 */
package com.ixtavio.overseas.ad.api.utils

import android.content.Context
import com.ixtavio.ad.net.api.HttpDnsConfig
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.net.api.INetLogDelegate
import com.ixtavio.ad.net.api.INetParamDelegate
import com.ixtavio.ad.net.api.NetInitParam
import com.ixtavio.ad.net.api.OvAdNetTool
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil
import com.ixtavio.overseas.ad.api.net.OverseaAdNet

object OvAdNetUtilPro {

    private const val tag = "OvAdNetUtilPro"

    /**
     * Becomes true only after OvAdNetTool.init returns and is never reset, so any later call to
     * initIfNeed returns at once.
     */
    @Volatile
    private var hasInit = false

    /**
     * Forwards each log call from the network library to the matching AdLogUtils level, keeping
     * the tag and message unchanged.
     */
    private val netLogDelegate = object : INetLogDelegate {
        override fun d(tag: String?, msg: String?) {
            AdLogUtils.d(tag, msg)
        }

        override fun d(tag: String?, msg: String?, te: Throwable?) {
            AdLogUtils.d(tag, msg, te)
        }

        override fun e(tag: String?, msg: String?) {
            AdLogUtils.e(tag, msg)
        }

        override fun e(tag: String?, te: Throwable?) {
            AdLogUtils.e(tag, te)
        }

        override fun i(tag: String?, msg: String?) {
            AdLogUtils.i(tag, msg)
        }

        override fun i(tag: String?, msg: String?, te: Throwable?) {
            AdLogUtils.i(tag, msg, te)
        }

        override fun w(tag: String?, msg: String?) {
            AdLogUtils.w(tag, msg)
        }

        // This overload has no message, so an empty string is passed to fill AdLogUtils.w's
        // message argument.
        override fun w(tag: String?, te: Throwable?) {
            AdLogUtils.w(tag, "", te)
        }
    }

    /**
     * Reads the version name from the package info of the app's own package, and returns an empty
     * string whenever that lookup gives null.
     */
    private var iNetParamDelegate: INetParamDelegate = object : INetParamDelegate {
        override fun getAppVersionName(): String {
            return InstallPkgUtil.getPkgInfo(ContextHelper.getAppContext()?.packageName)?.verName
                ?: ""
        }
    }

    @Synchronized
    fun initIfNeed() {
        if (hasInit) {
            return
        }
        // The flag is set only once the network layer is initialised, so a first call that throws
        // here (no app context yet) leaves the init to the next call.
        val region = RegionTool.getRegion(ContextHelper.getAppContext())
        // If the region is null, the `!!` throws here before hasInit is set.
        val dnsParam = HttpDnsConfig(region!!, true)
        val appContext: Context = ContextHelper.getAppContext()!!
        // Debug mode is sampled only once, at init time; toggling ad logging later does not reach
        // the network layer.
        val debugMode = AdLogUtils.isAdLogOpen()
        val initParam =
            NetInitParam(appContext, debugMode, iNetParamDelegate, netLogDelegate, dnsParam)
        OvAdNetTool.init(initParam)
        hasInit = true
    }

    /**
     * Returns whatever OverseaAdNet.execSync produces; any exception thrown by initIfNeed reaches
     * the caller before the request is sent.
     */
    @JvmStatic
    fun execSyncMixAd(
        posId: String?,
        request: HttpRequest
    ): HttpResponse {
        AdLogUtils.i(
            tag,
            " execSyncMixAd ====> posId:$posId useHttpDns:${request.openHttpDns}"
        )
        // Sets up the network layer lazily on the first request, so callers need no separate init
        // step.
        initIfNeed()
        return OverseaAdNet.execSync(request)
    }
}
