/*
 * Init values of the common manager; the log delegate may be null.
 */
package com.ixtavio.ad.overseas.base

import android.content.Context
import com.ixtavio.ad.overseas.base.delegate.ILogDelegate

data class OvCmnManagerInitParams(
    val context: Context,
    val appId: String,
    val brand: String,
    val region: String,
    val logDelegate: ILogDelegate?
)
