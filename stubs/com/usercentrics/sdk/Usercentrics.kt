// Stand-in for the Usercentrics consent SDK: init, readiness and the stored consent (no consent service).
package com.usercentrics.sdk

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Base64
import com.usercentrics.sdk.errors.UsercentricsError
import com.usercentrics.sdk.services.tcf.interfaces.TCFData

/**
 * The stand-in's settings hold two services. A settings id containing "fail" never gets ready; one containing "deny"
 * makes the banner's user deny all, any other makes them accept all. A decision is kept in SharedPreferences and,
 * as a TCF CMP does, written to the default SharedPreferences as IABTCF_TCString, IABTCF_gdprApplies and
 * IABTCF_PurposeConsents.
 */
object Usercentrics {
    internal val SERVICES = listOf("stand-in-ads", "stand-in-analytics")
    private var context: Context? = null
    private var options: UsercentricsOptions? = null

    @JvmStatic
    val instance: UsercentricsSDK
        get() = UsercentricsSDK(context ?: throw UsercentricsError("Usercentrics is not initialized"))

    @JvmStatic
    fun initialize(context: Context, options: UsercentricsOptions) {
        this.context = context.applicationContext
        this.options = options
    }

    @JvmStatic
    fun isReady(onSuccess: (UsercentricsReadyStatus) -> Unit, onFailure: (UsercentricsError) -> Unit) {
        val ctx = context
        val settingsId = options?.settingsId.orEmpty()
        when {
            ctx == null -> onFailure(UsercentricsError("Usercentrics was not initialized"))
            settingsId.isEmpty() || "fail" in settingsId ->
                onFailure(UsercentricsError("Settings $settingsId could not be loaded"))
            else -> {
                val consents = consents(ctx)
                onSuccess(UsercentricsReadyStatus(shouldCollectConsent = consents == null, consents = consents.orEmpty()))
            }
        }
    }

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences("usercentrics_stand_in", Context.MODE_PRIVATE)

    internal fun consents(ctx: Context): List<UsercentricsServiceConsent>? {
        val prefs = prefs(ctx)
        if (!prefs.contains("granted")) return null
        val granted = prefs.getBoolean("granted", false)
        return SERVICES.map { UsercentricsServiceConsent(it, granted) }
    }

    /** The banner's user decides: all services granted, or all denied when the settings id says "deny". */
    internal fun decide(ctx: Context): UsercentricsConsentUserResponse {
        val granted = "deny" !in options?.settingsId.orEmpty()
        prefs(ctx).edit().putBoolean("granted", granted).apply()
        val purposes = if (granted) "1".repeat(11) else "0".repeat(11)
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
            .putString("IABTCF_TCString", tcString(purposes))
            .putInt("IABTCF_gdprApplies", 1)
            .putString("IABTCF_PurposeConsents", purposes)
            .apply()
        return UsercentricsConsentUserResponse(SERVICES.map { UsercentricsServiceConsent(it, granted) }, "stand-in")
    }

    /** The core segment of an IAB TCF v2 TC string (no vendors, no restrictions), base64url without padding. */
    private fun tcString(purposes: String): String {
        val bits = StringBuilder()
        fun put(value: Long, width: Int) {
            for (i in width - 1 downTo 0) bits.append(if ((value shr i) and 1L == 1L) '1' else '0')
        }
        fun letters(code: String) = code.forEach { put((it - 'A').toLong(), 6) }
        val now = System.currentTimeMillis() / 100
        put(2, 6)                // version
        put(now, 36)             // created
        put(now, 36)             // last updated
        put(1, 12)               // CMP id
        put(1, 12)               // CMP version
        put(1, 6)                // consent screen
        letters("EN")            // consent language
        put(1, 12)               // vendor list version
        put(4, 6)                // policy version
        put(1, 1)                // service specific
        put(0, 1)                // non-standard texts
        put(0, 12)               // special feature opt-ins
        bits.append(purposes.padEnd(24, '0'))  // purpose consents
        put(0, 24)               // purpose legitimate interests
        put(0, 1)                // purpose one treatment
        letters("AA")            // publisher country
        put(0, 16); put(0, 1)    // vendor consents: max vendor id 0, bit field
        put(0, 16); put(0, 1)    // vendor legitimate interests: max vendor id 0, bit field
        put(0, 12)               // publisher restrictions
        while (bits.length % 8 != 0) bits.append('0')
        val bytes = ByteArray(bits.length / 8) { i -> bits.substring(i * 8, i * 8 + 8).toInt(2).toByte() }
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}

/** The SDK instance: access to the TCF data of the stored decision. */
class UsercentricsSDK internal constructor(private val context: Context) {
    fun getTCFData(callback: (TCFData) -> Unit) {
        val tcString = PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_TCString", "") ?: ""
        callback(TCFData(tcString))
    }
}
