/*
 * Applies blur, stroke, corner, base and meta-ball material effects to Android views through one
 * entry point that forwards each request to COUIMaterialBlurEffect, COUIMaterialStrokeEffect or
 * OplusMaterialUtil. Every method that changes a view first asks
 * COUIEffectVersionUtil.isMaterialVersion() and returns without side effects when it is false,
 * logging a warning only in debug. The parameter getters skip that check and always delegate.
 * Calls into OplusMaterialUtil also catch linkage errors, so a runtime lacking those classes or
 * methods degrades to a no-op. The only shared state is the DEBUG flag, which is read once.
 */
package com.garberex.appcompat

import android.content.Context
import android.util.ArraySet
import android.util.Log
import android.view.View
import com.garberex.appcompat.COUIMaterialBlurEffect.BaseBlurEffectParams
import com.garberex.appcompat.COUIMaterialBlurEffect.BlurEffectParams
import com.garberex.appcompat.COUIMaterialBlurEffect.BlurEffectType
import com.garberex.appcompat.COUIMaterialStrokeEffect.Companion.StrokeEffectParams
import com.garberex.appcompat.COUIMaterialStrokeEffect.Companion.StrokeEffectParamsHolder
import com.garberex.appcompat.COUIMaterialStrokeEffect.StrokeEffectType
import com.oplus.view.material.OplusMaterialBaseParams
import com.oplus.view.material.OplusMaterialCornerParams
import com.oplus.view.material.OplusMaterialMetaBallParams
import com.oplus.view.material.OplusMaterialUtil
import kotlin.jvm.JvmStatic

object COUIMaterialEffect {

    /**
     * Public so that other classes can log under the same tag, and it is also the tag that DEBUG
     * tests with Log.isLoggable.
     */
    const val TAG = "COUIMaterialEffect"
    /**
     * Read once when the object is first initialized, so changing the log level for TAG afterwards
     * has no effect until the process restarts; every debug log in this object is guarded by it.
     */
    internal val DEBUG = Log.isLoggable(TAG, Log.DEBUG)
    /**
     * Shared text for the warning logged by each setter that returns early from the version gate.
     */
    private const val MATERIAL_WARRING_MSG = "Material version check failed!"

    /**
     * 设置对View的背景模糊效果
     *
     * @param view 要设置背景模糊效果的View对象
     * @param params 模糊效果参数{@link COUIMaterialBlurEffect.BlurEffectType}
     */
    @JvmStatic
    fun setViewBlurEffect(view: View, params: BlurEffectType){
        // The gate comes before any delegation, so on a runtime that fails the check the view is
        // left exactly as it was and the caller gets no error, only a warning when DEBUG is on.
        if (!COUIEffectVersionUtil.isMaterialVersion()) {
            if (DEBUG) Log.w(TAG, MATERIAL_WARRING_MSG)
            return
        }
        COUIMaterialBlurEffect.setViewBlurEffect(view, params)
    }

    /**
     * Extension declared inside the object, so Kotlin callers need the object in scope, for
     * example with(COUIMaterialEffect) { view.setViewBlurEffectExt(type) }; from Java it is
     * reached through INSTANCE because it has no JvmStatic. Returning the receiver lets several
     * effects be chained on one view.
     */
    fun View.setViewBlurEffectExt(params: BlurEffectType): View {
        setViewBlurEffect(this, params)
        return this
    }

    /**
     * 设置对View的背景模糊渐变效果
     *
     * @param view 要设置背景模糊渐变效果的View对象
     * @param startParams 起始模糊效果参数{@link com.garberex.appcompat.COUIMaterialBlurEffect.BaseBlurEffectParams}
     * @param endParams 终点模糊效果参数{@link com.garberex.appcompat.COUIMaterialBlurEffect.BaseBlurEffectParams}
     * @param blendModeParams 混合模式参数{@link com.garberex.appcompat.COUIMaterialBlurEffect.BaseBlurEffectParams}
     * @param progress 渐变比例
     */
    @JvmStatic
    fun setViewBlurEffect(view: View, startParams: BaseBlurEffectParams, endParams: BaseBlurEffectParams,
                          blendModeParams: BaseBlurEffectParams, progress: Float) {
        // The progress value reaches COUIMaterialBlurEffect unchanged; nothing here clamps it or
        // checks the three parameter sets against each other.
        if (!COUIEffectVersionUtil.isMaterialVersion()) {
            if (DEBUG) Log.w(TAG, MATERIAL_WARRING_MSG)
            return
        }
        COUIMaterialBlurEffect.setViewBlurEffect(view, startParams, endParams,
                blendModeParams, progress)
    }

    /**
     * Chaining form of the gradient overload; it returns the view even when the gate stopped the
     * effect.
     */
    fun View.setViewBlurEffectExt(startParams: BaseBlurEffectParams, endParams: BaseBlurEffectParams,
                                  blendModeParams: BaseBlurEffectParams, progress: Float): View {
        setViewBlurEffect(this, startParams, endParams, blendModeParams, progress)
        return this
    }

    /**
     * 设置对View的背景模糊效果
     *
     * @param view 要设置背景模糊效果的View对象
     * @param params 模糊效果参数{@link COUIMaterialBlurEffect.BaseBlurEffectParams}
     */
    @JvmStatic
    fun setViewBlurEffect(view: View, params: BaseBlurEffectParams){
        if (!COUIEffectVersionUtil.isMaterialVersion()) {
            if (DEBUG) Log.w(TAG, MATERIAL_WARRING_MSG)
            return
        }
        COUIMaterialBlurEffect.setViewBlurEffect(view, params)
    }

    /**
     * Chaining form of the BaseBlurEffectParams overload, resolved by parameter type against the
     * BlurEffectType one.
     */
    fun View.setViewBlurEffectExt(params: BaseBlurEffectParams): View {
        setViewBlurEffect(this, params)
        return this
    }

    /**
     * 移除对View的背景模糊效果
     *
     * @param view 要移除背景模糊效果的View对象
     */
    @JvmStatic
    fun clearBlurEffect(view: View) {
        // Clearing is gated too, so on an unsupported runtime a blur set by other means is left in
        // place.
        if (!COUIEffectVersionUtil.isMaterialVersion()) {
            if (DEBUG) Log.w(TAG, MATERIAL_WARRING_MSG)
            return
        }
        COUIMaterialBlurEffect.clearBlurEffect(view)
    }

    /**
     * Returns the receiver whether or not anything was cleared.
     */
    fun View.clearBlurEffectExt(): View {
        clearBlurEffect(this)
        return this
    }

    /**
     * 根据BlurEffectType获取对应模式的背景模糊效果参数
     *
     * @param context 上下文
     * @param type 模糊效果类型
     * @return 返回对应场景的背景模糊效果参数
     */
    @JvmStatic
    fun getBlurParamsByType(context: Context, type: BlurEffectType): BlurEffectParams {
        // Not gated, so callers can build parameters on any runtime; only applying them is
        // guarded.
        return COUIMaterialBlurEffect.getBlurParamsByType(context, type)
    }

    /**
     * 设置对View的描边效果
     *
     * @param view 要设置背景描边效果的View对象
     * @param type 描边效果类型 {@link COUIMaterialStrokeEffect.StrokeEffectType}
     */
    @JvmStatic
    fun setViewStrokeEffect(view: View, type: StrokeEffectType){
        // Stroke by preset type; the preset is resolved inside COUIMaterialStrokeEffect, not here.
        if (!COUIEffectVersionUtil.isMaterialVersion()) {
            if (DEBUG) Log.w(TAG, MATERIAL_WARRING_MSG)
            return
        }
        COUIMaterialStrokeEffect.setViewStrokeEffect(view, type)
    }

    fun View.setViewStrokeEffectExt(type: StrokeEffectType): View {
        setViewStrokeEffect(this, type)
        return this
    }

    /**
     * 设置对View的描边效果
     *
     * @param view 要设置背景描边效果的View对象
     * @param params 描边效果参数 {@link COUIMaterialStrokeEffect.StrokeEffectParams}
     */
    @JvmStatic
    fun setViewStrokeEffect(view: View, params: StrokeEffectParams){
        // Same gate as the type overload, for callers that already hold explicit stroke values.
        if (!COUIEffectVersionUtil.isMaterialVersion()) {
            if (DEBUG) Log.w(TAG, MATERIAL_WARRING_MSG)
            return
        }
        COUIMaterialStrokeEffect.setViewStrokeEffect(view, params)
    }

    fun View.setViewStrokeEffectExt(params: StrokeEffectParams): View {
        setViewStrokeEffect(this, params)
        return this
    }


    /**
     * 设置对View的背景描边渐变效果
     *
     * @param view 要设置背景描边渐变效果的View对象
     * @param startParams 描边的起始值 {@link COUIMaterialStrokeEffect.StrokeEffectParams}
     * @param endParams 描边的终点值 {@link COUIMaterialStrokeEffect.StrokeEffectParams}
     * @param holder 混合参数 {@link COUIMaterialStrokeEffect.StrokeEffectParamsHolder}
     * @param progress 渐变比例
     */
    @JvmStatic
    fun setViewStrokeEffect(view: View, startParams: StrokeEffectParams, endParams: StrokeEffectParams,
                            holder: StrokeEffectParamsHolder?, progress: Float) {
        // The holder is nullable and is forwarded as given, null included; progress is also passed
        // through without clamping.
        if (!COUIEffectVersionUtil.isMaterialVersion()) {
            if (DEBUG) Log.w(TAG, MATERIAL_WARRING_MSG)
            return
        }
        COUIMaterialStrokeEffect.setViewStrokeEffect(view, startParams, endParams,
                holder, progress)
    }

    /**
     * Chaining form of the stroke gradient overload.
     */
    fun View.setViewStrokeEffectExt(startParams: StrokeEffectParams, endParams: StrokeEffectParams,
                                holder: StrokeEffectParamsHolder?, progress: Float): View {
        setViewStrokeEffect(this, startParams, endParams, holder, progress)
        return this
    }

    /**
     * 根据StrokeEffectType获取对应模式的描边效果参数
     *
     * @param context 上下文
     * @param type 描边效果类型{@link COUIMaterialStrokeEffect.StrokeEffectType}
     */
    @JvmStatic
    fun getStrokeEffectParamsHolder(context: Context, type: StrokeEffectType): StrokeEffectParamsHolder {
        // Ungated, like the other getters, so a holder can be prepared before the version is
        // known.
        return COUIMaterialStrokeEffect.getStrokeEffectParamsHolder(context, type)
    }

    /**
     * 根据StrokeEffectParams获取对应模式的描边效果参数
     *
     * @param context 上下文
     * @param params 描边效果参数{@link COUIMaterialStrokeEffect.StrokeEffectParams}
     */
    @JvmStatic
    fun getStrokeEffectParamsHolder(context: Context, params: StrokeEffectParams): StrokeEffectParamsHolder {
        // Overload that starts from explicit StrokeEffectParams instead of a preset type.
        return COUIMaterialStrokeEffect.getStrokeEffectParamsHolder(context, params)
    }

    /**
     * 根据StrokeEffectType获取对应模式的描边的参数
     *
     * @param context 上下文
     * @param type 描边的效果类型{@link COUIMaterialStrokeEffect.StrokeEffectType}
     * @return 返回对应模式的描边的参数{@link COUIMaterialStrokeEffect.StrokeEffectParams}
     */
    @JvmStatic
    fun getStrokeParamsByType(context: Context, type: StrokeEffectType): StrokeEffectParams {
        // Ungated lookup of the plain stroke values for a preset type.
        return COUIMaterialStrokeEffect.getStrokeParamsByType(context, type)
    }

    /**
     * Unlike the blur and stroke setters, this and the following setters call OplusMaterialUtil
     * directly, passing the nullable params unchanged.
     */
    @JvmStatic
    fun setCornerParams(view: View, params: OplusMaterialCornerParams?){
        if (!COUIEffectVersionUtil.isMaterialVersion()) {
            if (DEBUG) Log.w(TAG, MATERIAL_WARRING_MSG)
            return
        }
        // NoClassDefFoundError and NoSuchMethodError are Errors, not Exceptions, so they are named
        // explicitly; any other throwable still propagates to the caller.
        try {
            OplusMaterialUtil.setCornerParams(view, params)
        }catch (e: NoClassDefFoundError) {
            // When the error has no message nothing is logged, even in debug.
            if (DEBUG) e.message?.let { Log.e(TAG, it) }
        }catch (e: NoSuchMethodError) {
            if (DEBUG) e.message?.let { Log.e(TAG, it) }
        }
    }

    /**
     * Chaining form; the view is returned even if a linkage error was swallowed.
     */
    fun View.setCornerParamsExt(params: OplusMaterialCornerParams?): View {
        setCornerParams(this, params)
        return this
    }

    @JvmStatic
    fun setBaseParams(view: View, params: OplusMaterialBaseParams?){
        // Same gate and linkage-error handling as setCornerParams, for the base material
        // parameters.
        if (!COUIEffectVersionUtil.isMaterialVersion()) {
            if (DEBUG) Log.w(TAG, MATERIAL_WARRING_MSG)
            return
        }
        try {
            OplusMaterialUtil.setBaseParams(view, params)
        }catch (e: NoClassDefFoundError) {
            if (DEBUG) e.message?.let { Log.e(TAG, it) }
        }catch (e: NoSuchMethodError) {
            if (DEBUG) e.message?.let { Log.e(TAG, it) }
        }
    }

    /**
     * Chaining form of setBaseParams.
     */
    fun View.setBaseParamsExt(params: OplusMaterialBaseParams?): View {
        setBaseParams(this, params)
        return this
    }

    @JvmStatic
    fun setMetaBallParams(view: View, params: OplusMaterialMetaBallParams?){
        // Same pattern for meta-ball parameters on a single view.
        if (!COUIEffectVersionUtil.isMaterialVersion()) {
            if (DEBUG) Log.w(TAG, MATERIAL_WARRING_MSG)
            return
        }
        try {
            OplusMaterialUtil.setMetaBallParams(view, params)
        }catch (e: NoClassDefFoundError) {
            if (DEBUG) e.message?.let { Log.e(TAG, it) }
        }catch (e: NoSuchMethodError) {
            if (DEBUG) e.message?.let { Log.e(TAG, it) }
        }
    }

    /**
     * Chaining form of setMetaBallParams.
     */
    fun View.setMetaBallParamsExt(params: OplusMaterialMetaBallParams?): View {
        setMetaBallParams(this, params)
        return this
    }

    /**
     * The whole set is handed over in one call; this method neither iterates nor validates it.
     */
    @JvmStatic
    fun setMetaBallChain(views: ArraySet<View>){
        if (!COUIEffectVersionUtil.isMaterialVersion()) {
            if (DEBUG) Log.w(TAG, MATERIAL_WARRING_MSG)
            return
        }
        try {
            OplusMaterialUtil.setMetaBallChain(views)
        }catch (e: NoClassDefFoundError) {
            if (DEBUG) e.message?.let { Log.e(TAG, it) }
        }catch (e: NoSuchMethodError) {
            if (DEBUG) e.message?.let { Log.e(TAG, it) }
        }
    }

    /**
     * Variant that passes one subject view separately from its observer set, otherwise identical
     * in gating and error handling.
     */
    @JvmStatic
    fun setMetaBallChain(subjectView: View, observerViews: ArraySet<View>){
        if (!COUIEffectVersionUtil.isMaterialVersion()) {
            if (DEBUG) Log.w(TAG, MATERIAL_WARRING_MSG)
            return
        }
        try {
            OplusMaterialUtil.setMetaBallChain(subjectView, observerViews)
        }catch (e: NoClassDefFoundError) {
            if (DEBUG) e.message?.let { Log.e(TAG, it) }
        }catch (e: NoSuchMethodError) {
            if (DEBUG) e.message?.let { Log.e(TAG, it) }
        }
    }

    /**
     * 是否支持Material效果能力
     *
     * @return true:支持 false:不支持
     */
    @JvmStatic
    fun isMaterialVersion(): Boolean {
        // Exposes the same check every setter uses, so callers can skip building parameters when
        // the effects would be ignored.
        return COUIEffectVersionUtil.isMaterialVersion()
    }

    @JvmStatic
    fun isRuntimeShaderVersion(): Boolean {
        // None of the setters in this object consult this check; it is forwarded only for callers.
        return COUIEffectVersionUtil.isRuntimeShaderVersion()
    }
}
