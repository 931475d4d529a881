/*
 * Groups three enums of int codes that describe an ad click: the kind of event, how the click
 * resolved, and whether the jump succeeded. Each constant keeps its code in value, read through
 * getValue. getEntries exposes an EnumEntries list built once from values() in each enum's static
 * initializer.
 */
package com.ixtavio.overseas.ad.api;

public final class EventEnums {
    public enum EventType {
        /**
         * The codes differ from ordinal(): EVENT_TYPE_UN_KNOW has value -1 but ordinal 0, so
         * reported or stored values must come from getValue.
         */
        EVENT_TYPE_UN_KNOW(-1),
        EVENT_TYPE_APP_DOWNLOAD(1),
        EVENT_TYPE_DEEPLINK(2),
        EVENT_TYPE_TARGET_LINK(3),
        EVENT_TYPE_OPEN_APP(4),
        EVENT_TYPE_OTHER(5),
        EVENT_TYPE_GP_DOWNLOAD(6),
        EVENT_TYPE_ONE_LINK(7),
        EVENT_TYPE_WEB_VIEW(8);

        private final int value;

        EventType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        public static final kotlin.enums.EnumEntries getEntries() {
            return $ENTRIES;
        }

        private static final kotlin.enums.EnumEntries $ENTRIES;

        static {
            // Built from values() once, when the enum class initializes, so the entries follow
            // declaration order.
            $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(EventType.values());
        }
    }

    public enum ClickResultType {
        OTHER(0),
        WEB_URL(1),
        DEEP_LINK(2),
        APP_HOME(3),
        QA(4),
        APP_SHOP(5),
        DOWNLOADER(6),
        ONE_LINK(7),
        ACTION_METHOD_NONE(8);

        private final int value;

        ClickResultType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        public static final kotlin.enums.EnumEntries getEntries() {
            return $ENTRIES;
        }

        private static final kotlin.enums.EnumEntries $ENTRIES;

        static {
            $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(ClickResultType.values());
        }
    }

    public enum JumpResult {
        /**
         * Success is 1, unknown is 0 and each failure is negative; the codes are not contiguous,
         * e.g. JUMP_ERR_SCREEN_UNLOCK has ordinal 6 but value -10.
         */
        JUMP_SUCCESS(1),
        JUMP_ERR_UN_KNOW(0),
        JUMP_ERR_DEEPLINK(-1),
        JUMP_ERR_TARGET_URL(-2),
        JUMP_ERR_APP(-3),
        JUMP_ERR_ONE_LINK(-4),
        JUMP_ERR_SCREEN_UNLOCK(-10),
        JUMP_ERR_ACTION_METHOD_NONE(-11);

        private final int value;

        JumpResult(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        public static final kotlin.enums.EnumEntries getEntries() {
            return $ENTRIES;
        }

        private static final kotlin.enums.EnumEntries $ENTRIES;

        static {
            $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(JumpResult.values());
        }
    }
}
