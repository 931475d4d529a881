/*
 * Factory that returns a new, empty concurrent map from build keys to weakly held config
 * controllers each time it is invoked.
 */
package com.heytap.nearx.tangramconfig

import com.heytap.nearx.tangramconfig.device.BuildKey
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

internal object CcMapInitializer : () -> ConcurrentHashMap<BuildKey, WeakReference<TangramConfigCtrl>> {
    override fun invoke(): ConcurrentHashMap<BuildKey, WeakReference<TangramConfigCtrl>> {
        return ConcurrentHashMap()
    }
}
