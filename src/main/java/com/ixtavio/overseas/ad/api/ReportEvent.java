/*
 * Lists the report event kinds from request through reward, with no codes of their own, so name()
 * and ordinal() are the only values each constant carries.
 */
package com.ixtavio.overseas.ad.api;

public enum ReportEvent {
    EVENT_REQ, // 广告请求
    EVENT_RES, // 广告返回
    EVENT_SHOW, // 展示事件
    EVENT_CLICK, // 点击事件
    EVENT_EXP, // 曝光
    EVENT_CLOSE, // 关闭事件
    EVENT_REWARD; // 奖励事件

    /**
     * Returns the EnumEntries list built once from values() when the class loads, in declaration
     * order.
     */
    public static final kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES;

    static {
        $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(ReportEvent.values());
    }
}
