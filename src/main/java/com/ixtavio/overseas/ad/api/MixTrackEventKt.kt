/*
 * Gives a log label for an event ID: 104 becomes PLAY_75, and 999 becomes EVENT_999.
 */
@file:JvmName("MixTrackEventKt")

package com.ixtavio.overseas.ad.api

fun trackEventName(event: Int): String =
    MixTrackEvent.fromValue(event)?.logLabel ?: "EVENT_$event"
