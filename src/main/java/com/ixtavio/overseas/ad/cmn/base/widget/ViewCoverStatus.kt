package com.ixtavio.overseas.ad.cmn.base.widget

/**
 * Covered/visible state of a monitored view; isCoverStatusChanged tells whether the last call
 * changed it.
 */
class ViewCoverStatus {
    private var covered: Boolean? = null
    var isCoverStatusChanged = false
        private set

    fun cover() = update(true)

    fun visible() = update(false)

    private fun update(isCovered: Boolean) {
        isCoverStatusChanged = covered != isCovered
        covered = isCovered
    }
}
