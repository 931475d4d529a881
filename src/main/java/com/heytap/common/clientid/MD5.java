/*
 * Hashes a string with MD5 and renders the digest as lowercase hex, with a 16-character variant
 * cut from the middle of the 32-character form.
 */
package com.heytap.common.clientid;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class MD5 {
    static String md5(String key) {
        String cacheKey = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Encodes with the platform default charset; a null key throws NullPointerException
            // here.
            digest.update(key.getBytes());
            byte[] bytes = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i];
                if (b < 0) {
                    // Maps the signed byte into 0–255, e.g. -1 becomes 255 and renders as ff.
                    b += 256;
                }
                // Pads small values so each byte takes two chars, e.g. 5 gives 05.
                if (b < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(b));
            }
            cacheKey = builder.toString();
        } catch (NoSuchAlgorithmException e) {

        }
        // Stays empty if the MD5 algorithm is unavailable.
        return cacheKey;
    }

    static String md5_16(String key){
        String values = md5(key);
        if(!TextUtils.isEmpty(values)){
            // Keeps chars 8 through 23 of the 32-char hex; an empty result passes through
            // unchanged.
            values = values.substring(8,24);
        }
        return values;

    }
}
