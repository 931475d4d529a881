/*
 * Public facade over the internal assistant manager: each method forwards its arguments unchanged,
 * so setup, per-position debug parameters and provider call handling all live in the
 * implementation.
 */
package com.ixtavio.overseas.ad.api.assitant

import android.content.Context
import android.os.Bundle
import com.ixtavio.overseas.ad.internal.assistant.AdAssistantManagerImpl

object AdAssistantManager {

    /**
     * 初始化广告调试助手
     *
     * @param context 上下文对象
     */
    @JvmStatic
    fun init(context: Context) {
        AdAssistantManagerImpl.init(context)
    }

    fun getDebugParams(adPosId: String): Map<String, String>? {
        return AdAssistantManagerImpl.getAdPosConfig(adPosId)
    }

    /**
     * The provider calls this with the method name already decrypted and the caller already
     * verified.
     */
    fun handleProviderCall(context: Context, callingPackage: String?, method: String, arg: String?, extras: Bundle?): Bundle? {
        return AdAssistantManagerImpl.handleProviderCall(context, callingPackage, method, arg, extras)
    }
}
