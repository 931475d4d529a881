/*
 * Drives a shader-based spotlight whose brightness and size follow one spring-animated progress
 * value, and whose position can spring toward touch points. glow and extinguish aim a lazily
 * created glow spring at the full range or at zero. Every progress step maps that value to a
 * radius and an intensity, pushes both to the shader and notifies the listeners. The position
 * springs write through positionX and positionY into the shader, and setLightPosition either
 * springs or jumps depending on whether the light is lit. Presets picked by setSpotLightType and
 * night mode fill the ranges and shader tuning, and the caller reads blendMode to composite the
 * shader.
 */
package com.garberex.appcompat.spotlight

import android.content.Context
import android.content.res.Configuration
import android.graphics.BlendMode
import android.graphics.RuntimeShader
import androidx.dynamicanimation.animation.FloatPropertyCompat
import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce

/**
 * SpotLightEffect provides a light intensity controlled spotLight. When it glows or extinguishes, a spring
 * animation drives the light's radius and intensity between their configured ranges.
 */
class COUISpotLightEffect(private val mListener: OnSpotLightIntensityChangedListener?) {
    /**
     * All visual output goes through this shader; this class only computes values and pushes them
     * into it.
     */
    private val mShader = SpotLightShader()
    /**
     * Only assigned from a preset in setSpotLightType; the class never applies it itself, so the
     * caller has to read it when drawing the shader.
     */
    var blendMode: BlendMode? = null
    /**
     * Created on the first glow or extinguish; until then the progress setter skips its
     * out-of-bounds check entirely.
     */
    private var mGlowAnimation: COUISpringAnimation? = null

    /**
     * Raw spring value from 0 to LIGHT_ANIMATION_RANGE (10000); 0 means fully dark, and several
     * branches test for exactly 0.
     */
    private var mProgress = 0F


    /**
     * Follow-hand springs, created on the first setLightPosition call made while moving animation
     * is on and the light is lit.
     */
    private var mFollowHandXAnimation: COUISpringAnimation? = null
    private var mFollowHandYAnimation: COUISpringAnimation? = null

    /**
     * When false, setLightPosition always jumps straight to the new position.
     */
    private var mMoveAnimation = true

    /**
     * Last light position written to the shader; the bounds check multiplies it by mWidth and
     * mHeight, treating it as a fraction of the target size.
     */
    private var mPositionX = 0F
    private var mPositionY = 0F
    /**
     * Target size from setResolution; both stay 0 until it is called, so the bounds check then
     * compares positions only against the radius.
     */
    private var mWidth = 0F
    private var mHeight = 0F

    /**
     * Radius from the last progress update, read by the bounds check; it keeps the interpolated
     * value even when the shader radius is forced to 0.
     */
    private var mCurrentRadius = 0F

    //Define beginning of light intensity.
    private var mStartIntensity = 0F

    //Define end of light intensity.
    private var mEndIntensity = 1F
    /**
     * Radius range interpolated by progress; only stored here, the shader receives the computed
     * radius on each progress update.
     */
    private var mStartRadius = 100F
    private var mEndRadius = 400F

    /**
     * Last chosen preset; it starts as CAPSULE_PARAMS_1_LIGHT, but its tuning values reach the
     * shader only through setSpotLightType.
     */
    private var mParams = CAPSULE_PARAMS_1_LIGHT

    /**
     * Holds at most one listener; it is called on every progress update.
     */
    private var mProgressScopeListener: OnSpotLightProgressScopeListener? = null

    /**
     * Set to provide access to the COUISpotLightEffect class's SpotLightShader object.
     *
     * @return `RuntimeShader`
     */
    fun getRuntimeShader(): RuntimeShader {
        return mShader.getRuntimeShader()
    }

    /**
     * Start SpotLightEffect animation with preset animation params, manually calling is required if want SpotLightEffect to glow.
     */
    fun glow() {
        animate(true)
    }

    /**
     * Update SpotLightEffect animation with preset animation params, manually calling is required if want SpotLightEffect to disappear.
     */
    fun extinguish() {
        animate(false)
    }

    /**
     * One spring serves both directions, with only its response swapped (0.3 to glow, 0.4 to
     * extinguish). Calling glow during an extinguish retargets the same spring from its current
     * progress rather than starting again from 0.
     */
    private fun animate(glow: Boolean) {
        ensureGlowAnimation()

        mGlowAnimation?.let {
            if (glow) {
                it.spring.response = LIGHT_GLOW_RESPONSE
                // Target is the full range, 10000, which the progress setter maps to k = 1: the
                // end intensity and end radius.
                it.animateToFinalPosition(LIGHT_ANIMATION_RANGE)
            } else {
                it.spring.response = LIGHT_EXTINGUISH_RESPONSE
                it.animateToFinalPosition(0f)
            }
        }
    }

    /**
     * Lazy loading method for mGlowAnimation.
     */
    private fun ensureGlowAnimation() {
        // The property wraps progress, so each spring frame runs the progress setter with all its
        // shader and listener side effects.
        if (mGlowAnimation == null) {
            mGlowAnimation = COUISpringAnimation(
                this,
                object : FloatPropertyCompat<COUISpotLightEffect>("progress") {
                    override fun getValue(screenAreaModel: COUISpotLightEffect): Float {
                        return screenAreaModel.progress
                    }

                    override fun setValue(screenAreaModel: COUISpotLightEffect, value: Float) {
                        screenAreaModel.progress = value
                    }
                }
            ).also {
                // Bounce is 0 here, while the move springs use 0.15. The progress setter does not
                // clamp, so any value above 10000 would give k above 1 and extrapolate beyond the
                // end intensity and radius.
                it.spring = COUISpringForce().apply {
                    bounce = LIGHT_GLOW_BOUNCE
                    response = LIGHT_GLOW_RESPONSE
                }
            }
        }
    }

    /**
     * Builds the X and Y springs independently; each one writes through the positionX or positionY
     * setter, which sends both coordinates to the shader again.
     */
    private fun ensureFollowHandAnimation() {
        if (mFollowHandXAnimation == null) {
            mFollowHandXAnimation = COUISpringAnimation(
                this,
                object : FloatPropertyCompat<COUISpotLightEffect>("follow hand X") {
                    override fun getValue(screenAreaModel: COUISpotLightEffect): Float {
                        return screenAreaModel.positionX
                    }

                    override fun setValue(screenAreaModel: COUISpotLightEffect, value: Float) {
                        screenAreaModel.positionX = value
                    }
                }
            ).also {
                it.spring = COUISpringForce().apply {
                    bounce = LIGHT_MOVE_BOUNCE
                    response = LIGHT_MOVE_RESPONSE
                }
                // 0.0001 is the smallest change this spring counts as visible, which decides when
                // it settles.
                it.minimumVisibleChange = LIGHT_MOVE_MIN_VISIBLE_CHANGE
            }
        }

        if (mFollowHandYAnimation == null) {
            mFollowHandYAnimation = COUISpringAnimation(
                this,
                object : FloatPropertyCompat<COUISpotLightEffect>("follow hand Y") {
                    override fun getValue(screenAreaModel: COUISpotLightEffect): Float {
                        return screenAreaModel.positionY
                    }

                    override fun setValue(screenAreaModel: COUISpotLightEffect, value: Float) {
                        screenAreaModel.positionY = value
                    }
                }
            ).also {
                it.spring = COUISpringForce().apply {
                    bounce = LIGHT_MOVE_BOUNCE
                    response = LIGHT_MOVE_RESPONSE
                }
                it.minimumVisibleChange = LIGHT_MOVE_MIN_VISIBLE_CHANGE
            }
        }
    }

    /**
     * Runs on every glow spring frame. Its accessors are internal, so only the spring property and
     * code in this module change it.
     */
    internal var progress: Float
        internal get() = mProgress
        internal set(progress) {
            mProgress = progress

            // Worked example: progress 5000 gives k = 0.5. With the radius range 100..400 the
            // radius is 100 + 0.5 * 300 = 250, and with the intensity range 0..1 the intensity is
            // 0.5.
            val k = progress / LIGHT_ANIMATION_RANGE
            mCurrentRadius = mStartRadius + k * (mEndRadius - mStartRadius)
            mShader.setIntensity(mStartIntensity + k * (mEndIntensity - mStartIntensity))
            mShader.setLightRadius(mCurrentRadius)
            // At exactly 0 the light is forced fully off, because the interpolation above would
            // still leave the start radius (100 by default) in the shader.
            if (progress == 0f) {
                mShader.setIntensity(0f)
                mShader.setLightRadius(0f)

                // Once dark, pending follow-hand motion jumps to its target, so the next glow
                // starts at the last requested position instead of mid-flight.
                if (mFollowHandXAnimation?.canSkipToEnd() == true) {
                    mFollowHandXAnimation?.skipToEnd()
                }
                if (mFollowHandYAnimation?.canSkipToEnd() == true) {
                    mFollowHandYAnimation?.skipToEnd()
                }
            }

            // The listener receives k, the 0..1 fraction of the range, not the intensity sent to
            // the shader.
            mListener?.onSpotLightIntensityChanged(k)
            mProgressScopeListener?.onProgressScopeChanged(normalizedProgressScope(k))

            // While the light is lit and its circle lies wholly outside the target, the glow
            // spring jumps straight to its current target, ending a glow or an extinguish at once.
            // The skip is not taken at progress 0, when the light is already off.
            if (mGlowAnimation != null) {
                if (spotLightOutOfBounds()) {
                    if (mGlowAnimation?.canSkipToEnd() == true && mProgress != 0f) {
                        mGlowAnimation?.skipToEnd()
                    }
                }
            }
        }

    // Whether the light circle lies completely outside the target's bounds.
    private fun spotLightOutOfBounds(): Boolean {
        // Example with width 200 and radius 100: positionX 1.6 gives 320, beyond 200 + 100, so the
        // circle is past the right edge. positionX -0.6 gives -120, below -100, so it is past the
        // left edge.
        with(
            mPositionX * mWidth > (mWidth + mCurrentRadius) ||
                    mPositionX * mWidth < -mCurrentRadius ||
                    mPositionY * mHeight > (mHeight + mCurrentRadius) ||
                    mPositionY * mHeight < -mCurrentRadius
        ) {
            return this
        }
    }

    /**
     * Maps k into the intensity range and back again. The start intensity is added and then
     * subtracted, so for a nonzero scope the result equals animT: for example, animT 0.5 with
     * scope 0.8 gives 0.4 / 0.8 = 0.5.
     */
    private fun normalizedProgressScope(animT: Float): Float {
        val scope = mEndIntensity - mStartIntensity
        // A zero scope (equal start and end intensity) returns animT as is, with no division by
        // zero.
        if (scope == 0f) {
            return animT
        }
        return (animT * scope + mStartIntensity - mStartIntensity) / scope
    }

    /**
     * Written by the X spring each frame. It sends both coordinates again and notifies the
     * intensity listener with the unchanged k, so observers also react to movement.
     */
    internal var positionX: Float
        internal get() = mPositionX
        internal set(positionX) {
            mPositionX = positionX
            mShader.setLightPosition(mPositionX, mPositionY)
            mListener?.onSpotLightIntensityChanged(mProgress / LIGHT_ANIMATION_RANGE)
        }

    /**
     * Same as positionX, driven by the Y spring.
     */
    internal var positionY: Float
        internal get() = mPositionY
        internal set(positionY) {
            mPositionY = positionY
            mShader.setLightPosition(mPositionX, mPositionY)
            mListener?.onSpotLightIntensityChanged(mProgress / LIGHT_ANIMATION_RANGE)
        }

    /**
     * Starts both springs, or retargets them from their current positions, so repeated touch moves
     * chase the newest point.
     */
    private fun animateToPosition(x: Float, y: Float) {
        ensureFollowHandAnimation()
        mFollowHandXAnimation?.animateToFinalPosition(x)
        mFollowHandYAnimation?.animateToFinalPosition(y)
    }

    /**
     * Set the size of the Target that the SpotLightEffect is rendered on.
     *
     * @param width Set new size of Target's width.
     * @param height Set new size of Target's height.
     */
    fun setResolution(width: Float, height: Float): COUISpotLightEffect {
        // Width and height are also kept here for the bounds check in the progress setter.
        mShader.setResolution(width, height)
        mWidth = width
        mHeight = height
        return this
    }


    /**
     * Set light source location, when touch event come into the Target's view layer, the COUISpotLightEffect follow touch event moving.
     *
     * @param x Set location of a light source by passing coordinated x.
     * @param y Set location of a light source by passing coordinated y.
     */
    fun setLightPosition(x: Float, y: Float): COUISpotLightEffect {
        // Springs only while the light is lit. When it is dark, or when moving animation is off,
        // the position jumps, so the next glow appears right at the touch point.
        if (mMoveAnimation && mProgress != 0f) {
            animateToPosition(x, y)
        } else {
            mPositionX = x
            mPositionY = y
            mShader.setLightPosition(mPositionX, mPositionY)
        }
        return this
    }

    /**
     * Set basic light source color by passing RGB vectors, to give the Light a visual color.
     *
     * @param r Red component of light color.
     * @param g Green component of light color.
     * @param b Blue component of light color.
     */
    fun setLightColor(r: Float, g: Float, b: Float): COUISpotLightEffect {
        mShader.setLightColor(r, g, b)
        return this
    }

    /**
     * Whether or not the COUISpotLightEffect show HDR Effect.
     *
     * @param enableHDR Set true if want to lit HDR effect, or the contrary.
     */
    fun setEnableHDR(enableHDR: Boolean): COUISpotLightEffect {
        mShader.setEnableHDR(enableHDR)
        return this
    }

    /**
     * Whether or not the COUISpotLightEffect move following touch location, provides option to users that set this effect's action before glow up.
     *
     * @param isMove Enable this will make spotlight follow pointer's movement and light up from the last set position, or it's the other case.
     */
    fun setEnableMovingAnimation(isMove: Boolean): COUISpotLightEffect {
        mMoveAnimation = isMove
        return this
    }

    /**
     * Define spot light parameters by passing in declared SpotLightType, with light or dark values depending on night mode.
     */
    fun setSpotLightType(context: Context, type: SpotLightType): COUISpotLightEffect {
        // The intensity and radius ranges only take effect at the next progress update. Light
        // height, strengths, dither and noise reach the shader immediately.
        getParamsByType(context, type)
        setIntensityRange(mParams.mStartIntensity, mParams.mEndIntensity)
        setRadiusRange(mParams.mStartRadius, mParams.mEndRadius)
        setLightHeight(mParams.mLightHeight)
        setAmbientStrength(mParams.mAmbientStrength)
        setDiffuseStrength(mParams.mDiffuseStrength)
        setDitherN(mParams.mDitherN)
        setNoise(mParams.mNoise)

        // Read by the caller when compositing; nothing in this class uses it.
        blendMode = mParams.mBlendMode

        return this
    }

    /**
     * Set range of light intensity.
     *
     * @param startIntensity Intensity of the light source at the start of the animation.
     * @param endIntensity Intensity of the light source at the end of the animation.
     */
    fun setIntensityRange(startIntensity: Float, endIntensity: Float): COUISpotLightEffect {
        // Not pushed to the shader. The new range is used from the next progress update, so a lit,
        // settled light keeps its old intensity until progress changes.
        mStartIntensity = startIntensity
        mEndIntensity = endIntensity
        return this
    }

    /**
     * Set range of light radius.
     *
     * @param startRadius Set range from value to other to show radius animation of light source.
     * @param endRadius Set range to value to other to show radius animation of light source.
     */
    fun setRadiusRange(startRadius: Float, endRadius: Float): COUISpotLightEffect {
        // Like the intensity range, this only takes effect at the next progress update.
        mStartRadius = startRadius
        mEndRadius = endRadius
        return this
    }

    /**
     * Set ambient light strength.
     *
     * @param strength Ambient light strength of light reflection.
     */
    fun setAmbientStrength(strength: Float): COUISpotLightEffect {
        mShader.setAmbientStrength(strength)
        return this
    }

    /**
     * Set diffuse light strength.
     *
     * @param strength Strength of diffuse light.
     */
    fun setDiffuseStrength(strength: Float): COUISpotLightEffect {
        mShader.setDiffuseStrength(strength)
        return this
    }

    /**
     * Ends only springs that are both running and able to skip. Each one jumps to its target,
     * which runs the matching setter once more, and then has its start value set to 0.
     */
    fun cancel() {
        if (mGlowAnimation?.isRunning() == true &&
            mGlowAnimation?.canSkipToEnd() == true
        ) {
            mGlowAnimation?.skipToEnd()
            mGlowAnimation?.setStartValue(0f)
        }

        if (mFollowHandXAnimation?.isRunning() == true &&
            mFollowHandXAnimation?.canSkipToEnd() == true
        ) {
            mFollowHandXAnimation?.skipToEnd()
            mFollowHandXAnimation?.setStartValue(0f)
        }

        if (mFollowHandYAnimation?.isRunning() == true &&
            mFollowHandYAnimation?.canSkipToEnd() == true
        ) {
            mFollowHandYAnimation?.skipToEnd()
            mFollowHandYAnimation?.setStartValue(0f)
        }
    }

    /**
     * Each type has a light and a dark preset. Night mode is read from the passed context on each
     * call, so a later mode change needs another setSpotLightType call.
     */
    private fun getParamsByType(context: Context, type: SpotLightType) {
        mParams = when (type) {
            SpotLightType.TYPE_CAPSULE_1 -> if (isNightMode(context)) CAPSULE_PARAMS_1_DARK else CAPSULE_PARAMS_1_LIGHT
            SpotLightType.TYPE_CAPSULE_2 -> if (isNightMode(context)) CAPSULE_PARAMS_2_DARK else CAPSULE_PARAMS_2_LIGHT
            SpotLightType.TYPE_CIRCLE_1 -> if (isNightMode(context)) CIRCLE_PARAMS_1_DARK else CIRCLE_PARAMS_1_LIGHT
            SpotLightType.TYPE_ROUNDRECT_1 -> if (isNightMode(context)) ROUNDRECT_PARAMS_1_DARK else ROUNDRECT_PARAMS_1_LIGHT
            SpotLightType.TYPE_SWITCH -> if (isNightMode(context)) SWITCH_PARAMS_DARK else SWITCH_PARAMS_LIGHT
            SpotLightType.TYPE_SEEKBAR -> if (isNightMode(context)) SEEKBAR_PARAMS_DARK else SEEKBAR_PARAMS_LIGHT
            SpotLightType.TYPE_CHIP_TAB -> if (isNightMode(context)) CHIP_TAB_PARAMS_DARK else CHIP_TAB_PARAMS_LIGHT
            SpotLightType.TYPE_BOTTOM_NAVIGATION -> if (isNightMode(context)) BOTTOM_NAVIGATION_PARAMS_DARK else BOTTOM_NAVIGATION_PARAMS_LIGHT
            SpotLightType.TYPE_FAB -> if (isNightMode(context)) FAB_PARAMS_DARK else FAB_PARAMS_LIGHT
        }
    }

    /**
     * Masks the night bits of uiMode; UI_MODE_NIGHT_UNDEFINED counts as not night.
     */
    private fun isNightMode(context: Context): Boolean {
        val currentNightMode = (context.resources.configuration.uiMode
                and Configuration.UI_MODE_NIGHT_MASK)
        return Configuration.UI_MODE_NIGHT_YES == currentNightMode
    }

    interface OnSpotLightProgressScopeListener {
        fun onProgressScopeChanged(progress: Float)
    }

    /**
     * Replaces any previously set listener.
     */
    fun setSpotLightProgressScopeListener(listener: OnSpotLightProgressScopeListener) {
        mProgressScopeListener = listener
    }

    /**
     * Forwarded straight to the shader; the presets use 0 or 1.
     */
    fun setDitherN(ditherN: Float): COUISpotLightEffect {
        mShader.setDitherN(ditherN)
        return this
    }

    /**
     * Forwarded to the shader's noise exponent through setNoiseExp.
     */
    fun setNoise(noise: Float): COUISpotLightEffect {
        mShader.setNoiseExp(noise)
        return this
    }

    /**
     * Forwarded at once, unlike the range setters.
     */
    fun setLightHeight(lightHeight: Float): COUISpotLightEffect {
        mShader.setLightHeight(lightHeight)
        return this
    }

    /**
     * Fired on every progress frame with k in 0..1, and on every position frame with the current
     * k, so it fires on movement as well as on glow changes.
     */
    fun interface OnSpotLightIntensityChangedListener {
        /**
         * The intensity of current physical light.
         * @param intensity      intensity.
         */
        fun onSpotLightIntensityChanged(intensity: Float)
    }

    companion object {
        /**
         * Scale of the progress spring: k = progress / 10000, so 10000 means full glow.
         */
        private const val LIGHT_ANIMATION_RANGE = 10000f
        /**
         * Glow and extinguish responses, swapped by animate on the same spring.
         */
        private const val LIGHT_GLOW_RESPONSE = 0.3f
        private const val LIGHT_GLOW_BOUNCE = 0f
        private const val LIGHT_EXTINGUISH_RESPONSE = 0.4f
        /**
         * Shared by the X and Y follow-hand springs.
         */
        private const val LIGHT_MOVE_RESPONSE = 0.15f
        private const val LIGHT_MOVE_BOUNCE = 0.15f
        private const val LIGHT_MOVE_MIN_VISIBLE_CHANGE = 0.0001f


        /**
         * Light-mode presets chosen by getParamsByType. All of them start at intensity 0 and
         * radius 100, and differ in end values, blend mode and shader tuning.
         */
        private val CAPSULE_PARAMS_1_LIGHT = SpotLightParams(
            //CAPSULE_PARAMS_1_LIGHT
            mBlendMode = BlendMode.OVERLAY,
            mStartIntensity = 0f,
            mEndIntensity = 1f,
            mStartRadius = 100f,
            mEndRadius = 400f,
            mLightHeight = 80f,
            mAmbientStrength = 0.1f,
            mDiffuseStrength = 0.5f,
            mDitherN = 0f,
            mNoise = 0f
        )
        private val CAPSULE_PARAMS_2_LIGHT = SpotLightParams(
            //CAPSULE_PARAMS_2_LIGHT
            mBlendMode = BlendMode.OVERLAY,
            mStartIntensity = 0f,
            mEndIntensity = 1f,
            mStartRadius = 100f,
            mEndRadius = 400f,
            mLightHeight = 80f,
            mAmbientStrength = 0.4f,
            mDiffuseStrength = 0.4f,
            mDitherN = 1f,
            mNoise = 0.3f
        )
        private val CIRCLE_PARAMS_1_LIGHT = SpotLightParams(
            //CIRCLE_PARAMS_1_LIGHT
            mBlendMode = BlendMode.PLUS,
            mStartIntensity = 0f,
            mEndIntensity = 0.2f,
            mStartRadius = 100f,
            mEndRadius = 600f,
            mLightHeight = 200f,
            mAmbientStrength = 0.1f,
            mDiffuseStrength = 0.5f,
            mDitherN = 0f,
            mNoise = 0f
        )
        private val ROUNDRECT_PARAMS_1_LIGHT = SpotLightParams(
            //ROUNDRECT_PARAMS_1_LIGHT
            mBlendMode = BlendMode.PLUS,
            mStartIntensity = 0f,
            mEndIntensity = 1.3f,
            mStartRadius = 100f,
            mEndRadius = 600f,
            mLightHeight = 120f,
            mAmbientStrength = 0.2f,
            mDiffuseStrength = 0.2f,
            mDitherN = 1f,
            mNoise = 0.08f
        )
        private val SWITCH_PARAMS_LIGHT = SpotLightParams(
            // SWITCH_PARAMS_LIGHT
            mBlendMode = BlendMode.PLUS,
            mStartIntensity = 0f,
            mEndIntensity = 1f,
            mStartRadius = 100f,
            mEndRadius = 200f,
            mLightHeight = 100f,
            mAmbientStrength = 0.1f,
            mDiffuseStrength = 0.5f,
            mDitherN = 0f,
            mNoise = 0f
        )
        private val CHIP_TAB_PARAMS_LIGHT = SpotLightParams(
            //CHIP_TAB_PARAMS_LIGHT
            mBlendMode = BlendMode.PLUS,
            mStartIntensity = 0f,
            mEndIntensity = 0.2f,
            mStartRadius = 100f,
            mEndRadius = 600f,
            mLightHeight = 200f,
            mAmbientStrength = 0.1f,
            mDiffuseStrength = 0.5f,
            mDitherN = 0f,
            mNoise = 0f
        )
        private val SEEKBAR_PARAMS_LIGHT = SpotLightParams(
            //SEEKBAR_PARAMS_LIGHT
            mBlendMode = BlendMode.OVERLAY,
            mStartIntensity = 0f,
            mEndIntensity = 1f,
            mStartRadius = 100f,
            mEndRadius = 600f,
            mLightHeight = 200f,
            mAmbientStrength = 0.1f,
            mDiffuseStrength = 0.5f,
            mDitherN = 0f,
            mNoise = 0.08f
        )
        private val BOTTOM_NAVIGATION_PARAMS_LIGHT = SpotLightParams(
            //BOTTOM_NAVIGATION_PARAMS_LIGHT
            mBlendMode = BlendMode.SRC_ATOP,
            mStartIntensity = 0f,
            mEndIntensity = 0.8f,
            mStartRadius = 100f,
            mEndRadius = 320f,
            mLightHeight = 120f,
            mAmbientStrength = 0.2f,
            mDiffuseStrength = 0.2f,
            mDitherN = 0f,
            mNoise = 0f
        )
        private val FAB_PARAMS_LIGHT = SpotLightParams(
            //FAB_PARAMS_LIGHT
            mBlendMode = BlendMode.OVERLAY,
            mStartIntensity = 0f,
            mEndIntensity = 0.8f,
            mStartRadius = 100f,
            mEndRadius = 400f,
            mLightHeight = 80f,
            mAmbientStrength = 0.1f,
            mDiffuseStrength = 0.5f,
            mDitherN = 0f,
            mNoise = 0f
        )

        /**
         * Dark-mode presets. CAPSULE_1, CIRCLE_1, SEEKBAR and BOTTOM_NAVIGATION equal their light
         * sets; the others lower the end intensity or change the blend mode, dither or noise.
         */
        private val CAPSULE_PARAMS_1_DARK = SpotLightParams(
            //CAPSULE_PARAMS_1_DARK
            mBlendMode = BlendMode.OVERLAY,
            mStartIntensity = 0f,
            mEndIntensity = 1f,
            mStartRadius = 100f,
            mEndRadius = 400f,
            mLightHeight = 80f,
            mAmbientStrength = 0.1f,
            mDiffuseStrength = 0.5f,
            mDitherN = 0f,
            mNoise = 0f
        )
        private val CAPSULE_PARAMS_2_DARK = SpotLightParams(
            //CAPSULE_PARAMS_2_DARK
            mBlendMode = BlendMode.PLUS,
            mStartIntensity = 0f,
            mEndIntensity = 0.6f,
            mStartRadius = 100f,
            mEndRadius = 400f,
            mLightHeight = 80f,
            mAmbientStrength = 0.1f,
            mDiffuseStrength = 0.5f,
            mDitherN = 0f,
            mNoise = 0.1f
        )
        private val CIRCLE_PARAMS_1_DARK = SpotLightParams(
            //CIRCLE_PARAMS_1_DARK
            mBlendMode = BlendMode.PLUS,
            mStartIntensity = 0f,
            mEndIntensity = 0.2f,
            mStartRadius = 100f,
            mEndRadius = 600f,
            mLightHeight = 200f,
            mAmbientStrength = 0.1f,
            mDiffuseStrength = 0.5f,
            mDitherN = 0f,
            mNoise = 0f
        )
        /**
         * The only preset whose start radius is 0, so the radius grows from 0: progress 5000 gives
         * 0 + 0.5 * 600 = 300.
         */
        private val ROUNDRECT_PARAMS_1_DARK = SpotLightParams(
            //ROUNDRECT_PARAMS_1_DARK
            mBlendMode = BlendMode.PLUS,
            mStartIntensity = 0f,
            mEndIntensity = 0.4f,
            mStartRadius = 0f,
            mEndRadius = 600f,
            mLightHeight = 100f,
            mAmbientStrength = 0.1f,
            mDiffuseStrength = 0.5f,
            mDitherN = 1f,
            mNoise = 0.02f
        )
        private val SWITCH_PARAMS_DARK = SpotLightParams(
            //SWITCH_PARAMS_DARK
            mBlendMode = BlendMode.PLUS,
            mStartIntensity = 0f,
            mEndIntensity = 0.8f,
            mStartRadius = 100f,
            mEndRadius = 200f,
            mLightHeight = 100f,
            mAmbientStrength = 0.1f,
            mDiffuseStrength = 0.5f,
            mDitherN = 0f,
            mNoise = 0f
        )
        private val CHIP_TAB_PARAMS_DARK = SpotLightParams(
            //CHIP_TAB_PARAMS_DARK
            mBlendMode = BlendMode.SRC_OVER,
            mStartIntensity = 0f,
            mEndIntensity = 0.3f,
            mStartRadius = 100f,
            mEndRadius = 600f,
            mLightHeight = 200f,
            mAmbientStrength = 0.1f,
            mDiffuseStrength = 0.5f,
            mDitherN = 0f,
            mNoise = 0f
        )
        private val SEEKBAR_PARAMS_DARK = SpotLightParams(
            //SEEKBAR_PARAMS_DARK
            mBlendMode = BlendMode.OVERLAY,
            mStartIntensity = 0f,
            mEndIntensity = 1f,
            mStartRadius = 100f,
            mEndRadius = 600f,
            mLightHeight = 200f,
            mAmbientStrength = 0.1f,
            mDiffuseStrength = 0.5f,
            mDitherN = 0f,
            mNoise = 0.08f
        )
        private val BOTTOM_NAVIGATION_PARAMS_DARK = SpotLightParams(
            //BOTTOM_NAVIGATION_PARAMS_DARK
            mBlendMode = BlendMode.SRC_ATOP,
            mStartIntensity = 0f,
            mEndIntensity = 0.8f,
            mStartRadius = 100f,
            mEndRadius = 320f,
            mLightHeight = 120f,
            mAmbientStrength = 0.2f,
            mDiffuseStrength = 0.2f,
            mDitherN = 0f,
            mNoise = 0f
        )
        private val FAB_PARAMS_DARK = SpotLightParams(
            //FAB_PARAMS_DARK
            mBlendMode = BlendMode.OVERLAY,
            mStartIntensity = 0f,
            mEndIntensity = 0.6f,
            mStartRadius = 100f,
            mEndRadius = 400f,
            mLightHeight = 80f,
            mAmbientStrength = 0.1f,
            mDiffuseStrength = 0.5f,
            mDitherN = 0f,
            mNoise = 0f
        )
    }

    /**
     * Immutable bundle that setSpotLightType copies field by field into the ranges and the shader.
     * mBlendMode is nullable, though every preset sets one.
     */
    data class SpotLightParams(
        val mBlendMode: BlendMode?,
        val mStartIntensity: Float,
        val mEndIntensity: Float,
        val mStartRadius: Float,
        val mEndRadius: Float,
        val mLightHeight: Float,
        val mAmbientStrength: Float,
        val mDiffuseStrength: Float,
        val mDitherN: Float,
        val mNoise: Float
    )

    /**
     * Each constant maps to one light and dark preset pair in getParamsByType. The when there is
     * exhaustive, so a new constant needs its own branch.
     */
    enum class SpotLightType {
        TYPE_CAPSULE_1,
        TYPE_CAPSULE_2,
        TYPE_CIRCLE_1,
        TYPE_ROUNDRECT_1,
        TYPE_SWITCH,
        TYPE_SEEKBAR,
        TYPE_CHIP_TAB,
        TYPE_BOTTOM_NAVIGATION,
        TYPE_FAB
    }
}
