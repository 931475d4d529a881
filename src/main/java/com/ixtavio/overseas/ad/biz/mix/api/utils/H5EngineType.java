/*
 * Lists the two ways the app can open an H5 page, the built-in web view or the system browser,
 * each with an int code (0 and 1) read through getValue.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * app 视角下 h5 打开方式类型
 */
public enum H5EngineType {

    /**
     * 通过内置的webview打开
     */
    OPEN_URL_BY_INTERNAL_WEB_VIEW(0),

    /**
     * 跳转到系统浏览器中打开
     */
    OPEN_URL_BY_ANDROID_BROWSER(1);

    /**
     * Built once from values(), so getEntries returns the same list in declaration order.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    private final int value;

    H5EngineType(int i) {
        this.value = i;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final int getValue() {
        return value;
    }
}
