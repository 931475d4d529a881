/*
 * Lists the reasons CMP initialization can fail. Each constant carries a fixed integer code from 1
 * to 4, and getValue exposes it as a plain int.
 */
package com.ixtavio.overseas.ad.api.cmp;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CmpInitErr {
    /**
     *  不支持cmp功能
     */
    ERR_NOT_SUPPORT_CMP(1),

    /**
     * sdk 没有初始化
     */
    ERR_AD_SDK_NOT_INIT(2),


    /**
     * Access Cmp授权信息为空
     */
    ERR_HAVE_NO_CMP_PARAM(3),

    /**
     * cmp SDK初始化好后，检查时 CMP 包括版本是否支持和资源文件是否齐全
     */
    ERR_CMP_CHECK_READY_FAIL(4);

    /**
     * Built once from values(), so getEntries returns the same list in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    CmpInitErr(int value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getValue() {
        return value;
    }

}
