package com.ixtavio.ad.overseas.base.cmn.crypt

import java.net.URLEncoder

/**
 * URL-encodes a query value as UTF-8; a null or failing value becomes "".
 */
object UrlCoderTool {

    @JvmStatic
    fun encode(text: String?): String {
        if (text == null) {
            return ""
        }
        return try {
            URLEncoder.encode(text, "UTF-8")
        } catch (e: Exception) {
            ""
        }
    }
}
