/*
 * Implements IUrlParse with android.net.Uri, copying its parts into UrlInfo or returning null if
 * parsing throws, and tests with a regex whether a host looks like an IP literal.
 */
package com.heytap.httpdns.webkit.extension.internal

import android.net.Uri

import com.heytap.common.bean.UrlInfo
import com.heytap.common.iinterface.IUrlParse

import java.util.regex.Pattern

class HttpUrlParse : IUrlParse {
    override fun parse(url: String): UrlInfo? {
        return try {

            val parse = Uri.parse(url)

            UrlInfo(
                parse.scheme,
                parse.userInfo,
                parse.authority,
                parse.host,
                parse.port,
                parse.pathSegments,
                parse.query,
                parse.fragment,
                parse.toString()
            )
        } catch (e: Exception) {
            null
        }
    }

    override fun verifyAsIpAddress(host: String): Boolean {
        return VERIFY_AS_IP_ADDRESS.matcher(host).matches()
    }

    /**
     * Matches either hex digits with at least one colon plus dots (IPv6-like), or only digits and
     * dots; for example "999.1" also matches.
     */
    private val VERIFY_AS_IP_ADDRESS: Pattern =
        Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)")
}
