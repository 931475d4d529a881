/*
 * Applies a blurred, two-layer tinted background render effect to a View, using either fixed
 * presets picked by BlurEffectType and night mode or values interpolated between two parameter
 * sets by an animation progress. Every drawing path funnels into the six-argument
 * setViewBlurEffect, which chains a blur with two BlendModeColorFilter layers. Clearing goes
 * through setBackgroundRenderEffect with null. Parameters whose radius and both colors are zero
 * count as no effect and clear the background instead of drawing it. Nothing is applied unless
 * checkOPlusViewSubSDK passes for the background blur thresholds, and missing platform classes or
 * methods are caught rather than thrown.
 */
package com.garberex.appcompat

import android.animation.ArgbEvaluator
import android.content.Context
import android.content.res.Configuration
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.RenderEffect
import android.graphics.Shader
import android.util.Log
import android.view.View

import com.garberex.appcompat.COUIEffectVersionUtil.BACKGROUND_BLUR_MAJOR_VERSION
import com.garberex.appcompat.COUIEffectVersionUtil.BACKGROUND_BLUR_SUB_VERSION
import com.garberex.appcompat.COUIEffectVersionUtil.checkOPlusViewSubSDK
import com.oplus.view.OplusViewBackgroundRenderEffect

class COUIMaterialBlurEffect {

    /**
     * Base class for blur effect parameters, providing common structure and methods
     * for handling blur and color settings.
     *
     * @property blurRadius The radius for the blur effect.
     * @property blendModeLayer1 BlendMode for layer1.
     * @property blendModeLayer2 BlendMode for layer2.
     */
    abstract class BaseBlurEffectParams (
        private val blurRadius: Float,
        open val blendModeLayer1: BlendMode,
        open val blendModeLayer2: BlendMode
    ) {
        /**
         * Subclasses may resolve colors from the context; the default of null lets callers omit
         * it.
         */
        abstract fun getColorLayer1(context: Context? = null): Int
        abstract fun getColorLayer2(context: Context? = null): Int
        /**
         * The context is not used here; the constructor radius is returned as is.
         */
        fun getBlurRadius(context: Context): Float { return blurRadius }
    }

    /**
     * Data class that defines the parameters for blur effect and color settings.
     *
     * @property blurRadius The radius for the blur effect.
     * @property colorLayer1 String representing the first color layer.
     * @property blendModeLayer1 BlendMode for the first color layer.
     * @property colorLayer2 String representing the second color layer.
     * @property blendModeLayer2 BlendMode for the second color layer.
     */
    data class BlurEffectParams(
        private val blurRadius: Float,
        private val colorLayer1: String,
        override val blendModeLayer1: BlendMode,
        private val colorLayer2: String,
        override val blendModeLayer2: BlendMode
    ) : BaseBlurEffectParams(blurRadius, blendModeLayer1, blendModeLayer2) {
        /**
         * Color.parseColor parses the string on every call and throws IllegalArgumentException for
         * text it cannot read.
         */
        override fun getColorLayer1(context: Context?): Int = Color.parseColor(colorLayer1)
        override fun getColorLayer2(context: Context?): Int = Color.parseColor(colorLayer2)
    }

    /**
     * Enum class representing different types of blur effects used in the UI.
     */
    enum class BlurEffectType {
        /**
         * Resolves to all-zero parameters, so applying this type clears any existing effect
         * instead of drawing one.
         */
        TYPE_NO_EFFECT,
        TYPE_FRAMEWORK_TOP_BAR,
        TYPE_FRAMEWORK_BOTTOM_BAR,
        TYPE_CONTENT_SECONDARY_BUTTON,
        TYPE_CONTENT_TRANSPARENT_BUTTON,
        TYPE_CONTENT_SEGMENT_BUTTON,
        TYPE_CONTENT_CHIP_TAB
    }

    companion object {
        private const val TAG = "COUIMaterialBlurEffect"

        /**
         * One evaluator is shared by all calls. Its evaluate returns Any, which is why the
         * interpolated colors are cast to Int below.
         */
        private val argbEvaluator = ArgbEvaluator()

        /**
         * 按progress在startParams与endParams之间插值模糊半径和两层颜色，
         * 两层混合模式取自blendModeParams
         */
        internal fun setViewBlurEffect(view: View, startParams: BaseBlurEffectParams, endParams: BaseBlurEffectParams,
                                       blendModeParams: BaseBlurEffectParams, progress: Float) {
            val context = view.context
            // The no-effect shortcut is checked only at the exact endpoints: progress 0 with a
            // no-effect start, or progress 1 with a no-effect end. Any value in between always
            // builds an effect, even if the interpolated values are zero.
            if ((progress == 0f && isNoEffect(context, startParams))
                || (progress == 1f && isNoEffect(context, endParams))) {
                if (checkOPlusViewSubSDK(
                        BACKGROUND_BLUR_MAJOR_VERSION,
                        BACKGROUND_BLUR_SUB_VERSION)
                ) {
                    // Below the blur version nothing was ever set, so clearing is skipped there as
                    // well.
                    setBackgroundRenderEffect(view, null)
                }
                return
            }

            // Linear interpolation with no clamping of progress: a start of 20, an end of 30 and
            // progress 0.5 give 20 + 10 × 0.5 = 25.
            val radius = startParams.getBlurRadius(context) + ((endParams.getBlurRadius(context) - startParams.getBlurRadius(context)) * progress)
            // Alpha is interpolated per channel as well: from "#00000000" to "#80333333" at
            // progress 0.5, the alpha goes from 0x00 to 0x40.
            val color1 = argbEvaluator.evaluate(
                progress,
                startParams.getColorLayer1(context),
                endParams.getColorLayer1(context)
            )
            val color2 = argbEvaluator.evaluate(
                progress,
                startParams.getColorLayer2(context),
                endParams.getColorLayer2(context)
            )
            // Blend modes cannot be interpolated, so both layers take theirs from blendModeParams,
            // whatever the progress.
            setViewBlurEffect(view,
                radius,
                color1 as Int,
                blendModeParams.blendModeLayer1,
                color2 as Int,
                blendModeParams.blendModeLayer2)
        }

        /**
         * 纯静态效果
         */
        internal fun setViewBlurEffect(view: View, params: BaseBlurEffectParams) {
            val context = view.context
            // Same all-zero rule as the animated overload; only NO_EFFECT among the presets meets
            // it.
            if (isNoEffect(context, params)) {
                if (checkOPlusViewSubSDK(
                        BACKGROUND_BLUR_MAJOR_VERSION,
                        BACKGROUND_BLUR_SUB_VERSION)
                ) {
                    setBackgroundRenderEffect(view, null)
                }
                return
            }
            setViewBlurEffect(view,
                params.getBlurRadius(view.context),
                params.getColorLayer1(view.context),
                params.blendModeLayer1,
                params.getColorLayer2(view.context),
                params.blendModeLayer2)
        }

        /**
         * 纯静态效果
         */
        internal fun setViewBlurEffect(view: View, type: BlurEffectType) {
            val context = view.context
            // Night mode is read when this is called, so after a configuration change the call
            // must be made again to switch between the light and dark variants.
            setViewBlurEffect(view, getBlurParamsByType(context, type))
        }

        /**
         * The chip tab and no-effect types have a single preset each; every other type picks its
         * dark or light preset from the current night mode.
         */
        internal fun getBlurParamsByType(context: Context, type: BlurEffectType): BlurEffectParams {
            return when (type) {
                BlurEffectType.TYPE_FRAMEWORK_TOP_BAR -> {
                    if (isNightMode(context)) FRAMEWORK_TOP_BAR_PARAMS_DARK else FRAMEWORK_TOP_BAR_PARAMS_LIGHT
                }
                BlurEffectType.TYPE_FRAMEWORK_BOTTOM_BAR -> {
                    if (isNightMode(context)) FRAMEWORK_BOTTOM_BAR_PARAMS_DARK else FRAMEWORK_BOTTOM_BAR_PARAMS_LIGHT
                }
                BlurEffectType.TYPE_CONTENT_SECONDARY_BUTTON -> {
                    if (isNightMode(context)) CONTENT_SECONDARY_BUTTON_PARAMS_DARK else CONTENT_SECONDARY_BUTTON_PARAMS_LIGHT
                }
                BlurEffectType.TYPE_CONTENT_TRANSPARENT_BUTTON -> {
                    if (isNightMode(context)) CONTENT_TRANSPARENT_BUTTON_PARAMS_DARK else CONTENT_TRANSPARENT_BUTTON_PARAMS_LIGHT
                }
                BlurEffectType.TYPE_CONTENT_SEGMENT_BUTTON -> {
                    if (isNightMode(context)) CONTENT_SEGMENT_BUTTON_PARAMS_DARK else CONTENT_SEGMENT_BUTTON_PARAMS_LIGHT
                }
                // Both colors of this preset are transparent, but its radius of 30 keeps
                // isNoEffect false, so it gives a plain blur.
                BlurEffectType.TYPE_CONTENT_CHIP_TAB -> TYPE_CONTENT_CHIP_TAB
                BlurEffectType.TYPE_NO_EFFECT -> NO_EFFECT
            }
        }

        internal fun setViewBlurEffect(view: View, blurRadius: Float, colorLayer1: Int, blendModeLayer1: BlendMode, colorLayer2: Int, blendModeLayer2: BlendMode) {
            // Below the background blur version this silently does nothing, leaving any existing
            // background effect unchanged.
            if (!checkOPlusViewSubSDK(
                    BACKGROUND_BLUR_MAJOR_VERSION,
                    BACKGROUND_BLUR_SUB_VERSION)
            ) {
                return
            }
            // The chain is built inside out: the blur runs first, then layer 1 tints the blurred
            // result, and layer 2 is applied last over that. Swapping the order changes the final
            // color. MIRROR reflects edge pixels so the blur does not fade at the bounds.
            val blurEffect2D = RenderEffect.createBlurEffect(blurRadius, blurRadius, Shader.TileMode.MIRROR)
            val colorFilter1 = BlendModeColorFilter(colorLayer1, blendModeLayer1)
            val colorFilterEffect = RenderEffect.createColorFilterEffect(colorFilter1, blurEffect2D)
            val colorFilter2 = BlendModeColorFilter(colorLayer2, blendModeLayer2)
            val colorFilterEffects = RenderEffect.createColorFilterEffect(colorFilter2, colorFilterEffect)
            setBackgroundRenderEffect(view, colorFilterEffects)
        }

        /**
         * 清除高斯模糊效果
         */
        internal fun clearBlurEffect(view: View) {
            if (!checkOPlusViewSubSDK(
                    BACKGROUND_BLUR_MAJOR_VERSION,
                    BACKGROUND_BLUR_SUB_VERSION)
            ) {
                return
            }

            setBackgroundRenderEffect(view, null)
        }

        /**
         * All three values must be zero. "#00FFFFFF" parses to a non-zero int, so a transparent
         * white layer does not count as empty.
         */
        private fun isNoEffect(context: Context, params: BaseBlurEffectParams): Boolean {
            return params.getBlurRadius(context) == 0f
                && params.getColorLayer1(context) == 0
                && params.getColorLayer2(context) == 0
        }

        private fun isNightMode(context: Context): Boolean {
            // Masks out the night bits of uiMode, so UI_MODE_NIGHT_UNDEFINED and UI_MODE_NIGHT_NO
            // are both treated as light mode.
            return Configuration.UI_MODE_NIGHT_YES == context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        }

        private fun setBackgroundRenderEffect(view: View, renderEffect: RenderEffect?) {
            // Missing classes or methods are swallowed, so callers never see a failure. They are
            // logged only when COUIMaterialEffect.DEBUG is true.
            try {
                OplusViewBackgroundRenderEffect.setBackgroundRenderEffect(renderEffect, view)
            } catch (e: NoClassDefFoundError) {
                if (COUIMaterialEffect.DEBUG) {
                    e.message?.let { Log.e(TAG, it) }
                }
            } catch (e: NoSuchMethodError) {
                if (COUIMaterialEffect.DEBUG) {
                    e.message?.let { Log.e(TAG, it) }
                }
            }
        }

        // no blur effect
        private val NO_EFFECT = BlurEffectParams(
            0f,
            "#00000000",
            BlendMode.SRC_OVER,
            "#00000000",
            BlendMode.SRC_OVER
        )

        //  framework top bar params in Light mode
        private val FRAMEWORK_TOP_BAR_PARAMS_LIGHT = BlurEffectParams(
            30f,
            "#4D333333",
            BlendMode.COLOR_DODGE,
            "#66F5F5F5",
            BlendMode.LUMINOSITY
        )

        // framework bottom bar params in Light mode
        private val FRAMEWORK_BOTTOM_BAR_PARAMS_LIGHT = BlurEffectParams(
            30f,
            "#80333333",
            BlendMode.COLOR_DODGE,
            "#66F5F5F5",
            BlendMode.LUMINOSITY
        )

        // content secondary button params in Light mode
        private val CONTENT_SECONDARY_BUTTON_PARAMS_LIGHT = BlurEffectParams(
            30f,
            "#CCFFFFFF",
            BlendMode.SRC_OVER,
            "#00FFFFFF",
            BlendMode.SRC_OVER
        )

        // content transparent button params in Light mode
        private val CONTENT_TRANSPARENT_BUTTON_PARAMS_LIGHT = BlurEffectParams(
            30f,
            "#19333333",
            BlendMode.OVERLAY,
            "#19FFFFFF",
            BlendMode.LUMINOSITY
        )

        // content segment button params in Light mode
        private val CONTENT_SEGMENT_BUTTON_PARAMS_LIGHT = BlurEffectParams(
            20f,
            "#80333333",
            BlendMode.COLOR_DODGE,
            "#80EFEFEF",
            BlendMode.LUMINOSITY
        )

        // content chip tab params
        private val TYPE_CONTENT_CHIP_TAB = BlurEffectParams(
            30f,
            "#00000000",
            BlendMode.COLOR_DODGE,
            "#00000000",
            BlendMode.LUMINOSITY
        )

        // framework top bar params in Dark mode
        private val FRAMEWORK_TOP_BAR_PARAMS_DARK = BlurEffectParams(
            30f,
            "#66808080",
            BlendMode.OVERLAY,
            "#804d4d4d",
            BlendMode.LUMINOSITY
        )

        // framework bottom bar params in Dark mode
        private val FRAMEWORK_BOTTOM_BAR_PARAMS_DARK = BlurEffectParams(
            30f,
            "#80808080",
            BlendMode.COLOR_DODGE,
            "#99333333",
            BlendMode.LUMINOSITY
        )

        // content secondary button params in Dark mode
        private val CONTENT_SECONDARY_BUTTON_PARAMS_DARK = BlurEffectParams(
            30f,
            "#33FFFFFF",
            BlendMode.SRC_OVER,
            "#00FFFFFF",
            BlendMode.SRC_OVER
        )

        // content transparent button params in Dark mode
        private val CONTENT_TRANSPARENT_BUTTON_PARAMS_DARK = BlurEffectParams(
            30f,
            "#19333333",
            BlendMode.OVERLAY,
            "#19FFFFFF",
            BlendMode.LUMINOSITY
        )

        // content segment button params in Dark mode
        private val CONTENT_SEGMENT_BUTTON_PARAMS_DARK = BlurEffectParams(
            30f,
            "#80808080",
            BlendMode.OVERLAY,
            "#99333333",
            BlendMode.LUMINOSITY
        )
    }
}
