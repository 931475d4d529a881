/*
 * Draws a runtime shader effect over the whole canvas clip through a reused anti-aliased Paint.
 * Every fluent setter follows the same path: it checks
 * COUIEffectVersionUtil.isRuntimeShaderVersion(), forwards the value to the ShadowEdgeShader in
 * mShader, calls invalidateSelf() so the host redraws, and returns this for chaining. Bounds
 * changes push the bounds' width and height into the shader's resolution and size. The shader
 * exists only on API levels above 33; below that, every forwarded call is skipped by the safe call
 * on a null mShader. Paint alpha, color filter and blend mode are applied on top of the shader
 * output at draw time.
 */
package com.garberex.appcompat.shadowedge

import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import com.garberex.appcompat.COUIEffectVersionUtil

/**
 * The implementation of the shadow edge effect drawable for COUI.
 */
class COUIShadowEdgeDrawable: Drawable() {

    /**
     * The enum type of the stroke effect.
     * This is the enum class for the StrokeEffectType.
     * Only for COUIShadowEdgeDrawable.
     */
    enum class StrokeEffectType {
        TYPE_POPUP,
        TYPE_BUTTON
    }

    /**
     * The class for the stroke effect parameters.
     * Only for COUIShadowEdgeDrawable.
     */
    class StrokeEffectParams {
        /**
         * Every field starts at zero, and mBlendMode starts at null; because the fields are
         * internal, only code in the same module can assign them.
         */
        internal var mCornerType: Int = 0
        internal var mShadowFadeIn: Float = 0f
        internal var mShadowFadeOut: Float = 0f
        internal var mShadowFadeScale: Float = 0f
        internal var mEdgeWidth: Float = 0f
        internal var mEdgeAngle: Float = 0f
        internal var mEdgeAlpha: Float = 0f
        /**
         * This is separate from the drawable's own mBlendMode, so setting it here does not change
         * what draw() applies.
         */
        internal var mBlendMode: BlendMode? = null
    }

    /**
     * One Paint is reused for every frame: draw() reassigns its shader and blend mode each time,
     * while alpha and color filter stay as the last setAlpha and setColorFilter calls left them.
     */
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Starts true, and only setDrawableEnabled changes it; when it is false, draw() returns before
     * touching the paint.
     */
    private var mDrawableEnabled: Boolean = true
    /**
     * Stays null on API 33 and below, so every mShader?. call in the setters does nothing there.
     */
    private var mShader: ShadowEdgeShader? = null
    /**
     * Set to SRC_OVER only together with the shader in init, so on API 33 and below it stays null
     * unless setPaintBlendMode assigns it.
     */
    private var mBlendMode: BlendMode? = null

    init {
        // The strict comparison means API 34 and later; API 33 itself gets no shader.
        if (Build.VERSION.SDK_INT > 33) {
            mShader = ShadowEdgeShader()
            mBlendMode = BlendMode.SRC_OVER
        }
    }

    /**
     * Three checks run in order before anything is drawn: the enabled flag, hardware acceleration,
     * then the runtime shader version check. Failing any of them draws nothing for that frame.
     */
    override fun draw(canvas: Canvas) {
        if (!mDrawableEnabled) return
        if (!canvas.isHardwareAccelerated) return
        if(!COUIEffectVersionUtil.isRuntimeShaderVersion()) return
        // Reading runtimeShader on every draw picks up whatever the shader object holds after the
        // latest setter calls.
        mPaint.shader = mShader?.getRuntimeShader()
        mPaint.blendMode = mBlendMode
        // drawPaint fills the canvas's entire current clip rather than only the drawable's bounds,
        // so the clip the host sets limits the painted area.
        canvas.drawPaint(mPaint)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        if(!COUIEffectVersionUtil.isRuntimeShaderVersion()) return
        // Only negative sizes are rejected, so zero width or height is still forwarded. For
        // example, bounds (0, 0, 200, 100) give both resolution and size 200 by 100.
        if(bounds.width() < 0 || bounds.height() < 0) return
        // Resolution and size both receive the same bounds dimensions, so an earlier explicit
        // setResolution or setSize call is overwritten on every bounds change.
        mShader?.setResolution(bounds.width().toFloat(), bounds.height().toFloat())
        mShader?.setSize(bounds.width().toFloat(), bounds.height().toFloat())
        invalidateSelf()
    }

    /**
     * alpha is 0 to 255 and scales the shader's output when the paint is drawn; it is applied even
     * when the version checks later stop drawing.
     */
    override fun setAlpha(alpha: Int) {
        mPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Suppress("DEPRECATION")
    @Deprecated(
        "Deprecated in Java",
        ReplaceWith("PixelFormat.TRANSLUCENT", "android.graphics.PixelFormat")
    )
    /**
     * Always reports TRANSLUCENT, whatever the alpha, because the shader output can be partly
     * transparent.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Sets the corner type of the drawable.
     * @param cornerType the corner type of the drawable
     */
    fun setCornerType(cornerType: Int): COUIShadowEdgeDrawable {
        // Every setter below follows the same pattern: return this unchanged when the version
        // check fails, forward the value to mShader, invalidate, then return this so calls can be
        // chained.
        if(!COUIEffectVersionUtil.isRuntimeShaderVersion()) return this
        mShader?.setCornerType(cornerType)
        invalidateSelf()
        return this
    }

    /**
     * Sets the resolution of the drawable.
     * @param width the resolution width of the drawable
     * @param height the resolution height of the drawable
     */
    fun setResolution(width: Float, height: Float): COUIShadowEdgeDrawable {
        // Any later bounds change replaces this value with the bounds dimensions.
        if(!COUIEffectVersionUtil.isRuntimeShaderVersion()) return this
        mShader?.setResolution(width, height)
        invalidateSelf()
        return this
    }

    /**
     * Sets the size of the drawable.
     * @param width the width of the drawable
     * @param height the height of the drawable
     */
    fun setSize(width: Float, height: Float): COUIShadowEdgeDrawable {
        // Like setResolution, the next onBoundsChange replaces this with the bounds width and
        // height.
        if(!COUIEffectVersionUtil.isRuntimeShaderVersion()) return this
        mShader?.setSize(width, height)
        invalidateSelf()
        return this
    }

    /**
     * Sets the corner radius of the drawable.
     * @see COUIShadowEdgeDrawable.setCornerType(int) for simulate corner radius.
     * @param cornerRadius the corner radius of the drawable
     */
    fun setCornerRadius(cornerRadius: Float): COUIShadowEdgeDrawable {
        if(!COUIEffectVersionUtil.isRuntimeShaderVersion()) return this
        mShader?.setCornerRadius(cornerRadius)
        invalidateSelf()
        return this
    }

    /**
     * Sets the corner radius of the drawable.
     * @see COUIShadowEdgeDrawable.setCornerType(int) for simulate corner radius.
     * @param lt the corner radius of the top left corner
     * @param rt the corner radius of the top right corner
     * @param lb the corner radius of the bottom left corner
     * @param rb the corner radius of the bottom right corner
     */
    fun setCornerRadius(lt: Float, rt: Float, lb: Float, rb: Float): COUIShadowEdgeDrawable {
        if(!COUIEffectVersionUtil.isRuntimeShaderVersion()) return this
        // The arguments are passed in the order top-left, top-right, bottom-left, bottom-right:
        // the top pair first, then the bottom pair, not clockwise.
        mShader?.setCornerRadius(lt, rt, lb, rb)
        invalidateSelf()
        return this
    }

    /**
     * Sets the weight of the drawable.
     * @param weight the weight of the drawable
     */
    fun setWeight(weight: Float): COUIShadowEdgeDrawable {
        if(!COUIEffectVersionUtil.isRuntimeShaderVersion()) return this
        mShader?.setWeight(weight)
        invalidateSelf()
        return this
    }

    /**
     * Sets the shadow enable state of the drawable.
     * @param enable the shadow enable state of the drawable
     */
    fun setShadowEnable(enable: Boolean): COUIShadowEdgeDrawable {
        if(!COUIEffectVersionUtil.isRuntimeShaderVersion()) return this
        mShader?.setShadowEnable(enable)
        invalidateSelf()
        return this
    }

    /**
     * Sets the fade color of the drawable.
     * @param color the fade color of the drawable
     */
    private fun setFadeColor(color: Int): COUIShadowEdgeDrawable {
        // Private, so the fade color can be changed only from inside this class.
        if(!COUIEffectVersionUtil.isRuntimeShaderVersion()) return this
        mShader?.setFadeColor(color)
        invalidateSelf()
        return this
    }

    /**
     * Sets the fade width scale of the drawable.
     * @param scale the fade width scale of the drawable
     */
    fun setFadeWidthScale(scale: Float): COUIShadowEdgeDrawable {
        if(!COUIEffectVersionUtil.isRuntimeShaderVersion()) return this
        mShader?.setFadeWidthScale(scale)
        invalidateSelf()
        return this
    }

    /**
     * Sets the fade alpha of the drawable.
     * @param fadeAlphaIn the fade alpha of the drawable
     * @param fadeAlphaOut the fade alpha of the drawable
     */
    fun setFadeAlpha(fadeAlphaIn: Float, fadeAlphaOut: Float): COUIShadowEdgeDrawable {
        if(!COUIEffectVersionUtil.isRuntimeShaderVersion()) return this
        mShader?.setFadeAlpha(fadeAlphaIn, fadeAlphaOut)
        invalidateSelf()
        return this
    }

    /**
     * Sets the edge enable state of the drawable.
     * @param enable the edge enable state of the drawable
     */
    fun setEdgeEnable(enable: Boolean): COUIShadowEdgeDrawable {
        if(!COUIEffectVersionUtil.isRuntimeShaderVersion()) return this
        mShader?.setEdgeEnable(enable)
        invalidateSelf()
        return this
    }

    /**
     * Sets the rect line color of the drawable.
     * @param color the rect line color of the drawable
     */
    private fun setRectLineColor(color: Int): COUIShadowEdgeDrawable {
        // Private like setFadeColor, so callers outside this class cannot set the rect line color.
        if(!COUIEffectVersionUtil.isRuntimeShaderVersion()) return this
        mShader?.setRectLineColor(color)
        invalidateSelf()
        return this
    }

    /**
     * Sets the line width of the drawable.
     * @param width the line width of the drawable
     */
    fun setLineWidth(width: Float): COUIShadowEdgeDrawable {
        if(!COUIEffectVersionUtil.isRuntimeShaderVersion()) return this
        mShader?.setLineWidth(width)
        invalidateSelf()
        return this
    }

    /**
     * Sets the line alpha of the drawable.
     * @param alpha the line alpha of the drawable
     */
    fun setLineAlpha(alpha: Float): COUIShadowEdgeDrawable {
        if(!COUIEffectVersionUtil.isRuntimeShaderVersion()) return this
        mShader?.setLineAlpha(alpha)
        invalidateSelf()
        return this
    }

    /**
     * Sets the line angle of the drawable.
     * @param angle the line angle of the drawable
     */
    fun setLineAngle(angle: Float): COUIShadowEdgeDrawable {
        if(!COUIEffectVersionUtil.isRuntimeShaderVersion()) return this
        mShader?.setLineAngle(angle)
        invalidateSelf()
        return this
    }

    /**
     * Sets the shadow style of the drawable.
     * @param style the shadow style of the drawable
     */
    fun setShadowStyle(style: IShadowEdgeEffect.ShadowStyle): COUIShadowEdgeDrawable {
        if(!COUIEffectVersionUtil.isRuntimeShaderVersion()) return this
        // The style enum comes from IShadowEdgeEffect and is passed to the shader unchanged.
        mShader?.setShadowStyle(style)
        invalidateSelf()
        return this
    }

    /**
     * Sets the edge style of the drawable.
     * @param style the edge style of the drawable
     */
    fun setEdgeStyle(style: IShadowEdgeEffect.EdgeStyle): COUIShadowEdgeDrawable {
        if(!COUIEffectVersionUtil.isRuntimeShaderVersion()) return this
        mShader?.setEdgeStyle(style)
        invalidateSelf()
        return this
    }

    /**
     * Sets the dark mode state of the drawable.
     * @param isDarkMode the dark mode state of the drawable
     */
    fun setIsDarkMode(isDarkMode: Boolean): COUIShadowEdgeDrawable {
        if(!COUIEffectVersionUtil.isRuntimeShaderVersion()) return this
        mShader?.setIsDarkMode(isDarkMode)
        invalidateSelf()
        return this
    }

    /**
     * Sets the blend mode of the drawable.
     * @param blendMode the blend mode of the drawable
     */
    fun setPaintBlendMode(blendMode: BlendMode): COUIShadowEdgeDrawable {
        // Unlike the other setters, this runs on every API level and does not call invalidateSelf;
        // the mode is applied at the next draw, whatever triggers it.
        mBlendMode = blendMode
        return this
    }

    /**
     * Sets the drawable enable state to control drawing.
     * @param enabled the drawable enable state
     */
    fun setDrawableEnabled(enabled: Boolean): COUIShadowEdgeDrawable {
        // Returning early when the state is unchanged avoids an extra invalidation and redraw.
        if (mDrawableEnabled == enabled) return this
        mDrawableEnabled = enabled
        invalidateSelf()
        return this
    }

    /**
     * The drawable enabled state to control its drawing.
     * @return true if the drawable is enabled; otherwise, false.
     */
    fun isDrawableEnabled(): Boolean {
        return mDrawableEnabled
    }
}
