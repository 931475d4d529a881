/*
 * Hashes a string's default-charset bytes with MD5 and returns the digest as lowercase hex.
 */
package com.ixtavio.ad.overseas.base.utils

import java.security.MessageDigest

object MD5Util {
    // 计算 MD5
    fun md5(input: String): String {
        val md5 = MessageDigest.getInstance("MD5")
        val digest = md5.digest(input.toByteArray())

        return digest.joinToString("") {
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff"; a single
            // digit such as "a" is padded to "0a".
            Integer.toHexString(it.toInt() and 0xFF).let { hex ->
                if (hex.length == 1) "0$hex" else hex
            }
        }
    }
}
