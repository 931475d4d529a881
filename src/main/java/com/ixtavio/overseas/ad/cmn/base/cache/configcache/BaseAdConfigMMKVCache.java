/*
 * Wraps an MMKV store, supplied by subclasses, with string and long reads, string and long writes,
 * key removal and a full clear. Each method calls getMmkv() afresh and skips the store when it
 * returns null. Exceptions are caught and logged under getTag() rather than thrown, and every call
 * is logged at debug level. All these methods are synchronized on the instance, so operations
 * through one cache object run one at a time.
 */
package com.ixtavio.overseas.ad.cmn.base.cache.configcache;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.tencent.mmkv.MMKV;

public abstract class BaseAdConfigMMKVCache {

    public abstract String getTag();

    public abstract void setTag(String tag);

    public abstract MMKV getMmkv();

    public final synchronized void put(String key, String value) {
        try {
            final MMKV mmkv = getMmkv();
            if (mmkv != null) {
                // Null keys and values are stored as empty strings, so put(null, null) writes an
                // empty value under the empty key.
                mmkv.putString(key == null ? "" : key, value == null ? "" : value);
            }
            AdLogUtils.d(getTag(), "put ===> \nkey:" + key + "\nvalue is:" + value);
        } catch (Exception e) {
            AdLogUtils.e(getTag(), e);
        }
    }

    public final synchronized void putLong(String key, long value) {
        try {
            final MMKV mmkv = getMmkv();
            if (mmkv != null) {
                mmkv.putLong(key == null ? "" : key, value);
            }
            AdLogUtils.d(getTag(), "put ===> \nkey:" + key + "\nvalue is:" + value);
        } catch (Exception e) {
            AdLogUtils.e(getTag(), e);
        }
    }

    public final synchronized String get(String key) {
        String result = "";
        try {
            final MMKV mmkv = getMmkv();
            if (mmkv != null) {
                // A missing key, a null store or a thrown exception all leave result as the empty
                // string, and the check below also maps a null from MMKV to "".
                result = mmkv.getString(key, "");
            }
            result = result != null ? result : "";
        } catch (Exception e) {
            AdLogUtils.e(getTag(), e);
        }
        AdLogUtils.d(getTag(), "get ===> \nkey:" + key + "\nvalue is:" + result);
        return result;
    }

    public final synchronized long getLong(String key, long defaultValue) {
        long result = defaultValue;
        try {
            final MMKV mmkv = getMmkv();
            if (mmkv != null) {
                // If the store is null or the read throws, defaultValue is returned unchanged.
                result = mmkv.getLong(key, defaultValue);
            }
        } catch (Exception e) {
            AdLogUtils.e(getTag(), e);
        }
        AdLogUtils.d(getTag(), "get ===> \nkey:" + key + "\nvalue is:" + result);
        return result;
    }

    public final synchronized void remove(final String key) {
        boolean result = false;
        try {
            final MMKV mmkv = getMmkv();
            if (mmkv != null) {
                mmkv.remove(key);
            }
            // result only records that no exception occurred, so it is true even when getMmkv()
            // returned null and nothing was removed.
            result = true;
        } catch (Exception e) {
            AdLogUtils.e(getTag(), e);
        }
        AdLogUtils.d(getTag(), "remove ===> " + key + " \nresult is:" + result);
    }

    public final synchronized void clear() {
        boolean result = false;
        try {
            final MMKV mmkv = getMmkv();
            if (mmkv != null) {
                // clearAll() empties the whole store returned by getMmkv(), not just keys written
                // through this class.
                mmkv.clearAll();
            }
            result = true;
        } catch (Exception e) {
            AdLogUtils.e(getTag(), e);
        }
        AdLogUtils.d(getTag(), "clear ===> " + result);
    }
}
