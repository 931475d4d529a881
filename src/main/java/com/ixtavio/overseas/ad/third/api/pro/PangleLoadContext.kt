/*
 * Picks a context for loading: an Activity passes through unchanged, and anything else yields the
 * application context, throwing if ContextHelper has none.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.app.Activity
import android.content.Context
import com.ixtavio.ad.overseas.base.utils.ContextHelper

internal fun Context.unwrapToActivityOrSelf(): Context {
    // keep an Activity as is, otherwise fall back to the application context
    val activity =
        if (this is Activity) this else
            ContextHelper.getAppContext()!!
    return activity
}
