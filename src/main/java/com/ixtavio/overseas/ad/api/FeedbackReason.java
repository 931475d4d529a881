/*
 * Lists ad feedback reasons, each with an int code read through getI: NONE is -1 and the real
 * reasons run from 1 to 5 in declaration order.
 */
package com.ixtavio.overseas.ad.api;

public enum FeedbackReason {
    NONE(-1),
    /**
     * 看过很多次
     */
    SEEN_MANY_TIMES(1),
    /**
     * 内容不当
     */
    INAPPROPRIATE(2),
    /**
     * 不感兴趣
     */
    NOT_INTERESTED(3),
    /**
     * 遮挡广告
     */
    COVERED(4),
    /**
     * 无效的原因
     */
    INVALID_REASON(5);

    private final int code;
    FeedbackReason(int code) {
        this.code = code;
    }

    /**
     * Returns the code, not the ordinal; NONE has ordinal 0 but code -1.
     */
    public final int getI() {
        return code;
    }

    public static final kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES;

    static {
        $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(FeedbackReason.values());
    }
}
