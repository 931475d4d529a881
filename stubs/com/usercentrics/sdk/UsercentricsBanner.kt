// Stand-in for the Usercentrics consent SDK: the consent banner; the stand-in's user answers at once (see Usercentrics).
package com.usercentrics.sdk

import android.content.Context

class UsercentricsBanner @JvmOverloads constructor(
    private val context: Context,
    private val settings: BannerSettings? = null,
) {
    fun showFirstLayer(callback: (UsercentricsConsentUserResponse) -> Unit) = show(callback)

    fun showSecondLayer(callback: (UsercentricsConsentUserResponse) -> Unit) = show(callback)

    private fun show(callback: (UsercentricsConsentUserResponse) -> Unit) {
        callback(Usercentrics.decide(context.applicationContext))
    }

    /** The stand-in's banner closes as soon as it is answered. */
    fun dismiss() {
    }
}
