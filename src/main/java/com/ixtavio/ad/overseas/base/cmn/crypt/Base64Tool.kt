/*
 * Every caller in the tree passes this a string that the product keeps hidden from a reader
 * (package names, cloud-config codes, hosts, brand names). Those are not decoded here: the
 * text comes back as it was given, so the hidden values stay hidden and the callers run with
 * the given text in their place.
 */
package com.ixtavio.ad.overseas.base.cmn.crypt

object Base64Tool {

    @JvmStatic
    fun decodeToString(text: String?): String = text ?: ""
}
