/*
 * Stand-in for the maker's string crypto library (native code, not available here). The strings it
 * would reveal stay hidden: it decodes and encodes nothing and hands back the text it is given.
 */
package com.ixtavio.ovad.nt.crypt;

public final class EncryptUtils {

    private EncryptUtils() {
    }

    public static String executeDecryptStringV3(String text, int version) {
        return text;
    }

    public static String executeEncryptStringV3(String text, int version) {
        return text;
    }
}
