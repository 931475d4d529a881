/*
 * Maps numeric ad type codes, given as an Int or as text, to enum constants, and falls back to
 * TYPE_UNKNOW when nothing matches.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

enum class TypeCode(val value: Int) {
    TYPE_UNKNOW(-1),
    TYPE_LINK(1),
    TYPE_APP(2),
    TYPE_DEEPLINK(3),
    TYPE_ONELINK(10),
    ;

    companion object {
        @JvmStatic
        fun fromValue(integer: Int?): TypeCode {
            TypeCode.values().forEach {
                // A null input never matches, so it falls through to TYPE_UNKNOW, and -1 matches
                // TYPE_UNKNOW directly.
                if (integer != null && it.value == integer) {
                    return it
                }
            }
            return TYPE_UNKNOW
        }

        @JvmStatic
        fun fromValue(s: String?): TypeCode {
            TypeCode.values().forEach {
                // Compares with each code's decimal text, so "3" gives TYPE_DEEPLINK, but " 3",
                // "03" or null give TYPE_UNKNOW.
                if (it.value.toString() == s) {
                    return it
                }
            }
            return TYPE_UNKNOW
        }
    }
}
