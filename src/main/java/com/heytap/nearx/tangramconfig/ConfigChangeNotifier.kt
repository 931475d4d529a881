/*
 * Callback that tells an entity provider a config changed, passing the trace's id, version and
 * path; the int argument it receives is ignored.
 */
package com.heytap.nearx.tangramconfig

import com.heytap.nearx.tangramconfig.api.EntityProvider
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.bean.isExist
import com.heytap.nearx.tangramconfig.bean.isSuccess

internal class ConfigChangeNotifier(
    private val configTrace: ConfigTrace,
    private val provider: EntityProvider<*>
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        // Notify only when the trace state counts as existing or successful; any other state does
        // nothing.
        if (isExist(configTrace.state) || isSuccess(configTrace.state)) {
            provider.onConfigChanged(
                configTrace.configId,
                configTrace.configVersion,
                configTrace.configPath
            )
        }
    }
}
