/*
 * Supplies hardcoded configuration bytes by reading the named file from the app's assets in full
 * each time sourceBytes is called.
 */
package com.heytap.nearx.tangramconfig

import android.content.Context
import com.heytap.nearx.tangramconfig.api.IHardcodeSources

/**
 * Hardcode数据
 */
internal class AssetHardcodeSources(
    private val context: Context,
    private val asset: String
) : IHardcodeSources {
    override fun sourceBytes(): ByteArray {
        val inputStream = context.assets.open(asset)
        val bytes = inputStream.readBytes()
        inputStream.close()
        return bytes
    }
}
