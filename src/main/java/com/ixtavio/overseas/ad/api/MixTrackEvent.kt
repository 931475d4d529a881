/*
 * Maps mix ad tracking event IDs to the labels used in logs.
 */
package com.ixtavio.overseas.ad.api

/**
 * Mix ad track event IDs.
 */
enum class MixTrackEvent(
    val value: Int,
    private val logLabelOverride: String? = null
) {
    EXPOSE(1),
    CLICK(2),
    DOWNLOAD(3),
    INSTALL(4),
    CLOSE(5),
    PLAY_START(101),
    PLAY_QUARTER(102),
    PLAY_HALF(103),
    /**
     * An override replaces the enum name in logLabel; all other entries log by name.
     */
    PLAY_HALF_AND_QUARTER(104, "PLAY_75"),
    PLAY_END(105),
    PLAY_FULL_SCREEN(107, "PLAY_FULLSCREEN"),
    PLAY_PAUSE(108),
    PLAY_RESUME(109),
    PLAY_SKIP(110),
    PLAY_CREATIVE_VIEW(111);

    val logLabel: String
        get() = logLabelOverride ?: name

    companion object {
        @JvmStatic
        fun fromValue(value: Int): MixTrackEvent? = entries.firstOrNull { it.value == value }
    }
}
