/*
 * Holds the code, message, headers, body bytes and content length of one track request, plus a map
 * of extra values copied from the request. equals and hashCode are written out by hand so that two
 * responses compare by the contents of their bodies.
 */
package com.oplus.nearx.track.internal.upload.net.model

/**
 * @Description track请求的响应
 * @param configs 用于存放其他数据
 *
 */
data class TrackResponse constructor(
    val code: Int,
    val message: String,
    val header: Map<String, String> = mutableMapOf(),
    val body: ByteArray,
    val contentLength: Long,
    private val configs: Map<String, Any> = mutableMapOf()
) {
    /**
     * Because T is erased, the cast does not check the type. It returns null only for a missing
     * key or a null value, and a wrong type fails where the caller uses the value.
     */
    fun <T> config(key: String): T? {
        return configs.get(key) as? T
    }

    /**
     * Only exactly 200 counts as success, so 204 or 201 are treated as failures.
     */
    val isSuccess: Boolean
        get() {
            return code == 200
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TrackResponse

        if (code != other.code) return false
        if (message != other.message) return false
        if (header != other.header) return false
        // compare array contents, not references
        if (!body.contentEquals(other.body)) return false
        if (contentLength != other.contentLength) return false
        if (configs != other.configs) return false

        return true
    }

    /**
     * Uses body.contentHashCode() so that it stays consistent with the content comparison in
     * equals.
     */
    override fun hashCode(): Int {
        var result = code
        result = 31 * result + message.hashCode()
        result = 31 * result + header.hashCode()
        result = 31 * result + body.contentHashCode()
        result = 31 * result + contentLength.hashCode()
        result = 31 * result + configs.hashCode()
        return result
    }
}
