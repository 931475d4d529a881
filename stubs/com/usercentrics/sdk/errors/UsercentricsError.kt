// Stand-in for the Usercentrics consent SDK: its error.
package com.usercentrics.sdk.errors

class UsercentricsError(message: String, cause: Throwable? = null) : Exception(message, cause)
