/*
 * Context and Activity extension properties, mainly for finding the Activity behind a possibly
 * wrapped Context.
 */
@file:JvmName("ActivityKt")

package com.ixtavio.ad.overseas.base.ktext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

val Context.context: Context
    get() = this

val Context.activity: Activity?
    get() {
        var c: Context? = this
        // Unwraps baseContext layer by layer and stops at the first Activity, or gives null once a
        // non-wrapper Context is reached.
        while (c is ContextWrapper) {
            if (c is Activity) {
                return c
            }
            c = c.baseContext
        }
        return null
    }

val Activity.activity: Activity
    get() = this
