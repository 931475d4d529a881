package com.ixtavio.overseas.ad.strategy.api.response;

import M2.a_2;
import M2.b_2;

/**
 * The wire code is stored apart from ordinal, so reordering constants leaves getValue unchanged.
 */
public enum RankType {
    RANK_TYPE_SPLIT(0),
    RANK_TYPE_ALL(1);

    public static a_2 getEntries() {
        return $ENTRIES;
    }

    /**
     * Built once at class load from values().
     */
    private static final a_2 $ENTRIES = b_2.a(values());

    private final int value;

    public final int getValue() {
        return this.value;
    }

    RankType(int value) {
        this.value = value;
    }
}
