/*
 * A card container that draws no background of its own and adds optional COUI material effects: a
 * blur, a capsule stroke and a touch-following spotlight. The view subscribes to the global
 * material state manager while attached. It reads the current states once on attach, and later
 * changes arrive through onMaterialStateChange. Shared enable flags decide the layer type and
 * which size-dependent effects onSizeChanged reapplies, because the stroke's corner radius depends
 * on the view's height.
 */
package com.ixtavio.overseas.ad.cmn.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.cardview.widget.CardView
import com.garberex.appcompat.COUIMaterialEffect
import com.garberex.appcompat.COUIMaterialStateManager
import com.garberex.appcompat.COUIMaterialStrokeEffect
import com.garberex.appcompat.OnMaterialStateChangeListener
import com.garberex.appcompat.spotlight.COUISpotLightEffect
import com.garberex.appcompat.spotlight.COUISpotLightEffectDrawable
import com.oplus.view.material.OplusMaterialCornerParams
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.MaterialEffectHelper

class EffectDialogCancelCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle
) :
    CardView(context, attrs, defStyleAttr), OnMaterialStateChangeListener {

    private val bounds = RectF()
    private var blurEffectEnabled = false
    private var spotLightEnabled = false
    private var strokeEffectEnabled = false
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val spotLightDrawable = COUISpotLightEffectDrawable()

    /**
     * Passed to the blur helper whenever blur is applied: 0 forces light, 1 forces dark, and the
     * default 2 follows night mode. A new value takes effect only on the next blur application,
     * such as a size change or a blur state change.
     */
    var feedbackDialogThemeFlag = 2


    /**
     * Every touch reaches the spotlight drawable before normal dispatch, so the highlight still
     * sees events that a child consumes.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        spotLightDrawable.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val interWidth = w.toFloat()
        val interHeight = h.toFloat()
        bounds[0f, 0f, interWidth] = interHeight

        spotLightDrawable.setBounds(0, 0, w, h)

        paint.shader = LinearGradient(
            0f, 0f, 0f, interHeight,
            Color.parseColor("#0DFFFFFF"), Color.parseColor("#1AFFFFFF"), Shader.TileMode.CLAMP
        )

        // Blur and corner parameters depend on the view's size, so they are reapplied here. Below
        // API Q, neither is touched.
        if (blurEffectEnabled and (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
            applyBlurEffect()
        }
        if (strokeEffectEnabled and (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
            updateCornerParams()
        }
    }

    /**
     * Any background is discarded, including one from XML or a style, so the card's look comes
     * only from the material effects.
     */
    override fun setBackground(background: Drawable?) {
        super.setBackground(null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The spotlight is drawn after the card's own content so it sits on top. spotLightEnabled
        // can be true below Tiramisu even though no spotlight type is set there.
        if (spotLightEnabled) {
            spotLightDrawable.draw(canvas)
        }
    }

    override fun onDump(): CharSequence {
        return "EffectDialogCancelCardView"
    }

    override fun onMaterialStateChange(flag: Int, newState: Boolean) {
        // Flag 1 maps to stroke, 2 to blur and 4 to spotlight. Any other value, including a
        // combination of these bits, is ignored.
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
        spotLightDrawable.callback = this
        // The listener is registered before the current states are read, so a change right after
        // attach is still delivered. The initial sync is skipped entirely when the material
        // feature is off.
        COUIMaterialStateManager.addOnMaterialStateChangedListener(this)

        if (MaterialEffectHelper.isMaterialEffectEnabled()) {
            this.updateBlurEffect(COUIMaterialStateManager.isBlurEffectEnable())
            this.updateStrokeEffect(COUIMaterialStateManager.isStrokeEffectEnable())
            this.updateSpotLightEffect(COUIMaterialStateManager.isSpotLightEffectEnable())
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Reverses onAttachedToWindow: the manager stops calling this view, and the spotlight
        // drawable loses its callback and is cancelled.
        COUIMaterialStateManager.removeOnMaterialStateChangedListener(this)
        spotLightDrawable.callback = null
        spotLightDrawable.cancel()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        spotLightDrawable.setEnabled(enabled)
    }

    private fun applyBlurEffect() {
        COUIContentPrimaryButtonBlurEffect.setViewBlurEffect(this, feedbackDialogThemeFlag)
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
    }

    private fun updateLayerType() {
        // The view stays on a hardware layer while either blur or stroke is on. It falls back to a
        // software layer only when both flags are false, so turning one effect off never drops the
        // layer the other still uses.
        if (!blurEffectEnabled && !strokeEffectEnabled) {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }
    }

    private fun updateSpotLightEffect(enable: Boolean) {
        if (!MaterialEffectHelper.isMaterialEffectEnabled()) {
            return
        }
        this.spotLightEnabled = enable
        if (enable and (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
            spotLightDrawable.setSpotLightType(
                context, COUISpotLightEffect.SpotLightType.TYPE_CAPSULE_1
            )
        }
    }

    private fun updateCornerParams() {
        // The radius is half the height, which gives semicircular ends: a height of 96 gives a
        // radius of 48. A zero height before layout is skipped, and onSizeChanged handles it
        // later.
        if (this.height <= 0) {
            return
        }
        try {
            COUIMaterialEffect.setCornerParams(
                this, OplusMaterialCornerParams((this.height / 2f), 1f)
            )
        } catch (error: NoClassDefFoundError) {
            error.message?.let { AdLogUtils.e("COUIMaterialEffect", it) }
        }
    }

    private fun updateStrokeEffect(enable: Boolean) {
        if (!MaterialEffectHelper.isMaterialEffectEnabled()) {
            return
        }
        // The flag is stored before the API check, so onSizeChanged and updateLayerType see it on
        // older APIs too.
        this.strokeEffectEnabled = enable
        if (enable) {
            setLayerType(LAYER_TYPE_HARDWARE, null)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.updateCornerParams()
                COUIMaterialEffect.setViewStrokeEffect(
                    this,
                    COUIMaterialStrokeEffect.StrokeEffectType.TYPE_CONTENT_CAPSULE_1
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

}
