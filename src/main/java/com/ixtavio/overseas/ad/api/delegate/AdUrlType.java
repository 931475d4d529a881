/*
 * Lists the kinds of click target URL an ad can have. Each constant carries a stable integer code
 * from 0 to 3, read through getValue.
 */
package com.ixtavio.overseas.ad.api.delegate;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 广告点击类型枚举
 */
public enum AdUrlType {

    /**
     * 普通
     */
    URL_NORMAL(0),
    /**
     * deep link
     */
    URL_DEEPLINK(1),
    /**
     * onelink
     */
    URL_ONELINK(2),
    /**
     * edl url
     */
    URL_EDLURL(3);

    /**
     * Built once from values(), so getEntries returns the four constants in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;
    AdUrlType(int value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getValue() {
        return value;
    }
}
