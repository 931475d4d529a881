/*
 * Builds config and upload URLs from XOR-masked byte fragments, choosing them by the device region
 * from RegionTool. EU regions get one fixed URL. Other regions get a data host whose fragment
 * comes from getHostParam, except CN, OC and US, which get an empty URL. bytes2String and
 * string2Bytes apply the same XOR with xorKey, so a plain fragment masked by string2Bytes can be
 * joined with the stored masked arrays and unmasked once in connectBytes.
 */
package com.ixtavio.cmn.biz.ststrategyenv.apiimpl

import android.content.Context
import android.text.TextUtils
import com.ixtavio.ad.overseas.base.cmn.logan.LogTool
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool

object HostUtil {
    private const val TAG = "HostUtil"

    /**
     * Each array holds masked bytes and is only readable through bytes2String.
     */
    private val hostPrefix = byteArrayOf(103, 123, 123, 127, 124, 53, 32, 32)

    private val nonGdprSegment = byteArrayOf(124, 123, 104)

    private val gdprSegment = byteArrayOf(124, 123, 104, 107, 110, 123, 110)

    private val backupHostPrefix = byteArrayOf(108, 99)

    private val dataPathSuffix =
        byteArrayOf(33, 110, 107, 124, 33, 103, 106, 118, 123, 110, 127, 98, 96, 109, 102, 99, 106, 33, 108, 96, 98)

    private val gdprPathSuffix =
        byteArrayOf(33, 103, 106, 118, 123, 110, 127, 98, 96, 109, 102, 99, 106, 33, 108, 96, 98)

    private val pathSuffix =
        byteArrayOf(32, 127, 125, 96, 119, 118, 32, 124, 123, 125, 110, 123, 106, 104, 118)

    private val devConfigBytes = byteArrayOf(
        103, 123, 123, 127, 124, 53, 32, 32, 106, 34, 110, 107, 124, 34, 123, 106, 124, 123, 34, 96, 33, 120, 110,
        97, 118, 96, 99, 33, 108, 96, 98, 32, 127, 125, 96, 119, 118, 32, 124, 123, 125, 110, 123, 106, 104, 118
    )

    // 欧盟国家列表
    internal val EU_COUNTRY = arrayOf(
        "AT", "BE", "CH", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR", "HR", "HU", "IE", "LT", "LU",
        "LV", "MD", "ME", "MK", "NL", "NO", "PL", "PT", "RO", "RS", "SE", "SI", "SK", "TR", "IT", "BG", "CY", "MT"
    )

    /**
     * Unmasks each fragment in array order and concatenates them, so the order of the arguments
     * sets the layout of the URL.
     */
    private fun connectBytes(bytes: Array<ByteArray>): String {
        val sb = StringBuffer()
        bytes.forEach {
            sb.append(bytes2String(it))
        }
        return sb.toString()
    }

    private fun getGDPRConfigUrl(): String {
        // The plain fragment is masked here so that connectBytes can unmask it together with the
        // stored arrays.
        val hostLongDiff = "-ads-fr".string2Bytes()
        return connectBytes(
            arrayOf(
                hostPrefix,
                gdprSegment,
                hostLongDiff,
                gdprPathSuffix,
                pathSuffix
            )
        )
    }

    /**
     * Region codes not listed, including the empty string, map to the default fragment "-data-f".
     */
    private fun getHostParam(region: String): String {
        return when (region) {
            "KH" -> "-data-kh"
            "VN" -> "-data-vn"
            "TW" -> "-data-tw"
            "MM" -> "-data-mm"
            "ID" -> "-data-id"
            "TH" -> "-data-th"
            "SG" -> "-data-sg"
            "IN" -> "-data-in"
            "RU" -> "-data-ru"
            "PH" -> "-data-ph"
            "MY" -> "-data-my"
            else -> "-data-f"
        }
    }

    private fun getNotGDPRConfigUrl(context: Context?): String {
        val region = RegionTool.getRegion(context)
        LogTool.d(TAG, "region = $region")
        // These three regions get no URL, and an empty string is returned instead.
        if (region == "CN" || region == "OC" || region == "US") {
            return ""
        }
        // The default fragment stays in place when context is null. Otherwise the region's own
        // fragment replaces it.
        var hostParam = getHostParam("")
        if (context != null) {
            hostParam = getHostParam(region!!)
        }
        LogTool.d(TAG, "hostParam = $hostParam")
        val hostLongDiff: ByteArray = hostParam.string2Bytes()
        return connectBytes(
            arrayOf(
                hostPrefix,
                nonGdprSegment,
                hostLongDiff,
                dataPathSuffix,
                pathSuffix
            )
        )
    }

    private fun isGDPR(context: Context?): Boolean {
        // A region not in EU_COUNTRY, including null, takes the non-GDPR path.
        return EU_COUNTRY.contains(RegionTool.getRegion(context))
    }

    /**
     * XORs every byte with xorKey, for example 0x30 becomes 0x3F. Applying it twice gives back the
     * original bytes.
     */
    private fun String.string2Bytes(): ByteArray {
        return this.toByteArray().map { (it.toInt() xor xorKey).toByte() }.toByteArray()
    }

    fun bytes2String(inputBytes: ByteArray): String {
        // Works on a copy so the stored fragment arrays, which getP also hands out, are never
        // overwritten.
        val bytes = inputBytes.copyOf()
        for (i in bytes.indices) {
            bytes[i] = (bytes[i].toInt() xor xorKey).toByte()
        }
        return String(bytes)
    }

    // 获取域名
    fun getSTConfigUrl(context: Context?): String {
        return if (isGDPR(context)) {
            getGDPRConfigUrl()
        } else {
            getNotGDPRConfigUrl(context)
        }
    }

    fun getDevSTConfigUrl() = bytes2String(devConfigBytes)

    /**
     * Returns the stored array itself, not a copy.
     */
    fun getP() = pathSuffix

    /**
     * Replaces the default-region upload host in url with the host for the device region. A null
     * or empty url, or a CN, OC or US region, returns url unchanged. Regions that map to the
     * default fragment produce an identical host, so nothing changes. A "VN" region swaps the
     * "-data-f" host for the "-data-vn" host.
     */
    fun replaceDefaultConfigUploadUrl(context: Context?, url: String?): String? {
        if (TextUtils.isEmpty(url)) {
            return url
        }
        var hostParam = getHostParam("")
        val hostLongDiff: ByteArray = hostParam.string2Bytes()
        val backupHost: String = connectBytes(
            arrayOf(
                backupHostPrefix,
                hostLongDiff,
                dataPathSuffix
            )
        )
        LogTool.d(TAG, "backupHost = $backupHost")

        val region = RegionTool.getRegion(context)
        LogTool.d(TAG, "replaceDefaultConfigUploadUrl >> region = $region")
        if (region == "CN" || region == "OC" || region == "US") {
            return url
        }

        if (context != null) {
            hostParam = getHostParam(region!!)
        }
        val uploadHostLongDiff: ByteArray = hostParam.string2Bytes()
        val uploadHost: String = connectBytes(
            arrayOf(
                backupHostPrefix,
                uploadHostLongDiff,
                dataPathSuffix
            )
        )
        LogTool.d(TAG, "uploadHost = $uploadHost")
        // url is non-null here because the empty check above returned for null.
        return url!!.replace(backupHost, uploadHost)
    }

    /**
     * As a compile-time constant, xorKey is inlined into both XOR helpers, so declaring it after
     * them is fine.
     */
    private const val xorKey = 0x0F
}
