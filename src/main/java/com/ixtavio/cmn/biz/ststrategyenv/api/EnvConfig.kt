/*
 * Picks the strategy config URL for the current InitManager environment. In RELEASE a non-blank
 * global host from cloud config, with HostUtil's path suffix appended, wins over HostUtil's
 * region-based local URL. In DEV the fixed dev URL is returned. Each branch and the final choice
 * are logged.
 */
package com.ixtavio.cmn.biz.ststrategyenv.api

import android.content.Context
import com.ixtavio.acs.st.Env
import com.ixtavio.acs.st.InitManager
import com.ixtavio.acs.st.api.CloudConfigHelper
import com.ixtavio.acs.st.utils.LogUtil
import com.ixtavio.cmn.biz.ststrategyenv.apiimpl.HostUtil

object EnvConfig {
    const val TAG = "EnvConfig"

    @JvmStatic
    fun getSTConfigUrl(context: Context?): String {
        val env: Env = InitManager.instance.env
        return when (env) {
            Env.RELEASE -> {
                // The path suffix is appended only when the cloud host is non-blank, so a blank
                // host leaves cloudUrl null.
                val cloudUrl =
                    CloudConfigHelper.getGlobalHostConfig(context)?.takeIf { it.isNotBlank() }
                        ?.let { it + HostUtil.bytes2String(HostUtil.getP()) }
                LogUtil.d(TAG, "getSTConfigUrl ====> cloudConfig url is $cloudUrl")
                val localUrl = HostUtil.getSTConfigUrl(context)
                LogUtil.d(TAG, "getSTConfigUrl ====> localConfig url is $localUrl")
                // A null or blank cloud URL falls back to the local URL, which can itself be empty
                // for some regions.
                cloudUrl?.takeIf { it.isNotBlank() } ?: localUrl
            }

            Env.DEV -> HostUtil.getDevSTConfigUrl().also {
                LogUtil.d(TAG, "getSTConfigUrl ====> dev url is $it")
            }
        }.also {
            LogUtil.d(
                TAG,
                "getSTConfigUrl ====> final return url:${it}, env:${InitManager.instance.env}"
            )
        }!!
    }
}
