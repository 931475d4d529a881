/*
 * DEV and TEST count as debug environments; only RELEASE counts as release.
 */
package com.heytap.httpdns.env

fun ApiEnv.isDebug(): Boolean {
    return when (this) {
        ApiEnv.DEV -> true
        ApiEnv.TEST -> true
        else -> false
    }
}

fun ApiEnv.isRelease(): Boolean {
    return when (this) {
        ApiEnv.RELEASE -> true
        else -> false
    }
}

enum class ApiEnv {
    RELEASE,
    TEST,
    DEV
}
