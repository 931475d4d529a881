package com.ixtavio.overseas.ad.cmn.base.utils

import android.graphics.Rect
import android.view.View

/**
 * View visibility checks used by the exposure monitor.
 */
object ViewUtils {

    /**
     * True when less than [areaPercent] % of the view's area is visible on screen. With
     * [checkCover] false only a view that is not shown or has no size counts as covered.
     */
    @JvmStatic
    fun isViewCovered(view: View, areaPercent: Int, checkCover: Boolean): Boolean {
        if (!view.isShown || view.width <= 0 || view.height <= 0) {
            return true
        }
        if (!checkCover) {
            return false
        }
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect)) {
            return true
        }
        val visibleArea = rect.width().toLong() * rect.height()
        val totalArea = view.width.toLong() * view.height
        return visibleArea * 100 < totalArea * areaPercent
    }
}
