/*
 * Two ranking modes, each carrying an int code (split is 0, all is 1). getEntries returns a Kotlin
 * EnumEntries list that is built once from values() when the class loads.
 */
package com.ixtavio.overseas.ad.strategy.api.response;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RankType {
    RANK_TYPE_SPLIT(0),
    RANK_TYPE_ALL(1);

    public static EnumEntries<RankType> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries<RankType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int value;

    public final int getValue() {
        return this.value;
    }

    RankType(int value) {
        this.value = value;
    }
}
