package com.ixtavio.ad.net.api

/**
 * Checks that OkHttp is on the class path, and that it is OkHttp 4 (whose Kotlin API the
 * network layer and some ad SDKs need). Each check throws when it fails.
 */
object OKHttpClassCheckUtil {

    @Throws(ClassNotFoundException::class)
    fun checkClass() {
        Class.forName("okhttp3.OkHttpClient")
        Class.forName("okhttp3.Request")
        Class.forName("okhttp3.Response")
        Class.forName("okhttp3.RequestBody")
        Class.forName("okio.BufferedSink")
    }

    /**
     * OkHttp 4 has the Kotlin companion helpers such as RequestBody.Companion.create.
     */
    @Throws(ReflectiveOperationException::class)
    fun checkFunction() {
        Class.forName("okhttp3.RequestBody\$Companion")
            .getMethod("create", ByteArray::class.java, Class.forName("okhttp3.MediaType"))
    }
}
