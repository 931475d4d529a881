// Stand-in for the Usercentrics consent SDK: options, consent and banner settings models.
package com.usercentrics.sdk

import com.usercentrics.sdk.models.common.UsercentricsLoggerLevel

data class UsercentricsOptions(
    val settingsId: String = "",
    val timeoutMillis: Long = 10_000L,
    val loggerLevel: UsercentricsLoggerLevel = UsercentricsLoggerLevel.NONE,
    val initTimeoutMillis: Long = 10_000L,
)

data class UsercentricsServiceConsent(val templateId: String, val status: Boolean)

data class UsercentricsReadyStatus(
    val shouldCollectConsent: Boolean,
    val consents: List<UsercentricsServiceConsent>,
)

data class UsercentricsConsentUserResponse(val consents: List<UsercentricsServiceConsent>, val controllerId: String)

data class SecondLayerStyleSettings(val showCloseButton: Boolean? = null)

data class BannerSettings(val secondLayerStyleSettings: SecondLayerStyleSettings? = null)
