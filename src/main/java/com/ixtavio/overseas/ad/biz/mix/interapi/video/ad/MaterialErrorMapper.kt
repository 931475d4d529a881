/*
 * Names the failure codes AdMaterialPreparer reports and turns a code back into its error for a
 * warning log.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.video.ad

/**
 * The failures of preparing a video ad's material, by the code AdMaterialPreparer reports.
 */
object MaterialErrorMapper {

    enum class MaterialError(val code: Int, val message: String) {
        NO_VIDEO(1, "the ad has no video"),
        DOWNLOAD_FAILED(2, "the video could not be downloaded"),
        TIMEOUT(3, "the video was not ready in time"),
        UNKNOWN(99, "the video could not be prepared"),
    }

    /**
     * Any code not listed, 0 included, maps to UNKNOWN.
     */
    @JvmStatic
    fun fromCode(code: Int): MaterialError = MaterialError.values().firstOrNull { it.code == code } ?: MaterialError.UNKNOWN

    @JvmStatic
    fun report(error: MaterialError) {
        // Written only when ad logging is on.
        VideoAdLogGuard.warn("MaterialErrorMapper", "material error ${error.code}: ${error.message}")
    }
}
