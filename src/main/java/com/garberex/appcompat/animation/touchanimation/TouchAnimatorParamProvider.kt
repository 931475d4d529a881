/*
 * Supplies the tuning objects for a touch animation: common, press, rubber-band and deform
 * parameters. The press, rubber and deform objects come in Min, Mid and Max tiers, chosen either
 * by comparing a view's pixel area with cached thresholds or by an explicit AnimationParamsType.
 * Default lets a config's type override the size choice, then overlays individually set values
 * through applyConfig, and toConfig reads the current values back. OlivelinkDefault draws from its
 * own family of parameter classes, picked by area. The companion also converts dp to pixels and
 * shrinks a maximum press scale for larger or more elongated views.
 */
package com.garberex.appcompat.animation.touchanimation

import android.content.Context
import android.util.Log
import android.util.TypedValue

import com.garberex.appcompat.animation.touchanimation.param.CommonParams
import com.garberex.appcompat.animation.touchanimation.param.DeformParamsMax
import com.garberex.appcompat.animation.touchanimation.param.DeformParamsMid
import com.garberex.appcompat.animation.touchanimation.param.DeformParamsMin
import com.garberex.appcompat.animation.touchanimation.param.ICommonParams
import com.garberex.appcompat.animation.touchanimation.param.IDeformParams
import com.garberex.appcompat.animation.touchanimation.param.IPressParams
import com.garberex.appcompat.animation.touchanimation.param.IRubberParams
import com.garberex.appcompat.animation.touchanimation.param.PressParamsMax
import com.garberex.appcompat.animation.touchanimation.param.PressParamsMid
import com.garberex.appcompat.animation.touchanimation.param.PressParamsMin
import com.garberex.appcompat.animation.touchanimation.param.RubberParamsMax
import com.garberex.appcompat.animation.touchanimation.param.RubberParamsMid
import com.garberex.appcompat.animation.touchanimation.param.RubberParamsMin
import com.garberex.appcompat.animation.touchanimation.param.olivelink.CommonParams as OliveLinkCommonParams
import com.garberex.appcompat.animation.touchanimation.param.olivelink.DeformParamsMax as OliveLinkDeformParamsMax
import com.garberex.appcompat.animation.touchanimation.param.olivelink.DeformParamsMid as OliveLinkDeformParamsMid
import com.garberex.appcompat.animation.touchanimation.param.olivelink.DeformParamsMin as OliveLinkDeformParamsMin
import com.garberex.appcompat.animation.touchanimation.param.olivelink.PressParamsMax as OliveLinkPressParamsMax
import com.garberex.appcompat.animation.touchanimation.param.olivelink.PressParamsMid as OliveLinkPressParamsMid
import com.garberex.appcompat.animation.touchanimation.param.olivelink.PressParamsMin as OliveLinkPressParamsMin
import com.garberex.appcompat.animation.touchanimation.param.olivelink.RubberParamsMax as OliveLinkRubberParamsMax
import com.garberex.appcompat.animation.touchanimation.param.olivelink.RubberParamsMid as OliveLinkRubberParamsMid
import com.garberex.appcompat.animation.touchanimation.param.olivelink.RubberParamsMin as OliveLinkRubberParamsMin

import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round

/**
 * Param provider for touch animation effects
 */
internal abstract class TouchAnimatorParamProvider {

    /**
     * applyConfig writes through the object returned here, so an implementation must return the
     * instance it holds rather than a fresh one, or overrides are lost.
     */
    abstract fun getCommonParams(): ICommonParams

    /**
     * Holds the currently selected press tier; the shown implementations replace it wholesale
     * whenever configureParams runs.
     */
    abstract fun getPressParams(): IPressParams

    /**
     * Target of the movementStrength and rubberBandMaxDistance overrides in applyConfig.
     */
    abstract fun getRubberParams(): IRubberParams

    /**
     * Target of the maxDragDistance override in applyConfig.
     */
    abstract fun getDeformParams(): IDeformParams

    /**
     * width and height are pixel sizes whose product is compared against getMinArea and
     * getMaxArea; in Default a null config leaves the area alone to decide the tier.
     */
    abstract fun configureParams(config: TouchMotionParamConfig?, width: Int, height: Int)

    /**
     * A null result means no explicit tier was chosen, so Default falls back to the view's area.
     */
    abstract fun getAnimationParamsType(): COUITouchMotionAnimator.AnimationParamsType?

    abstract fun setAnimationParamsType(animationParamsType: COUITouchMotionAnimator.AnimationParamsType?)

    companion object {
        // Zero means not yet computed; @Volatile makes a stored value visible across threads, and
        // concurrent first calls may each compute and store it.
        @Volatile
        private var sMinArea = 0
        @Volatile
        private var sMaxArea = 0

        // Computed once from the first Context's display density and reused for every later
        // Context. At density 2.75, 56 dp rounds to 154 px, giving 154 * 154 = 23716.
        @JvmStatic
        fun getMinArea(context: Context): Int {
            if (sMinArea == 0) {
                sMinArea = dp2px(context, 56f) * dp2px(context, 56f)
            }
            return sMinArea
        }

        // Same caching as getMinArea; at density 2.75 this is 902 * 187 = 168674 px.
        @JvmStatic
        fun getMaxArea(context: Context): Int {
            if (sMaxArea == 0) {
                sMaxArea = dp2px(context, 328f) * dp2px(context, 68f)
            }
            return sMaxArea
        }

        // Multiplies dp by the display density through applyDimension and rounds to the nearest
        // whole pixel, e.g. 50 dp at density 3 gives 150.
        @JvmStatic
        @JvmName("dp2px")
        fun dp2px(context: Context, dp: Float): Int {
            val scaledDensity = context.resources.displayMetrics
            return round(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, dp, scaledDensity
                )
            ).toInt()
        }

        private const val MIN_AREA_SIZE_DP = 56
        private const val MAX_AREA_WIDTH_DP = 328
        private const val MAX_AREA_HEIGHT_DP = 68

        private const val UNIT_VALUE = 1F
        // Used below only as zero, to skip the aspect-ratio division when the short side is zero.
        private const val CACHE_INITIAL_VALUE = 0
        // Upper bound on the combined decay, so the interpolation factor (1 - xy) never goes
        // negative.
        private const val DECAY_MAX_VALUE = 1.0
        // k1 arrives in millionths and k2 in thousandths; these divisors turn them into plain
        // multipliers.
        private const val K1_FACTOR_DIVISOR = 1E6
        private const val K2_FACTOR_DIVISOR = 1000.0
        // Views whose truncated pixel area does not exceed this keep maxScale unchanged.
        private const val K_MIN_AREA = 38416
        // Floor for any scale this formula produces.
        private const val K_MIN_SCALE = 1.03f

        /**
         * Calculate scale ratio
         * @param width view width
         * @param height view height
         * @param maxScale maximum scale ratio
         * @param k1 decay factor for area impact
         * @param k2 decay factor for aspect ratio impact
         */
        @JvmStatic
        fun calculateScaleWithK(
            width: Float, height: Float, maxScale: Float, k1: Int, k2: Int
        ): Float {
            // The product is truncated to Int before the comparison, e.g. 10.5 * 10.5 becomes 110.
            val area = (width * height).toInt()
            val longSide = max(width.toDouble(), height.toDouble()).toFloat()
            val minSide = min(width.toDouble(), height.toDouble()).toFloat()
            // Returned as is when area is at most K_MIN_AREA or the short side is zero.
            var result = maxScale

            if (area > K_MIN_AREA && minSide != CACHE_INITIAL_VALUE.toFloat()) {
                // Grows with the log of how far area exceeds K_MIN_AREA: 400 * 200 = 80000 gives
                // ln(2.0825) ≈ 0.734, and k1 = 100000 makes this 0.0734.
                val scaleAreaFactor =
                    (k1 / K1_FACTOR_DIVISOR) * ln((area.toDouble() / K_MIN_AREA.toDouble()))
                // Zero for a square; for 400 x 200 with k2 = 100 it is 0.1 * (2 - 1) = 0.1.
                val scaleAspectFactor =
                    ((k2 / K2_FACTOR_DIVISOR) * (longSide / minSide - UNIT_VALUE))
                // Combining the two examples gives xy ≈ 0.173, well under the cap.
                val xy = min(scaleAreaFactor + scaleAspectFactor, DECAY_MAX_VALUE)
                // Interpolates from maxScale at xy = 0 down to K_MIN_SCALE at xy = 1; with
                // maxScale 1.1 the example yields 0.07 * 0.827 + 1.03 ≈ 1.088.
                val scale = (maxScale - K_MIN_SCALE) * (UNIT_VALUE.toDouble() - xy).toFloat() + K_MIN_SCALE
                // Keeps the result at 1.03 or above even when the caller passes a maxScale below
                // that.
                result = max(scale, K_MIN_SCALE)
            }
            return result
        }
    }

    /**
     * Copies only fields whose set flag is true; all others keep the current tier's defaults.
     * Callers must run this after the tier objects are rebuilt, because rebuilding discards
     * earlier writes. A null config changes nothing.
     */
    protected fun applyConfig(config: TouchMotionParamConfig?) {
        if (config == null) {
            return
        }

        // Apply common parameters
        if (config.isDeadZoneXSet) {
            // In Default the common object is never replaced, so these overrides persist across
            // later configureParams calls until overwritten.
            getCommonParams().deadZoneX = config.getDeadZoneX()
        }
        if (config.isDeadZoneYSet) {
            getCommonParams().deadZoneY = config.getDeadZoneY()
        }
        if (config.isPivotXSet) {
            getCommonParams().pivotX = config.getPivotX()
        }
        if (config.isPivotYSet) {
            getCommonParams().pivotY = config.getPivotY()
        }
        if (config.isDragDirectionSet) {
            getCommonParams().dragDirection = config.getDragDirection()
        }

        // Apply rubber and deform parameters
        if (config.isMovementStrengthSet) {
            // movementStrength and rubberBandMaxDistance land on the rubber object,
            // maxDragDistance on the deform object.
            getRubberParams().movementStrength = config.getMovementStrength()
        }
        if (config.isMaxDragDistanceSet) {
            getDeformParams().maxDragDistance = config.getMaxDragDistance()
        }
        if (config.isRubberBandMaxDistanceSet) {
            getRubberParams().rubberBandMaxDistance = config.getRubberBandMaxDistance()
        }
    }

    /**
     * Convert current configuration to TouchMotionParamConfig
     */
    open fun toConfig(): TouchMotionParamConfig {
        // A new config is built on every call, filled from the objects currently held, so it
        // reflects tier defaults plus any overrides already applied.
        val config = TouchMotionParamConfig()

        // Collect common parameters
        config.deadZoneX = getCommonParams().deadZoneX
        config.deadZoneY = getCommonParams().deadZoneY
        config.pivotX = getCommonParams().pivotX
        config.pivotY = getCommonParams().pivotY
        config.dragDirection = getCommonParams().dragDirection

        // Collect rubber and deform parameters
        config.movementStrength = getRubberParams().movementStrength
        config.rubberBandMaxDistance = getRubberParams().rubberBandMaxDistance
        config.maxDragDistance = getDeformParams().maxDragDistance

        // Collect animation parameters type
        getAnimationParamsType()?.let {
            // Copied only when a type is held, leaving the config's own default otherwise.
            config.animationParamsType = it
        }

        return config
    }

    /**
     * Default param provider implementation
     */
    internal class Default(private val mContext: Context) : TouchAnimatorParamProvider() {
        /**
         * Created once here and never replaced, unlike the three tier objects below.
         */
        private var mCommonParams: ICommonParams
        /**
         * lateinit is safe here because init assigns all three tier objects before any getter can
         * be called.
         */
        private lateinit var mPressParams: IPressParams
        private lateinit var mRubberParams: IRubberParams
        private lateinit var mDeformParams: IDeformParams
        private var mAnimationParamsType: COUITouchMotionAnimator.AnimationParamsType? = null

        init {
            mCommonParams = CommonParams()
            // Starts every tier at Max, since maxArea itself satisfies the area >= getMaxArea
            // test.
            val maxArea = getMaxArea(mContext).toFloat()
            initPressParams(maxArea)
            initRubberParams(maxArea)
            initDeformParams(maxArea)

        }

        override fun getCommonParams(): ICommonParams {
            return mCommonParams
        }

        override fun getPressParams(): IPressParams {
            return mPressParams
        }

        override fun getRubberParams(): IRubberParams {
            return mRubberParams
        }

        override fun getDeformParams(): IDeformParams {
            return mDeformParams
        }

        override fun configureParams(
            config: TouchMotionParamConfig?,
            width: Int,
            height: Int
        ) {
            // Handle AnimationParamsType first
            if (config?.isAnimationParamsTypeSet == true) {
                // An explicit type in the config takes precedence over the view size.
                setAnimationParamsType(config.getAnimationParamsType())
            } else {
                // Cleared rather than kept, so a type from an earlier call never carries over into
                // this one.
                setAnimationParamsType(null)
            }

            // Apply animation params type if set
            val animationParamsType = mAnimationParamsType
            if (animationParamsType != null) {
                // With an explicit type, width and height are not read at all.
                initPressParamsByType(animationParamsType)
                initRubberParamsByType(animationParamsType)
                initDeformParamsByType(animationParamsType)
            } else {
                // No animation params type set, use size-based params
                val area = (width * height).toFloat()
                initPressParams(area)
                initRubberParams(area)
                initDeformParams(area)
            }
            // Runs after the tier objects are rebuilt so that the config's individual overrides
            // survive.
            applyConfig(config)

            // DEBUG is fixed when the class loads, so changing the log level later has no effect
            // here.
            if (DEBUG) {
                Log.d(TAG, "configureParams TYPE: " + mPressParams.javaClass.simpleName)
            }
        }

        override fun getAnimationParamsType(): COUITouchMotionAnimator.AnimationParamsType? {
            return mAnimationParamsType
        }

        override fun setAnimationParamsType(animationParamsType: COUITouchMotionAnimator.AnimationParamsType?) {
            mAnimationParamsType = animationParamsType
        }

        private fun initPressParams(area: Float) {
            // Both bounds are inclusive: an area equal to the minimum picks Min, one equal to the
            // maximum picks Max, and anything strictly between picks Mid.
            if (area <= getMinArea(mContext)) {
                mPressParams = PressParamsMin()
            } else if (area >= getMaxArea(mContext)) {
                mPressParams = PressParamsMax()
            } else {
                mPressParams = PressParamsMid()
            }
        }

        private fun initRubberParams(area: Float) {
            // The same pixel distance goes to every tier; 50 dp at density 3 is 150 px.
            val maxRubberBandMaxDistance = dp2px(mContext, 50f).toFloat()
            if (area <= getMinArea(mContext)) {
                mRubberParams = RubberParamsMin(
                    mRubberBandMaxDistance = maxRubberBandMaxDistance
                )
            } else if (area >= getMaxArea(mContext)) {
                mRubberParams = RubberParamsMax(
                    mRubberBandMaxDistance = maxRubberBandMaxDistance
                )
            } else {
                mRubberParams = RubberParamsMid(
                    mRubberBandMaxDistance = maxRubberBandMaxDistance
                )
            }
        }

        private fun initDeformParams(area: Float) {
            // Recomputed on each call; 2000 dp at density 3 is 6000 px, and every tier receives
            // it.
            val maxDragDistance = dp2px(mContext, 2000f).toFloat()
            if (area <= getMinArea(mContext)) {
                mDeformParams = DeformParamsMin(maxDragDistance)
            } else if (area >= getMaxArea(mContext)) {
                mDeformParams = DeformParamsMax(maxDragDistance)
            } else {
                mDeformParams = DeformParamsMid(maxDragDistance)
            }
        }

        private fun initPressParamsByType(type: COUITouchMotionAnimator.AnimationParamsType) {
            // MIN and MID map directly; any other value, MAX included, falls to the Max tier.
            when (type) {
                COUITouchMotionAnimator.AnimationParamsType.MIN -> {
                    mPressParams = PressParamsMin()
                }
                COUITouchMotionAnimator.AnimationParamsType.MID -> {
                    mPressParams = PressParamsMid()
                }
                else -> {
                    mPressParams = PressParamsMax()
                }
            }
        }

        private fun initRubberParamsByType(type: COUITouchMotionAnimator.AnimationParamsType) {
            val maxRubberBandMaxDistance = dp2px(mContext, 50f).toFloat()
            // Same type mapping as initPressParamsByType, with the 50 dp distance passed to each
            // tier.
            when (type) {
                COUITouchMotionAnimator.AnimationParamsType.MIN -> {
                    mRubberParams = RubberParamsMin(
                        mRubberBandMaxDistance = maxRubberBandMaxDistance
                    )
                }
                COUITouchMotionAnimator.AnimationParamsType.MID -> {
                    mRubberParams = RubberParamsMid(
                        mRubberBandMaxDistance = maxRubberBandMaxDistance
                    )
                }
                else -> {
                    mRubberParams = RubberParamsMax(
                        mRubberBandMaxDistance = maxRubberBandMaxDistance
                    )
                }
            }
        }

        private fun initDeformParamsByType(type: COUITouchMotionAnimator.AnimationParamsType) {
            val maxDragDistance = dp2px(mContext, 2000f).toFloat()
            // Same type mapping, with the 2000 dp drag distance passed to each tier.
            when (type) {
                COUITouchMotionAnimator.AnimationParamsType.MIN -> {
                    mDeformParams = DeformParamsMin(maxDragDistance)
                }
                COUITouchMotionAnimator.AnimationParamsType.MID -> {
                    mDeformParams = DeformParamsMid(maxDragDistance)
                }
                else -> {
                    mDeformParams = DeformParamsMax(maxDragDistance)
                }
            }
        }

        companion object {
            private const val TAG = "DefaultParam"
            /**
             * Evaluated once, so debug logging depends on the log level in effect when the class
             * loads.
             */
            private val DEBUG: Boolean = Log.isLoggable(TAG, Log.DEBUG)
        }
    }

    /**
     * Olive Link default param provider
     */
    internal class OlivelinkDefault(private val mContext: Context) : TouchAnimatorParamProvider() {
        /**
         * Created once in init and never replaced, so applyConfig writes to it persist.
         */
        private var mCommonParams: ICommonParams
        private lateinit var mPressParams: IPressParams
        private lateinit var mRubberParams: IRubberParams
        private lateinit var mDeformParams: IDeformParams
        private var mAnimationParamsType: COUITouchMotionAnimator.AnimationParamsType? = null

        init {
            mCommonParams = OliveLinkCommonParams()
            // As in Default, the maxArea value selects the Max tier of every group at
            // construction.
            val maxArea = getMaxArea(mContext).toFloat()
            initPressParams(maxArea)
            initRubberParams(maxArea)
            initDeformParams(maxArea)
        }

        override fun getCommonParams(): ICommonParams {
            return mCommonParams
        }

        override fun getPressParams(): IPressParams {
            return mPressParams
        }

        override fun getRubberParams(): IRubberParams {
            return mRubberParams
        }

        override fun getDeformParams(): IDeformParams {
            return mDeformParams
        }

        override fun configureParams(
            config: TouchMotionParamConfig?,
            width: Int,
            height: Int
        ) {
            // Tiers are picked from width * height alone; neither the config nor the stored
            // AnimationParamsType is read here.
            val area = (width * height).toFloat()
            initPressParams(area)
            initRubberParams(area)
            initDeformParams(area)
        }

        override fun getAnimationParamsType(): COUITouchMotionAnimator.AnimationParamsType? {
            return mAnimationParamsType
        }

        override fun setAnimationParamsType(animationParamsType: COUITouchMotionAnimator.AnimationParamsType?) {
            mAnimationParamsType = animationParamsType
        }

        private fun initPressParams(area: Float) {
            // Inclusive thresholds identical to Default, drawing on this provider's own parameter
            // classes.
            if (area <= getMinArea(mContext)) {
                mPressParams = OliveLinkPressParamsMin()
            } else if (area >= getMaxArea(mContext)) {
                mPressParams = OliveLinkPressParamsMax()
            } else {
                mPressParams = OliveLinkPressParamsMid()
            }
        }

        private fun initRubberParams(area: Float) {
            // These rubber tiers receive the Context itself rather than a precomputed pixel
            // distance.
            if (area <= getMinArea(mContext)) {
                mRubberParams = OliveLinkRubberParamsMin(mContext)
            } else if (area >= getMaxArea(mContext)) {
                mRubberParams = OliveLinkRubberParamsMax(mContext)
            } else {
                mRubberParams = OliveLinkRubberParamsMid(mContext)
            }
        }

        private fun initDeformParams(area: Float) {
            // Deform tiers are built with no arguments, unlike Default, which passes a drag
            // distance.
            if (area <= getMinArea(mContext)) {
                mDeformParams = OliveLinkDeformParamsMin()
            } else if (area >= getMaxArea(mContext)) {
                mDeformParams = OliveLinkDeformParamsMax()
            } else {
                mDeformParams = OliveLinkDeformParamsMid()
            }
        }
        
        private fun initPressParamsByType(type: COUITouchMotionAnimator.AnimationParamsType) {
            // MIN and MID map directly; every other type selects the Max press tier.
            when (type) {
                COUITouchMotionAnimator.AnimationParamsType.MIN -> {
                    mPressParams = OliveLinkPressParamsMin()
                }
                COUITouchMotionAnimator.AnimationParamsType.MID -> {
                    mPressParams = OliveLinkPressParamsMid()
                }
                else -> {
                    mPressParams = OliveLinkPressParamsMax()
                }
            }
        }

        private fun initRubberParamsByType(type: COUITouchMotionAnimator.AnimationParamsType) {
            // Same mapping for rubber tiers, each constructed with the Context.
            when (type) {
                COUITouchMotionAnimator.AnimationParamsType.MIN -> {
                    mRubberParams = OliveLinkRubberParamsMin(mContext)
                }
                COUITouchMotionAnimator.AnimationParamsType.MID -> {
                    mRubberParams = OliveLinkRubberParamsMid(mContext)
                }
                else -> {
                    mRubberParams = OliveLinkRubberParamsMax(mContext)
                }
            }
        }
        
        private fun initDeformParamsByType(type: COUITouchMotionAnimator.AnimationParamsType) {
            // Same mapping for deform tiers; any type other than MIN or MID gives the Max tier.
            when (type) {
                COUITouchMotionAnimator.AnimationParamsType.MIN -> {
                    mDeformParams = OliveLinkDeformParamsMin()
                }
                COUITouchMotionAnimator.AnimationParamsType.MID -> {
                    mDeformParams = OliveLinkDeformParamsMid()
                }
                else -> {
                    mDeformParams = OliveLinkDeformParamsMax()
                }
            }
        }
    }
}
