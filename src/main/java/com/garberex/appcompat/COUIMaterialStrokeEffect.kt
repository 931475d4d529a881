/*
 * Maps each StrokeEffectType to a fixed StrokeEffectParams table, picks the dark or light table
 * from the context's night-mode flag, and applies the chosen values to a View through
 * OplusMaterialUtil as one edge-params object and one shadow-params object. Every path first
 * checks COUIEffectVersionUtil.isMaterialVersion() and does nothing when it is false. The calls
 * into OplusMaterialUtil are wrapped so that NoClassDefFoundError and NoSuchMethodError are
 * swallowed; they are logged only when COUIMaterialEffect.DEBUG is set. For animation, the
 * five-argument setViewStrokeEffect blends two tables linearly by a progress value and writes the
 * result into a StrokeEffectParamsHolder, whose two params objects are changed in place and passed
 * to the view again on each call. Edge width is stored in dp and is converted to pixels with the
 * context's display metrics only when params objects are built or updated.
 */
package com.garberex.appcompat

import android.content.Context
import android.content.res.Configuration
import android.util.Log
import android.util.TypedValue
import android.view.View
import com.oplus.view.material.OplusMaterialEdgeParams
import com.oplus.view.material.OplusMaterialShadowParams
import com.oplus.view.material.OplusMaterialUtil

/**
 * Holds no instance state; all tables and entry points live in the companion object.
 */
class COUIMaterialStrokeEffect {

    /**
     * Every constant except the three NO_EFFECT ones resolves to a light and a dark table in
     * getStrokeParamsByType, and each DISABLED constant pairs with the enabled constant that has
     * the same suffix. The when there has no else branch, so adding a constant here will not
     * compile until a table is mapped to it.
     */
    enum class StrokeEffectType {
        TYPE_NO_EFFECT,
        TYPE_NO_EFFECT_BASE_1,
        TYPE_NO_EFFECT_BASE_2,

        TYPE_FRAMEWORK_CAPSULE_1,
        TYPE_FRAMEWORK_CAPSULE_DISABLED_1,
        TYPE_FRAMEWORK_CAPSULE_2,
        TYPE_FRAMEWORK_CAPSULE_DISABLED_2,
        TYPE_FRAMEWORK_CAPSULE_3,
        TYPE_FRAMEWORK_CAPSULE_DISABLED_3,

        TYPE_FRAMEWORK_CIRCLE_1,
        TYPE_FRAMEWORK_CIRCLE_DISABLED_1,
        TYPE_FRAMEWORK_CIRCLE_2,
        TYPE_FRAMEWORK_CIRCLE_DISABLED_2,

        TYPE_CONTENT_CAPSULE_1,
        TYPE_CONTENT_CAPSULE_DISABLED_1,
        TYPE_CONTENT_CAPSULE_2,
        TYPE_CONTENT_CAPSULE_DISABLED_2
    }

    /**
     * Everything is held here, so the tables are created once when the class is initialised and
     * are shared by all callers.
     */
    companion object {
        /**
         * Immutable set of values for one visual state; the inline comments describe each field.
         * Because this is a data class, two tables with equal values compare equal, and several
         * light and dark pairs below do have equal values. strokeType is passed unchanged to both
         * OplusMaterial params objects and is never interpolated.
         */
        data class StrokeEffectParams(
            // 描边动效的样式
            val strokeType: Int,
            // 描边线条的透明度
            val edgeAlpha: Float,
            // 描边线条的宽度
            val edgeWidthDp: Float,
            // 渐变色起始角度
            val edgeAngle: Float,
            // 描边阴影的透明度
            val shadowFadeIn: Float,
            // 高亮阴影的透明度
            val shadowFadeOut: Float,
            // 描边阴影宽度的缩放倍数
            val shadowFadeScale: Float,
        ) {
            /**
             * Converts edgeWidthDp to pixels for the given context's screen density, so the result
             * depends on the display: 2 dp at a density of 3.0 gives 6 px. Width is the only field
             * stored in dp, and every path that hands a width from a table to the OplusMaterial
             * objects goes through here first.
             */
            fun getEdgeWidth(context: Context): Float {
                return context.dp2px(edgeWidthDp)
            }

            /**
             * TypedValue.applyDimension with COMPLEX_UNIT_DIP multiplies the value by
             * displayMetrics.density, so zero dp stays zero on any display.
             */
            private fun Context.dp2px(dp: Float): Float {
                return TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dp,
                    resources.displayMetrics
                )
            }
        }

        /**
         * The three no-effect tables are all zeros and differ only in strokeType (0, 1 and 2).
         * They are returned whatever the night mode is. When used as an animation start, their
         * strokeType is the one used for the whole blend, because the five-argument
         * setViewStrokeEffect takes the type from its start params.
         */
        private val NO_EFFECT = StrokeEffectParams(
            strokeType = 0,
            edgeAlpha = 0.0f,
            edgeWidthDp = 0f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.0f,
            shadowFadeOut = 0.0f,
            shadowFadeScale = 0.0f,
        )

        private val NO_EFFECT_BASE_1 = StrokeEffectParams(
            strokeType = 1,
            edgeAlpha = 0.0f,
            edgeWidthDp = 0f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.0f,
            shadowFadeOut = 0.0f,
            shadowFadeScale = 0.0f,
        )

        private val NO_EFFECT_BASE_2 = StrokeEffectParams(
            strokeType = 2,
            edgeAlpha = 0.0f,
            edgeWidthDp = 0f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.0f,
            shadowFadeOut = 0.0f,
            shadowFadeScale = 0.0f,
        )

        /**
         * All effect tables share edgeWidthDp 2 and edgeAngle 0; capsule tables use strokeType 1
         * and circle tables use strokeType 2. Light tables come first, and the dark tables start
         * at FRAMEWORK_CAPSULE_PARAMS_1_DARK.
         */
        private val FRAMEWORK_CAPSULE_PARAMS_1_LIGHT = StrokeEffectParams(
            strokeType = 1,
            edgeAlpha = 0.2f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.4f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        /**
         * Each DISABLED table keeps the width, angle, shadowFadeOut and shadowFadeScale of its
         * enabled partner and multiplies edgeAlpha and shadowFadeIn by 0.3: here 0.2 becomes 0.06
         * and 0.4 becomes 0.12. The same ratio holds for every disabled table in both the light
         * and dark sets.
         */
        private val FRAMEWORK_CAPSULE_PARAMS_1_DISABLED_LIGHT = StrokeEffectParams(
            strokeType = 1,
            edgeAlpha = 0.06f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.12f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        private val FRAMEWORK_CAPSULE_PARAMS_2_LIGHT = StrokeEffectParams(
            strokeType = 1,
            edgeAlpha = 0.1f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.1f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        private val FRAMEWORK_CAPSULE_PARAMS_2_DISABLED_LIGHT = StrokeEffectParams(
            strokeType = 1,
            edgeAlpha = 0.03f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.03f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        private val FRAMEWORK_CAPSULE_PARAMS_3_LIGHT = StrokeEffectParams(
            strokeType = 1,
            edgeAlpha = 0.2f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.6f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        private val FRAMEWORK_CAPSULE_PARAMS_3_DISABLED_LIGHT = StrokeEffectParams(
            strokeType = 1,
            edgeAlpha = 0.06f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.18f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        private val FRAMEWORK_CIRCLE_PARAMS_1_LIGHT = StrokeEffectParams(
            strokeType = 2,
            edgeAlpha = 0.2f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.1f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        private val FRAMEWORK_CIRCLE_PARAMS_1_DISABLED_LIGHT = StrokeEffectParams(
            strokeType = 2,
            edgeAlpha = 0.06f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.03f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        /**
         * Unlike the other tables, the second circle pair uses shadowFadeOut 1.0 and
         * shadowFadeScale 2.0, and its values are the same in light and dark mode.
         */
        private val FRAMEWORK_CIRCLE_PARAMS_2_LIGHT = StrokeEffectParams(
            strokeType = 2,
            edgeAlpha = 0.4f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.6f,
            shadowFadeOut = 1.0f,
            shadowFadeScale = 2.0f,
        )

        private val FRAMEWORK_CIRCLE_PARAMS_2_DISABLED_LIGHT = StrokeEffectParams(
            strokeType = 2,
            edgeAlpha = 0.12f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.18f,
            shadowFadeOut = 1.0f,
            shadowFadeScale = 2.0f,
        )

        /**
         * The content-capsule tables hold the same values in light and dark mode, so for these
         * types night mode picks a different object with equal contents.
         */
        private val CONTENT_CAPSULE_PARAMS_1_LIGHT = StrokeEffectParams(
            strokeType = 1,
            edgeAlpha = 0.4f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.2f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        private val CONTENT_CAPSULE_PARAMS_1_DISABLED_LIGHT = StrokeEffectParams(
            strokeType = 1,
            edgeAlpha = 0.12f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.06f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        private val CONTENT_CAPSULE_PARAMS_2_LIGHT = StrokeEffectParams(
            strokeType = 1,
            edgeAlpha = 0.4f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.1f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        private val CONTENT_CAPSULE_PARAMS_2_DISABLED_LIGHT = StrokeEffectParams(
            strokeType = 1,
            edgeAlpha = 0.12f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.03f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        /**
         * Dark framework tables raise edgeAlpha to 0.6 (0.18 when disabled) where the light ones
         * use 0.2 or 0.1. FRAMEWORK_CAPSULE_PARAMS_2_DARK also raises shadowFadeIn from the light
         * table's 0.1 to 0.2.
         */
        private val FRAMEWORK_CAPSULE_PARAMS_1_DARK = StrokeEffectParams(
            strokeType = 1,
            edgeAlpha = 0.6f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.4f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        private val FRAMEWORK_CAPSULE_PARAMS_1_DISABLED_DARK = StrokeEffectParams(
            strokeType = 1,
            edgeAlpha = 0.18f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.12f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        private val FRAMEWORK_CAPSULE_PARAMS_2_DARK = StrokeEffectParams(
            strokeType = 1,
            edgeAlpha = 0.6f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.2f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        private val FRAMEWORK_CAPSULE_PARAMS_2_DISABLED_DARK = StrokeEffectParams(
            strokeType = 1,
            edgeAlpha = 0.18f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.06f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        private val FRAMEWORK_CAPSULE_PARAMS_3_DARK = StrokeEffectParams(
            strokeType = 1,
            edgeAlpha = 0.6f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.6f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        private val FRAMEWORK_CAPSULE_PARAMS_3_DISABLED_DARK = StrokeEffectParams(
            strokeType = 1,
            edgeAlpha = 0.18f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.18f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        private val FRAMEWORK_CIRCLE_PARAMS_1_DARK = StrokeEffectParams(
            strokeType = 2,
            edgeAlpha = 0.6f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.1f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        private val FRAMEWORK_CIRCLE_PARAMS_1_DISABLED_DARK = StrokeEffectParams(
            strokeType = 2,
            edgeAlpha = 0.18f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.03f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        private val FRAMEWORK_CIRCLE_PARAMS_2_DARK = StrokeEffectParams(
            strokeType = 2,
            edgeAlpha = 0.4f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.6f,
            shadowFadeOut = 1.0f,
            shadowFadeScale = 2.0f,
        )

        private val FRAMEWORK_CIRCLE_PARAMS_2_DISABLED_DARK = StrokeEffectParams(
            strokeType = 2,
            edgeAlpha = 0.12f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.18f,
            shadowFadeOut = 1.0f,
            shadowFadeScale = 2.0f,
        )

        private val CONTENT_CAPSULE_PARAMS_1_DARK = StrokeEffectParams(
            strokeType = 1,
            edgeAlpha = 0.4f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.2f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        private val CONTENT_CAPSULE_PARAMS_1_DISABLED_DARK = StrokeEffectParams(
            strokeType = 1,
            edgeAlpha = 0.12f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.06f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        private val CONTENT_CAPSULE_PARAMS_2_DARK = StrokeEffectParams(
            strokeType = 1,
            edgeAlpha = 0.4f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.1f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        private val CONTENT_CAPSULE_PARAMS_2_DISABLED_DARK = StrokeEffectParams(
            strokeType = 1,
            edgeAlpha = 0.12f,
            edgeWidthDp = 2f,
            edgeAngle = 0.0f,
            shadowFadeIn = 0.03f,
            shadowFadeOut = 0.2f,
            shadowFadeScale = 1.0f,
        )

        /**
         * Applies a fixed effect in one step. It resolves the type to a table, reading night mode
         * at call time, builds new edge and shadow objects from it and hands them to the view.
         * Each call allocates two new params objects; the holder-based overload reuses its objects
         * instead.
         */
        internal fun setViewStrokeEffect(view: View, type: StrokeEffectType) {
            // When this returns false, the view is left untouched and no table is read.
            if (COUIEffectVersionUtil.isMaterialVersion()) {
                // NoClassDefFoundError and NoSuchMethodError are thrown when a referenced class or
                // method is absent at runtime, so catching them turns the call into a no-op
                // instead of a crash. If setEdgeParams succeeds and a later step fails, the edge
                // params stay applied.
                try {
                    val edgeParams = getEdgeParamsByType(view.context, type)
                    OplusMaterialUtil.setEdgeParams(view, edgeParams)
                    val shadowParams = getShadowParamsByType(view.context, type)
                    OplusMaterialUtil.setShadowParams(view, shadowParams)
                } catch (err: NoClassDefFoundError) {
                    // Errors are dropped silently unless DEBUG is on, and even then are logged
                    // only when the error carries a message.
                    if (COUIMaterialEffect.DEBUG) {
                        err.message?.let { Log.e("COUIMaterialEffect", it) }
                    }
                } catch (err: NoSuchMethodError) {
                    if (COUIMaterialEffect.DEBUG) {
                        err.message?.let { Log.e("COUIMaterialEffect", it) }
                    }
                }
            }
        }

        /**
         * Same flow as the type-based overload, but it takes a table built by the caller. No
         * night-mode lookup happens here, so the caller decides between light and dark.
         */
        internal fun setViewStrokeEffect(view: View, params: StrokeEffectParams) {
            if (COUIEffectVersionUtil.isMaterialVersion()) {
                try {
                    val edgeParams = getEdgeParams(view.context, params)
                    OplusMaterialUtil.setEdgeParams(view, edgeParams)
                    val shadowParams = getShadowParams(view.context, params)
                    OplusMaterialUtil.setShadowParams(view, shadowParams)
                } catch (err: NoClassDefFoundError) {
                    if (COUIMaterialEffect.DEBUG) {
                        err.message?.let { Log.e("COUIMaterialEffect", it) }
                    }
                } catch (err: NoSuchMethodError) {
                    if (COUIMaterialEffect.DEBUG) {
                        err.message?.let { Log.e("COUIMaterialEffect", it) }
                    }
                }
            }
        }

        /**
         * Applies one animation frame between two tables. Each float field, including the edge
         * width in pixels, is blended as start + (end - start) * progress, and strokeType always
         * comes from startParams. For example, from NO_EFFECT_BASE_1 to
         * FRAMEWORK_CAPSULE_PARAMS_1_LIGHT at progress 0.5 this gives edgeAlpha 0.1, a width of 1
         * dp in pixels, shadowFadeIn 0.2, shadowFadeOut 0.1, shadowFadeScale 0.5 and type 1.
         * Progress is not clamped, so values outside 0..1 extrapolate past either table.
         */
        internal fun setViewStrokeEffect(
            view: View,
            startParams: StrokeEffectParams,
            endParams: StrokeEffectParams,
            holder: StrokeEffectParamsHolder?,
            progress: Float
        ) {
            // Checked before any blending, so on non-material versions no holder is created and
            // nothing is computed.
            if (!COUIEffectVersionUtil.isMaterialVersion()) {
                return
            }
            val context = view.context
            val edgeAlpha = floatEvaluator(startParams.edgeAlpha, endParams.edgeAlpha, progress)
            // Both ends are converted to pixels before blending. Because the dp conversion is a
            // plain multiplication, this gives the same result as blending in dp and converting
            // once.
            val edgeWidth = floatEvaluator(
                startParams.getEdgeWidth(context),
                endParams.getEdgeWidth(context),
                progress
            )
            val edgeAngle = floatEvaluator(startParams.edgeAngle, endParams.edgeAngle, progress)

            val shadowFadeIn = floatEvaluator(startParams.shadowFadeIn, endParams.shadowFadeIn, progress)
            val shadowFadeOut =
                floatEvaluator(startParams.shadowFadeOut, endParams.shadowFadeOut, progress)
            val shadowFadeScale =
                floatEvaluator(startParams.shadowFadeScale, endParams.shadowFadeScale, progress)

            // A holder passed in by the caller is changed in place and can be reused across
            // frames. With null, a new holder is built from startParams for this call only and is
            // not returned, so the next null call builds another one.
            var intermediateParams = holder
            if (intermediateParams == null) {
                intermediateParams = getStrokeEffectParamsHolder(context, startParams)
            }
            // Overwrites every field of both params objects, so the table the holder was first
            // built from has no effect on the values sent to the view.
            intermediateParams.updateParams(
                startParams.strokeType,
                edgeAlpha,
                edgeWidth,
                edgeAngle,
                shadowFadeIn,
                shadowFadeOut,
                shadowFadeScale
            )
            // Only the two OplusMaterialUtil calls are guarded here, and the same two errors are
            // swallowed as in the other overloads.
            try {
                OplusMaterialUtil.setEdgeParams(view, intermediateParams.edgeParams)
                OplusMaterialUtil.setShadowParams(view, intermediateParams.shadowParams)
            } catch (err: NoClassDefFoundError) {
                if (COUIMaterialEffect.DEBUG) {
                    err.message?.let { Log.e("COUIMaterialEffect", it) }
                }
            } catch (err: NoSuchMethodError) {
                if (COUIMaterialEffect.DEBUG) {
                    err.message?.let { Log.e("COUIMaterialEffect", it) }
                }
            }
        }

        /**
         * Owns one edge params object and one shadow params object, created once from the given
         * table and afterwards changed only through updateParams. When the same holder is passed
         * for every frame of an animation, the view receives the same two objects each time with
         * new values inside them.
         */
        class StrokeEffectParamsHolder(context: Context, params: StrokeEffectParams) {
            /**
             * Built through the companion's private getEdgeParams, so the initial width is already
             * in pixels for the constructor's context.
             */
            internal val edgeParams: OplusMaterialEdgeParams = getEdgeParams(context, params)
            internal val shadowParams: OplusMaterialShadowParams = getShadowParams(context, params)

            /**
             * Raw-value form used by the blending overload. edgeWidth must already be in pixels,
             * not dp, because it reaches setLineWidth without conversion. Only the two objects
             * change here; nothing reaches a view until they are passed to OplusMaterialUtil.
             */
            fun updateParams(
                strokeType: Int,
                edgeAlpha: Float,
                edgeWidth: Float,
                edgeAngle: Float,
                shadowFadeIn: Float,
                shadowFadeOut: Float,
                shadowFadeScale: Float
            ) {
                edgeParams.setType(strokeType)
                edgeParams.setLineAlpha(edgeAlpha)
                edgeParams.setLineWidth(edgeWidth)
                edgeParams.setLineAngle(edgeAngle)

                shadowParams.setType(strokeType)
                shadowParams.setFadeInAlpha(shadowFadeIn)
                shadowParams.setFadeOutAlpha(shadowFadeOut)
                shadowParams.setFadeWidthScale(shadowFadeScale)
            }

            /**
             * Table form: copies a whole StrokeEffectParams into the two objects and converts
             * edgeWidthDp to pixels with the given context. The holder jumps straight to that
             * state without blending.
             */
            internal fun updateParams(context: Context, params: StrokeEffectParams) {
                edgeParams.setType(params.strokeType)
                edgeParams.setLineAlpha(params.edgeAlpha)
                edgeParams.setLineWidth(params.getEdgeWidth(context))
                edgeParams.setLineAngle(params.edgeAngle)

                shadowParams.setType(params.strokeType)
                shadowParams.setFadeInAlpha(params.shadowFadeIn)
                shadowParams.setFadeOutAlpha(params.shadowFadeOut)
                shadowParams.setFadeWidthScale(params.shadowFadeScale)
            }
        }

        /**
         * Resolves the type with the current night-mode setting before building, so a holder made
         * in light mode keeps light values until it is updated again.
         */
        internal fun getStrokeEffectParamsHolder(
            context: Context,
            type: StrokeEffectType
        ): StrokeEffectParamsHolder {
            return getStrokeEffectParamsHolder(context, getStrokeParamsByType(context, type))
        }

        /**
         * Always builds a new holder; nothing is cached.
         */
        internal fun getStrokeEffectParamsHolder(
            context: Context,
            params: StrokeEffectParams
        ): StrokeEffectParamsHolder {
            return StrokeEffectParamsHolder(context, params)
        }

        /**
         * Picks the table for a type. Night mode is read again on every call, so after a
         * configuration change the next lookup returns the other set. The returned objects are the
         * shared companion instances, whose fields are all val.
         */
        internal fun getStrokeParamsByType(
            context: Context,
            type: StrokeEffectType
        ): StrokeEffectParams {
            return when (type) {
                StrokeEffectType.TYPE_FRAMEWORK_CAPSULE_1 -> {
                    if (context.isNightMode()) FRAMEWORK_CAPSULE_PARAMS_1_DARK else FRAMEWORK_CAPSULE_PARAMS_1_LIGHT
                }
                StrokeEffectType.TYPE_FRAMEWORK_CAPSULE_DISABLED_1 -> {
                    if (context.isNightMode()) FRAMEWORK_CAPSULE_PARAMS_1_DISABLED_DARK else FRAMEWORK_CAPSULE_PARAMS_1_DISABLED_LIGHT
                }
                StrokeEffectType.TYPE_FRAMEWORK_CAPSULE_2 -> {
                    if (context.isNightMode()) FRAMEWORK_CAPSULE_PARAMS_2_DARK else FRAMEWORK_CAPSULE_PARAMS_2_LIGHT
                }
                StrokeEffectType.TYPE_FRAMEWORK_CAPSULE_DISABLED_2 -> {
                    if (context.isNightMode()) FRAMEWORK_CAPSULE_PARAMS_2_DISABLED_DARK else FRAMEWORK_CAPSULE_PARAMS_2_DISABLED_LIGHT
                }
                StrokeEffectType.TYPE_FRAMEWORK_CAPSULE_3 -> {
                    if (context.isNightMode()) FRAMEWORK_CAPSULE_PARAMS_3_DARK else FRAMEWORK_CAPSULE_PARAMS_3_LIGHT
                }
                StrokeEffectType.TYPE_FRAMEWORK_CAPSULE_DISABLED_3 -> {
                    if (context.isNightMode()) FRAMEWORK_CAPSULE_PARAMS_3_DISABLED_DARK else FRAMEWORK_CAPSULE_PARAMS_3_DISABLED_LIGHT
                }
                StrokeEffectType.TYPE_FRAMEWORK_CIRCLE_1 -> {
                    if (context.isNightMode()) FRAMEWORK_CIRCLE_PARAMS_1_DARK else FRAMEWORK_CIRCLE_PARAMS_1_LIGHT
                }
                StrokeEffectType.TYPE_FRAMEWORK_CIRCLE_DISABLED_1 -> {
                    if (context.isNightMode()) FRAMEWORK_CIRCLE_PARAMS_1_DISABLED_DARK else FRAMEWORK_CIRCLE_PARAMS_1_DISABLED_LIGHT
                }
                StrokeEffectType.TYPE_FRAMEWORK_CIRCLE_2 -> {
                    if (context.isNightMode()) FRAMEWORK_CIRCLE_PARAMS_2_DARK else FRAMEWORK_CIRCLE_PARAMS_2_LIGHT
                }
                StrokeEffectType.TYPE_FRAMEWORK_CIRCLE_DISABLED_2 -> {
                    if (context.isNightMode()) FRAMEWORK_CIRCLE_PARAMS_2_DISABLED_DARK else FRAMEWORK_CIRCLE_PARAMS_2_DISABLED_LIGHT
                }
                StrokeEffectType.TYPE_CONTENT_CAPSULE_1 -> {
                    if (context.isNightMode()) CONTENT_CAPSULE_PARAMS_1_DARK else CONTENT_CAPSULE_PARAMS_1_LIGHT
                }
                StrokeEffectType.TYPE_CONTENT_CAPSULE_DISABLED_1 -> {
                    if (context.isNightMode()) CONTENT_CAPSULE_PARAMS_1_DISABLED_DARK else CONTENT_CAPSULE_PARAMS_1_DISABLED_LIGHT
                }
                StrokeEffectType.TYPE_CONTENT_CAPSULE_2 -> {
                    if (context.isNightMode()) CONTENT_CAPSULE_PARAMS_2_DARK else CONTENT_CAPSULE_PARAMS_2_LIGHT
                }
                StrokeEffectType.TYPE_CONTENT_CAPSULE_DISABLED_2 -> {
                    if (context.isNightMode()) CONTENT_CAPSULE_PARAMS_2_DISABLED_DARK else CONTENT_CAPSULE_PARAMS_2_DISABLED_LIGHT
                }
                // No-effect types have one table each and skip the night-mode check.
                StrokeEffectType.TYPE_NO_EFFECT -> NO_EFFECT
                StrokeEffectType.TYPE_NO_EFFECT_BASE_1 -> NO_EFFECT_BASE_1
                StrokeEffectType.TYPE_NO_EFFECT_BASE_2 -> NO_EFFECT_BASE_2
            }
        }

        /**
         * Each ByType helper resolves the type on its own, so the type-based setViewStrokeEffect
         * reads night mode twice per call.
         */
        private fun getEdgeParamsByType(
            context: Context,
            type: StrokeEffectType
        ): OplusMaterialEdgeParams {
            return getEdgeParams(context, getStrokeParamsByType(context, type))
        }

        private fun getShadowParamsByType(
            context: Context,
            type: StrokeEffectType
        ): OplusMaterialShadowParams {
            return getShadowParams(context, getStrokeParamsByType(context, type))
        }

        /**
         * Arguments are passed by position in the order type, width in pixels, alpha, angle, which
         * differs from the field order of StrokeEffectParams. Width, alpha and angle are all
         * Float, so swapping them here would still compile.
         */
        private fun getEdgeParams(context: Context, params: StrokeEffectParams): OplusMaterialEdgeParams {
            return OplusMaterialEdgeParams(
                params.strokeType,
                params.getEdgeWidth(context),
                params.edgeAlpha,
                params.edgeAngle
            )
        }

        /**
         * Arguments are passed by position in the order type, fade scale, fade-in alpha, fade-out
         * alpha. All three floats share a type, so a changed order would still compile.
         */
        private fun getShadowParams(
            context: Context,
            params: StrokeEffectParams
        ): OplusMaterialShadowParams {
            return OplusMaterialShadowParams(
                params.strokeType,
                params.shadowFadeScale,
                params.shadowFadeIn,
                params.shadowFadeOut,
            )
        }

        /**
         * True only when the night bits of uiMode equal UI_MODE_NIGHT_YES; UI_MODE_NIGHT_NO and
         * UI_MODE_NIGHT_UNDEFINED both select the light tables.
         */
        private fun Context.isNightMode(): Boolean {
            return Configuration.UI_MODE_NIGHT_YES == (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        }

        /**
         * Linear interpolation without clamping: with start 0.2 and end 0.6, fraction 0 gives 0.2,
         * 0.5 gives 0.4 and 1 gives 0.6, while 1.5 gives 0.8.
         */
        private fun floatEvaluator(startValue: Float, endValue: Float, fraction: Float): Float {
            return startValue + (endValue - startValue) * fraction
        }
    }
}
