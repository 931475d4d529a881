/*
 * Renders a touch-driven spotlight as a Drawable by filling the canvas with the runtime shader and
 * blend mode of a COUISpotLightEffect, which is created only on Android 13 and later. Input
 * reaches the effect two ways: framework hotspot and pressed-state changes, or MotionEvents
 * forwarded to onTouchEvent. Both convert pixel coordinates into ratios of the stored bounds
 * before calling setLightPosition, and both map press and release to glow and extinguish. Every
 * public setter returns early when COUIEffectVersionUtil.isRuntimeShaderVersion() is false;
 * otherwise it forwards to the effect and returns this for chaining. Bounds must be set before
 * positions take effect, because zero-sized bounds suppress every position update.
 */
package com.garberex.appcompat.spotlight

import android.content.Context
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.view.MotionEvent
import android.view.View

import com.garberex.appcompat.COUIEffectVersionUtil

/**
 * A COUISpotLightEffectDrawable which will draw a spotlight effect.
 */
class COUISpotLightEffectDrawable : Drawable() {

    /**
     * Last pressed state seen by onStateChange; comparing against it makes glow and extinguish
     * fire only on transitions, not on every repeated state set that still contains state_pressed.
     */
    private var mIsPressed: Boolean = false

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Copy of the most recent bounds whose width and height divide touch and hotspot coordinates;
     * while it is empty (0 x 0), every position update is skipped.
     */
    private val mBounds = Rect()

    /**
     * Stays null below Android 13, which turns every mEffect?. call into a no-op there.
     */
    private var mEffect: COUISpotLightEffect? = null

    /**
     * Holds a pointer id rather than an index, because ids stay stable across events while indices
     * shift as fingers go down and up.
     */
    private var mPointerId = 0

    /**
     * Gates only onTouchEvent; the configuration setters and the pressed-state path keep working
     * while this is false.
     */
    private var mEnabled: Boolean = true

    companion object {
        private const val TAG = "SpotLightDrawable"
    }

    init {
        // Only support Android 13+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Whenever the effect signals an update through this callback, the drawable
            // invalidates itself and its View host, so the next frame reads the new shader state.
            mEffect = COUISpotLightEffect(
                mListener = {
                    invalidateSelf()
                }
            )
        }
    }

    override fun draw(canvas: Canvas) {
        // Draw spotlight effect when the canvas is hardware accelerated and the runtime shader is
        // supported.
        if (!canvas.isHardwareAccelerated) return

        if (COUIEffectVersionUtil.isRuntimeShaderVersion()) {
            mEffect?.let {
                // Shader and blend mode are fetched again on every draw, so state changed inside
                // the effect shows up without rebinding the paint elsewhere.
                mPaint.shader = it.getRuntimeShader()
                mPaint.blendMode = it.blendMode
                // drawPaint fills the canvas's whole clip, not just mBounds.
                canvas.drawPaint(mPaint)
            }
        }
    }

    override fun setAlpha(alpha: Int) {
        // Alpha and color filter go on the same paint that carries the shader, so they apply to
        // the whole spotlight fill.
        mPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mPaint.colorFilter = colorFilter
    }

    @Deprecated(
        "Deprecated in Java",
        ReplaceWith("PixelFormat.TRANSLUCENT", "android.graphics.PixelFormat")
    )
    override fun getOpacity(): Int {
        // Reported as translucent regardless of the effect's state.
        return PixelFormat.TRANSLUCENT
    }

    override fun setHotspot(x: Float, y: Float) {
        super.setHotspot(x, y)
        // The hotspot is the position of the touch event, so we need to set the light position.
        if (mBounds.width() > 0 && mBounds.height() > 0) {
            // Pixels become ratios of the stored bounds: with bounds of 200 x 100 and a hotspot at
            // (50, 25), the light goes to (0.25, 0.25).
            setLightPosition(
                x / mBounds.width(),
                y / mBounds.height()
            )
            invalidateSelf()
        }
    }

    /**
     * Returning true makes the framework deliver state changes to onStateChange, which drives glow
     * and extinguish.
     */
    override fun isStateful(): Boolean = true

    override fun onStateChange(state: IntArray): Boolean {
        var pressed = false
        for (i in state.indices) {
            if (state[i] == android.R.attr.state_pressed) {
                pressed = true
                break
            }
        }
        // Without runtime shader support the pressed flag is not recorded either, so mIsPressed
        // stays false.
        if (!COUIEffectVersionUtil.isRuntimeShaderVersion()) {
            return super.onStateChange(state)
        }

        // Only a change counts: false to true calls glow, true to false calls extinguish, and an
        // unchanged flag does nothing.
        if (pressed && !mIsPressed) {
            mIsPressed = true
            mEffect?.glow()
        } else if (!pressed && mIsPressed) {
            mIsPressed = false
            mEffect?.extinguish()
        }
        return super.onStateChange(state)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // Keeps mBounds in sync and passes the pixel size as the resolution; bounds of 300 x 120
        // give setResolution(300f, 120f).
        mBounds.set(bounds)
        setResolution(
            bounds.width().toFloat(), bounds.height().toFloat()
        )
        invalidateSelf()
    }

    /**
     * Set the resolution of the spotlight effect.
     * @param width the width of the target area
     * @param height the height of the target area
     */
    fun setResolution(width: Float, height: Float): COUISpotLightEffectDrawable {
        if (!COUIEffectVersionUtil.isRuntimeShaderVersion()) {
            // Runtime shader is not supported, no need to set resolution
            return this
        }
        mEffect?.setResolution(width, height)
        invalidateSelf()
        return this
    }

    /**
     * Set the position of the light source.
     * @param x x is the horizontal ratio of the light position to the width,
     * which is equal to the light position divided by the width.
     * @param y y is the vertical ratio of the light position to the height,
     * which is equal to the light position divided by the height.
     */
    fun setLightPosition(x: Float, y: Float): COUISpotLightEffectDrawable {
        if (!COUIEffectVersionUtil.isRuntimeShaderVersion()) {
            // Runtime shader is not supported, no need to set light position
            return this
        }
        // Ratios are passed through unclamped, so a point outside the bounds yields values below 0
        // or above 1.
        mEffect?.setLightPosition(x, y)
        invalidateSelf()
        return this
    }

    /**
     * Set the color of the spotlight effect.
     * @param r the red component of the color
     * @param g the green component of the color
     * @param b the blue component of the color
     */
    fun setLightColor(
        r: Float, g: Float, b: Float
    ): COUISpotLightEffectDrawable {
        if (!COUIEffectVersionUtil.isRuntimeShaderVersion()) {
            // Runtime shader is not supported, no need to set color
            return this
        }

        mEffect?.setLightColor(r, g, b)
        invalidateSelf()
        return this
    }

    /**
     * Set the height of the light source.
     * @param height the height of the light source.
     */
    fun setLightHeight(height: Float): COUISpotLightEffectDrawable {
        if (!COUIEffectVersionUtil.isRuntimeShaderVersion()) {
            // Runtime shader is not supported, no need to set light height
            return this
        }

        mEffect?.setLightHeight(height)
        invalidateSelf()
        return this
    }

    /**
     * Set whether to enable HDR effect.
     * @param enable true to enable HDR effect, false to disable.
     */
    private fun setEnableHDR(enable: Boolean): COUISpotLightEffectDrawable {
        if (!COUIEffectVersionUtil.isRuntimeShaderVersion()) {
            // Runtime shader is not supported, no need to set HDR
            return this
        }

        mEffect?.setEnableHDR(enable)
        invalidateSelf()
        return this
    }

    /**
     * Set the type of the spotlight effect.
     * @param context the context used to apply the type.
     * @param type the type of the spotlight effect.
     */
    fun setSpotLightType(
        context: Context,
        type: COUISpotLightEffect.SpotLightType
    ): COUISpotLightEffectDrawable {
        if (!COUIEffectVersionUtil.isRuntimeShaderVersion()) {
            // Runtime shader is not supported, no need to apply type
            return this
        }
        // From here on, the setters do not call invalidateSelf; a redraw depends on the effect's
        // update callback or a later invalidation.
        mEffect?.setSpotLightType(context, type)
        return this
    }

    /**
     * Set whether to enable or disable light moving animation.
     * @param enable true to enable the light moving animation, false to disable.
     */
    fun setEnableMovingAnimation(enable: Boolean): COUISpotLightEffectDrawable {
        if (!COUIEffectVersionUtil.isRuntimeShaderVersion()) {
            // Runtime shader is not supported, no need to enable moving animation
            return this
        }
        mEffect?.setEnableMovingAnimation(enable)
        return this
    }

    /**
     * Set the intensity range for the spotlight.
     * @param startIntensity the starting intensity
     * @param endIntensity the ending intensity
     */
    fun setIntensityRange(startIntensity: Float, endIntensity: Float): COUISpotLightEffectDrawable {
        if (!COUIEffectVersionUtil.isRuntimeShaderVersion()) {
            // Runtime shader is not supported
            return this
        }
        mEffect?.setIntensityRange(startIntensity, endIntensity)
        return this
    }

    /**
     * Set the radius range for the spotlight.
     * @param startRadius the starting radius
     * @param endRadius the ending radius
     */
    fun setRadiusRange(startRadius: Float, endRadius: Float): COUISpotLightEffectDrawable {
        if (!COUIEffectVersionUtil.isRuntimeShaderVersion()) {
            // Runtime shader is not supported
            return this
        }
        mEffect?.setRadiusRange(startRadius, endRadius)
        return this
    }

    /**
     * Set the paint blend mode for the drawable.
     * @param blendMode the blend mode to apply to the paint.
     * @return the drawable instance.
     */
    fun setPaintBlendMode(blendMode: BlendMode): COUISpotLightEffectDrawable {
        if (!COUIEffectVersionUtil.isRuntimeShaderVersion()) {
            // Runtime shader is not supported
            return this
        }
        mEffect?.blendMode = blendMode
        return this
    }

    /**
     * Trigger the glow effect.
     * Call this method when the light source should be highlighted.
     */
    fun glow() {
        if (!COUIEffectVersionUtil.isRuntimeShaderVersion()) return
        // Also reached from onStateChange and onTouchEvent, so a host using both paths can request
        // glow twice for one press.
        mEffect?.glow()
    }

    /**
     * Trigger the extinguish effect.
     * Call this method when the light source should be de-highlighted.
     */
    fun extinguish() {
        if (!COUIEffectVersionUtil.isRuntimeShaderVersion()) return
        mEffect?.extinguish()
    }

    override fun invalidateSelf() {
        super.invalidateSelf()
        // In addition to super's notification, a View host gets invalidate() called directly,
        // which asks it to redraw its whole area.
        callback?.let {
            if (it is View) {
                (it as View).invalidate()
            }
        }
    }

    /**
     * Handles a [MotionEvent] received by the parent [View].
     * This can be called from either [View.dispatchTouchEvent] or
     * [View.onTouchEvent] using the exact same [MotionEvent] instance.
     *
     * @param event a [MotionEvent] received by the [View]
     */
    fun onTouchEvent(event: MotionEvent): Unit {
        // While disabled, events are dropped entirely, so mPointerId keeps its last value until
        // the next ACTION_DOWN after re-enabling.
        if (!mEnabled) return
        val action = event.actionMasked
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Set the active pointer ID
                mPointerId = event.getPointerId(0)
                // The position is updated before glow is requested, so the light starts at the
                // touched point.
                setLightPositionByPointerIndex(event, 0)
                glow()
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // We want the latest active pointer to take precedence
                mPointerId = event.getPointerId(event.actionIndex)
                // No glow call here: only the first finger's ACTION_DOWN requests it, and later
                // fingers just take over the position.
                setLightPositionByPointerIndex(event, event.actionIndex)
            }

            MotionEvent.ACTION_MOVE -> {
                // findPointerIndex maps the stored id to this event's index and returns -1 when
                // that pointer is absent from the event.
                val activePointerIndex = event.findPointerIndex(mPointerId)
                // If the active pointer ID isn't found...then this is odd, so let's bail
                if (activePointerIndex < 0) {
                    Log.e(
                        TAG,
                        "Error processing spotlight position; pointer index for id " +
                            "$mPointerId not found. Did any MotionEvents get skipped?"
                    )
                    return
                }
                setLightPositionByPointerIndex(event, activePointerIndex)
            }

            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex = event.actionIndex
                val pointerId = event.getPointerId(pointerIndex)
                if (pointerId == mPointerId) {
                    // This was our active pointer going up. Choose a new active pointer.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    // pointerCount still includes the lifting finger during ACTION_POINTER_UP, so
                    // this passes only when at least one other finger remains.
                    if (newPointerIndex < event.pointerCount) {
                        mPointerId = event.getPointerId(newPointerIndex)
                        setLightPositionByPointerIndex(event, newPointerIndex)
                    }
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val pointerIndex = event.findPointerIndex(mPointerId)
                if (pointerIndex < 0) {
                    Log.e(
                        TAG,
                        "Error processing spotlight position; pointer index for id " +
                            "$mPointerId not found. Did any MotionEvents get skipped?"
                    )
                    return
                }
                // The light moves to the final touch point before extinguish is requested.
                setLightPositionByPointerIndex(event, pointerIndex)
                extinguish()
            }
        }
    }

    /**
     * Converts a pointer's pixel coordinates into bound ratios: with bounds of 400 x 200, a
     * pointer at (100, 150) gives (0.25, 0.75). Zero-sized bounds skip the update and avoid
     * dividing by zero.
     */
    private fun setLightPositionByPointerIndex(event: MotionEvent, pointerIndex: Int) {
        val width = mBounds.width()
        val height = mBounds.height()

        if (width > 0 && height > 0) {
            val x = event.getX(pointerIndex)
            val y = event.getY(pointerIndex)
            setLightPosition(x / width, y / height)
        }
    }

    /**
     * Set the noise intensity for the spotlight effect.
     * @param value the noise intensity value.
     */
    fun setNoise(value: Float): COUISpotLightEffectDrawable {
        if (!COUIEffectVersionUtil.isRuntimeShaderVersion()) {
            // Runtime shader is not supported
            return this
        }
        // Noise, dither, ambient and diffuse values are forwarded as given, with no range check
        // and no redraw here.
        mEffect?.setNoise(value)
        return this
    }

    /**
     * Set the dither noise scale N for the spotlight effect.
     * @param value the dither noise scale value.
     */
    fun setDitherN(value: Float): COUISpotLightEffectDrawable {
        if (!COUIEffectVersionUtil.isRuntimeShaderVersion()) {
            // Runtime shader is not supported
            return this
        }
        mEffect?.setDitherN(value)
        return this
    }

    /**
     * Set the ambient light strength for the spotlight effect.
     * @param strength the ambient light strength value.
     */
    fun setAmbientStrength(strength: Float): COUISpotLightEffectDrawable {
        if (!COUIEffectVersionUtil.isRuntimeShaderVersion()) {
            // Runtime shader is not supported
            return this
        }
        mEffect?.setAmbientStrength(strength)
        return this
    }

    /**
     * Set the diffuse light strength for the spotlight effect.
     * @param strength the diffuse light strength value.
     */
    fun setDiffuseStrength(strength: Float): COUISpotLightEffectDrawable {
        if (!COUIEffectVersionUtil.isRuntimeShaderVersion()) {
            // Runtime shader is not supported
            return this
        }
        mEffect?.setDiffuseStrength(strength)
        return this
    }

    /**
     * Enable or disable the spotlight effect.
     * When disabled, touch events will be ignored.
     *
     * @param enabled true to enable the spotlight effect, false to disable it
     */
    fun setEnabled(enabled: Boolean) {
        mEnabled = enabled
        if (!mEnabled) {
            // Disabling also cancels the effect, but cancel itself returns early without runtime
            // shader support; re-enabling restarts nothing until the next touch.
            cancel()
        }
    }

    /**
     * Check if the spotlight effect is enabled.
     *
     * @return true if the spotlight effect is enabled, false otherwise
     */
    fun isEnabled(): Boolean = mEnabled

    /**
     * Cancel the spotlight effect.
     */
    fun cancel() {
        if (!COUIEffectVersionUtil.isRuntimeShaderVersion()) {
            // Runtime shader is not supported
            return
        }
        mEffect?.cancel()
    }

    /**
     *  Sets the listener for the spot light progress scope.
     */
    fun setSpotLightProgressScopeListener(listener: COUISpotLightEffect.OnSpotLightProgressScopeListener) {
        if (!COUIEffectVersionUtil.isRuntimeShaderVersion()) {
            // Runtime shader is not supported
            return
        }
        mEffect?.setSpotLightProgressScopeListener(listener)
    }
}
