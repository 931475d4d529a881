/*
 * Holds fixed byte arrays, each filled index by index from a literal byte table of the same
 * length; byte2utf8 in Env.kt can turn such arrays into strings.
 */
package com.heytap.taphttp.env

internal class Constants {
    companion object {
        /**
         * Every reader shares these array instances, so writing into one changes it for all later
         * readers.
         */
        val OS_NAME = ByteArray(7) { byteArrayOf(67, 111, 108, 111, 114, 79, 83)[it] }
        val WHO_IS_YOUR_CAPITAL = ByteArray(4) { byteArrayOf(79, 80, 80, 79)[it] }
        val WHO_IS_YOUR_LOWER = ByteArray(4) { byteArrayOf(111, 112, 112, 111)[it] }
        val PBRAND_MANUFACTUBER = ByteArray(7) { byteArrayOf(111, 110, 101, 112, 108, 117, 115)[it] }
        val HTTPDNS_NAME = ByteArray(4) { byteArrayOf(109, 111, 98, 105)[it] }
        val HTTPDNS_URL = ByteArray(26) {
            byteArrayOf(115, 108, 98, 45, 97, 112, 105, 115, 110, 100, 45, 105, 110, 46, 104, 101, 121, 116, 97, 112, 109, 111, 98, 105, 108, 101)[it]
        }
    }
}
