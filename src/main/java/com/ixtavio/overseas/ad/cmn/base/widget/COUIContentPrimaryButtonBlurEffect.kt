/*
 * Picks one of two fixed blur parameter sets for a primary-style button and applies it to a view
 * through the COUI material effect API. A theme flag drives the choice: explicit values force the
 * light or the dark set, and any other value follows the system night mode.
 * ContentPrimaryButtonBlurParams supplies the layer colours and overrides the first layer's alpha
 * with a fixed theme alpha.
 */
package com.ixtavio.overseas.ad.cmn.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BlendMode
import android.graphics.Color
import android.view.View
import com.garberex.appcompat.COUIMaterialBlurEffect
import com.garberex.appcompat.COUIMaterialEffect
import com.ixtavio.overseas.ad.cmn.base.MaterialEffectHelper
import com.ixtavio.overseas.ad.cmn.base.utils.SystemUtil
import kotlin.jvm.JvmStatic

object COUIContentPrimaryButtonBlurEffect {

    private val lightBlurParams = ContentPrimaryButtonBlurParams(
        30f,
        Color.parseColor("#E50066FF"),
        BlendMode.SRC_OVER,
        Color.parseColor("#19FFFFFF"),
        BlendMode.OVERLAY,
        230
    )

    private val darkBlurParams = ContentPrimaryButtonBlurParams(
        30f,
        Color.parseColor("#E5247CFF"),
        BlendMode.SRC_OVER,
        Color.parseColor("#19FFFFFF"),
        BlendMode.OVERLAY,
        230
    )

    @SuppressLint("RestrictedApi")
    @JvmStatic
    fun setViewBlurEffect(view: View, feedbackDialogThemeFlag: Int) {
        // Does nothing while the material effect feature is off, so callers can invoke this
        // without checking first.
        if (!MaterialEffectHelper.isMaterialEffectEnabled()) {
            return
        }
        val effect = getBlurEffectParams(view.context, feedbackDialogThemeFlag)
        @Suppress("DEPRECATION")
        COUIMaterialEffect.setViewBlurEffect(view, effect)
    }

    @JvmStatic
    fun getBlurEffectParams(context: Context, feedbackDialogThemeFlag: Int) = when (feedbackDialogThemeFlag) {
        0 -> lightBlurParams
        1 -> darkBlurParams
        else -> if (SystemUtil.isNightMode(context)) darkBlurParams else lightBlurParams
    }

    class ContentPrimaryButtonBlurParams(
        private val blurRadius: Float,
        private val colorLayer1: Int,
        blendModeLayer1: BlendMode,
        private val colorLayer2: Int,
        blendModeLayer2: BlendMode,
        private val themeAlpha: Int
    ) : COUIMaterialBlurEffect.BaseBlurEffectParams(
        blurRadius, blendModeLayer1, blendModeLayer2
    ) {
        /**
         * Keeps the red, green and blue of colorLayer1 but replaces its alpha with themeAlpha, so
         * the alpha in the colour string is ignored. With themeAlpha 230, the layer is about 90%
         * opaque (230/255).
         */
        override fun getColorLayer1(context: Context?): Int {
            return Color.argb(
                themeAlpha,
                Color.red(colorLayer1),
                Color.green(colorLayer1),
                Color.blue(colorLayer1)
            )
        }

        override fun getColorLayer2(context: Context?): Int {
            return colorLayer2
        }
    }
}
