/*
 * A download progress button variant that adds COUI material effects: a fixed blur, a capsule
 * stroke and a touch-driven spotlight. It follows the global material state manager while
 * attached. Each blur state change also recolours the button: the normal, finished and both
 * progress backgrounds get one resource colour, chosen by whether material effects and blur are
 * active. The enable flags decide the layer type and what onSizeChanged reapplies, and the
 * stroke's corner radius follows the view height.
 */
package com.ixtavio.overseas.ad.cmn.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.garberex.appcompat.COUIMaterialBlurEffect
import com.garberex.appcompat.COUIMaterialEffect
import com.garberex.appcompat.COUIMaterialStateManager
import com.garberex.appcompat.COUIMaterialStrokeEffect
import com.garberex.appcompat.OnMaterialStateChangeListener
import com.garberex.appcompat.spotlight.COUISpotLightEffect
import com.garberex.appcompat.spotlight.COUISpotLightEffectDrawable
import com.oplus.view.material.OplusMaterialCornerParams
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.MaterialEffectHelper
import com.ixtavio.overseas.ad.cmn.base.R

@SuppressLint("RestrictedApi")
@Suppress("DEPRECATION")
class EffectDownloadProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : DownloadProgressButton(context, attrs, defStyleAttr),
    OnMaterialStateChangeListener {

    private val spotLightDrawable = COUISpotLightEffectDrawable()

    private var blurEffectEnabled = false
    private var strokeEffectEnabled = false
    private var spotLightEnabled = false

    /**
     * Both answers read global state, not this view's own enable flags.
     */
    override fun isMaterialEffectEnabled(): Boolean = MaterialEffectHelper.isMaterialEffectEnabled()

    override fun isBlurEffectEnable(): Boolean {
        return COUIMaterialStateManager.isBlurEffectEnable()
    }

    private fun updateBlurEffect(enable: Boolean) {
        if (!MaterialEffectHelper.isMaterialEffectEnabled()) {
            return
        }
        this.blurEffectEnabled = enable
        if (enable) {
            setLayerType(LAYER_TYPE_HARDWARE, null)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.applyBlurEffect()
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                COUIMaterialEffect.clearBlurEffect(this)
            }
            this.updateLayerType()
        }
        // Runs on both the enable and the disable path, so the background colour follows the blur
        // state that the state manager reports.
        updateBackgroundColor()
    }

    private fun updateLayerType() {
        // The hardware layer stays while blur or stroke is on. The view switches to a software
        // layer only when both flags are false.
        if (!blurEffectEnabled && !strokeEffectEnabled) {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }
    }

    private fun updateSpotLightEffect(enable: Boolean) {
        if (!MaterialEffectHelper.isMaterialEffectEnabled()) {
            return
        }
        this.spotLightEnabled = enable
        // The spotlight type is set only on Tiramisu and later, but the flag is stored on every
        // API, so draw still paints the drawable on older versions.
        if (enable and (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
            spotLightDrawable.setSpotLightType(
                context, COUISpotLightEffect.SpotLightType.TYPE_CAPSULE_1
            )
        }
    }

    private fun updateCornerParams() {
        // The radius is half the height, so a height of 120 gives 60. The second argument here is
        // 0.6, where the cancel card view passes 1. A zero height is skipped until onSizeChanged
        // runs.
        if (this.height <= 0) {
            return
        }
        try {
            COUIMaterialEffect.setCornerParams(
                this, OplusMaterialCornerParams((this.height / 2f), 0.6f)
            )
        } catch (error: NoClassDefFoundError) {
            error.message?.let { AdLogUtils.e(TAG, it) }
        }
    }

    private fun updateStrokeEffect(enable: Boolean) {
        if (!MaterialEffectHelper.isMaterialEffectEnabled()) {
            return
        }
        this.strokeEffectEnabled = enable
        if (enable) {
            setLayerType(LAYER_TYPE_HARDWARE, null)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.updateCornerParams()
                COUIMaterialEffect.setViewStrokeEffect(
                    this, COUIMaterialStrokeEffect.StrokeEffectType.TYPE_FRAMEWORK_CAPSULE_1
                )
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                COUIMaterialEffect.setViewStrokeEffect(
                    this, COUIMaterialStrokeEffect.StrokeEffectType.TYPE_NO_EFFECT
                )
            }
            this.updateLayerType()
        }
    }

    /**
     * Overrides draw rather than onDraw, so the spotlight is painted after everything super.draw
     * renders.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (spotLightEnabled) {
            spotLightDrawable.draw(canvas)
        }
    }

    override fun onMaterialStateChange(flag: Int, newState: Boolean) {
        // Flag 1 maps to stroke, 2 to blur and 4 to spotlight. Other values, including combined
        // bits, are ignored.
        when (flag) {
            1 -> {
                updateStrokeEffect(newState)
            }

            2 -> {
                updateBlurEffect(newState)
            }

            4 -> {
                updateSpotLightEffect(newState)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Colours are set before any effect update, so the background is defined even when
        // material effects are off and none of the update methods run.
        updateBackgroundColor()

        spotLightDrawable.callback = this
        COUIMaterialStateManager.addOnMaterialStateChangedListener(this)
        if (MaterialEffectHelper.isMaterialEffectEnabled()) {
            this.updateBlurEffect(COUIMaterialStateManager.isBlurEffectEnable())
            this.updateStrokeEffect(COUIMaterialStateManager.isStrokeEffectEnable())
            this.updateSpotLightEffect(COUIMaterialStateManager.isSpotLightEffectEnable())
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters from the manager and detaches and cancels the spotlight drawable, mirroring
        // onAttachedToWindow.
        COUIMaterialStateManager.removeOnMaterialStateChangedListener(this)
        spotLightDrawable.callback = null
        spotLightDrawable.cancel()
    }

    override fun setBackground(background: Drawable?) {
        // Whatever background is requested, the view is always left with none, and its look comes
        // from the progress colours and effects.
        super.setBackground(null)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The spotlight drawable sees every touch before normal dispatch, even ones a child
        // consumes.
        spotLightDrawable.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        spotLightDrawable.setBounds(0, 0, w, h)
        // applyBlurEffect checks the API level itself, so only the stroke branch needs an explicit
        // Q guard here.
        if (blurEffectEnabled) {
            applyBlurEffect()
        }
        if (strokeEffectEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                updateCornerParams()
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        spotLightDrawable.setEnabled(enabled)
    }

    override fun onDump(): CharSequence {
        return toString()
    }

    private fun applyBlurEffect() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The blur parameters are fixed literals and ignore any theme flag, unlike the cancel
            // card's blur helper.
            COUIMaterialEffect.setViewBlurEffect(
                this,
                COUIMaterialBlurEffect.BlurEffectParams(
                    20f,
                    "#1A333333",
                    BlendMode.COLOR_DODGE,
                    "#1AFAFAFA",
                    BlendMode.LUMINOSITY
                )
            )
        }
    }

    private fun updateBackgroundColor() {
        // Example: with material effects on and blur enabled in the manager, the os17 colour is
        // used. If either is off, the regular full-screen colour is used.
        val bgColorId = if (MaterialEffectHelper.isMaterialEffectEnabled() && isBlurEffectEnable()) {
            R.color.ad_progress_btn_background_color_normal_full_screen_os17
        } else {
            R.color.ad_progress_btn_background_color_normal_full_screen
        }
        // One colour goes to all four setters, so the normal, finished and both progress
        // backgrounds match.
        val colorValue = ContextCompat.getColor(context, bgColorId)
        setBackgroundColorNormal(colorValue)
        setBackgroundColorFinish(colorValue)
        setProgressBackgroundColor(colorValue)
        setProgressBackgroundSecondColor(colorValue)
    }

    companion object {
        private const val TAG = "EffectDownloadProgressButton"
    }
}
