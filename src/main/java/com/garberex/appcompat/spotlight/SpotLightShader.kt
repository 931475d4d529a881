/*
 * Builds an AGSL spot light with Android's RuntimeShader. For each pixel it adds an ambient term
 * and a Lambert diffuse term, scales them by a distance falloff inside a radius, takes alpha from
 * luminance, and can apply HDR exposure, noise grain and dither. Setters only store values and
 * raise a per-uniform dirty flag. flushIfDirty, called from getRuntimeShader, uploads just the
 * dirty values and clears their flags. It also turns the normalized light position into pixels
 * using the resolution, and multiplies intensity and radius by mLevel.
 */
package com.garberex.appcompat.spotlight

import android.graphics.RuntimeShader
import android.os.Build
import android.util.Log

/**
 * Phong 光照模型的 AGSL Shader 封装
 *
 *
 * 优化设计：
 * 1. 分离 setXXX (存储数据) 和 flushIfDirty (统一刷新) 两个职责
 * 2. 透明度计算：使用亮度公式 luminance(rgb)，在 HDR 曝光之前计算
 *    - SDR 模式：值被自动 clamp，alpha = luminance 正常工作
 *    - HDR 模式：值可 > 1.0，alpha 仍基于 luminance 计算
 * 3. 统一在 getRuntimeShader 入口处调用，避免分散刷新
 */
class SpotLightShader : ISpotLightEffect {
    companion object {
        private const val TAG = "SpotLightShader"
        /**
         * Each name below must match, character for character, a uniform declared in the AGSL
         * source of mShader, because setFloatUniform looks uniforms up by name.
         */
        private const val INTENSITY = "intensity"
        private const val RESOLUTION = "resolution"
        private const val LIGHT_POS = "lightPos"
        private const val LIGHT_HEIGHT = "lightHeight"
        private const val LIGHT_COLOR = "lightColor"
        private const val AMBIENT_STRENGTH = "ambientStrength"
        private const val DIFFUSE_STRENGTH = "diffuseStrength"
        private const val SPECULAR_STRENGTH = "specularStrength"
        private const val SHININESS = "shininess"
        private const val LIGHT_INTENSITY = "lightIntensity"

        // 基于半径的衰减控制（像素单位，不随 resolution 变化）
        private const val LIGHT_RADIUS = "lightRadius"
        /**
         * falloffType is sent as a float. The shader picks a branch by the thresholds 0.5, 1.5 and
         * 2.5, so any value at or above 2.5 takes the Exponential branch.
         */
        private const val FALLOFF_TYPE = "falloffType"
        private const val FALLOFF_EXPONENT = "falloffExponent"

        private const val BLEND_MODE = "blendMode"

        // HDR 相关
        private const val IS_USE_HDR = "isUseHDR"
        /**
         * HDRExposure is uploaded only together with isUseHDR, inside the same dirty check in
         * flushIfDirty.
         */
        private const val HDR_EXPOSURE = "HDRExposure"


        /**
         * The shader skips the noise grain block unless noise_exp is above 0.001.
         */
        private const val NOISE_EXP = "noise_exp"
        /**
         * The shader adds no dither unless ditherN is above 0.001. The offset is (n1 + n2 - 1) *
         * ditherN / 255, so ditherN = 1 gives an offset strictly between -1/255 and +1/255.
         */
        private const val DITHER = "ditherN"

        /**
         * The entries follow the order in the trailing comments. setEnableHDR reads indices 2
         * (diffuse) and 3 (specular) from this table or from HDR_OFF_UNIFORMS.
         */
        private val HDR_ON_UNIFORMS = floatArrayOf(
            200f,   // LightHeight
            0.1f,  // AmbientStrength
            0.2f,  // DiffuseStrength
            0.2f,  // SpecularStrength
            0.0f,  // Shininess
            1.5f,  // LightIntensity
        )

        /**
         * Index 2 also seeds mDiffuseStrength and index 3 seeds mSpecularStrength, so a new
         * instance starts with the non-HDR strengths.
         */
        private val HDR_OFF_UNIFORMS = floatArrayOf(
            200f,   // LightHeight
            0.1f,  // AmbientStrength
            0.5f,  // DiffuseStrength
            0.4f,  // SpecularStrength
            0.0f,  // Shininess
            1.5f,  // LightIntensity
        )
    }

    /**
     * Ordinals 0 to 3 are what setFalloffType expects, and they match the branch order of
     * calcAttenuation in the shader.
     */
    enum class FalloffType {
        Linear,      // 线性
        Quadratic,   // 二次方
        Smooth,      // Hermite 平滑
        Exponential  // 指数
    }

    /**
     * calcAttenuation returns 0 once dist reaches the radius. For example, with lightHeight 200,
     * radius 500 and a pixel right under the light, dist = 200 and t = 0.4. Smooth then gives
     * smoothstep(1, 0, 0.4) = 0.648, and Linear with exponent 5 gives 0.6^5 ≈ 0.078. main returns
     * transparent black when intensity is below 0.001. Alpha is taken from luminance before
     * HDRExposure is applied, so exposure brightens RGB but does not change alpha. RGB is returned
     * unclamped.
     */
    private val mShader by lazy { RuntimeShader(
        """
        uniform float2 resolution;
        uniform float2 lightPos;
        uniform float lightHeight;
        uniform float intensity;
        uniform float3 lightColor;
        
        // Phong 参数
        uniform float ambientStrength;
        uniform float diffuseStrength;
        uniform float specularStrength;
        uniform float shininess;
        uniform float lightIntensity;
        
        // 基于半径的衰减控制
        uniform float lightRadius;      // 光照半径 R (像素单位，不随 resolution 变化)
        uniform float falloffType;      // 衰减类型: 0=Linear, 1=Quadratic, 2=Smooth, 3=Exponential
        uniform float falloffExponent;  // 衰减指数

        uniform float isUseHDR;
        uniform float HDRExposure;
        
        // 混色模式: 0=Add, 1=Screen, 2=ColorDodge, 3=Overlay, 4=Luminosity, 5=HSV_Value
        uniform float blendMode;

        uniform float noise_exp;
        uniform float ditherN;


        // ─────────────────────────────────────────────────────────────────────────────
        // UTILITY
        // ─────────────────────────────────────────────────────────────────────────────
        float luminance(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }

        
        // ─────────────────────────────────────────────────────────────────────────────
        // ATTENUATION (基于半径的衰减)
        // ─────────────────────────────────────────────────────────────────────────────
        float calcAttenuation(float dist, float radius, float type, float exponent) {
            if (dist >= radius) return 0.0;
            
            float t = clamp(dist / radius, 0.0, 1.0);
            
            if (type < 0.5) {
                return pow(1.0 - t, exponent);           // Linear
            } else if (type < 1.5) {
                return pow(1.0 - t * t, exponent);       // Quadratic
            } else if (type < 2.5) {
                return smoothstep(1.0, 0.0, t);          // Smooth
            } else {
                return exp(-exponent * t);               // Exponential
            }
        }
        

        vec3 calcPhongLighting(float2 fragCoord) {
            vec2 delta = fragCoord - lightPos;

            // lightHeight 也用像素单位（如果仍传归一化值，见下方转换建议）
            vec3 L = vec3(delta, lightHeight);
            float dist = length(L);
            L = normalize(L);

            vec3 N = vec3(0.0, 0.0, 1.0);
            //vec3 V = vec3(0.0, 0.0, 1.0);
            //vec3 R = reflect(-L, N);

            float diff = max(dot(N, L), 0.0);
            //float spec = pow(max(dot(V, R), 0.0), max(shininess, 1.0));

            vec3 ambient = ambientStrength * lightColor;
            vec3 diffuse = diffuseStrength * diff * lightColor;
            //vec3 specular = specularStrength * spec * lightColor;
            float att = calcAttenuation(dist, lightRadius, falloffType, falloffExponent);

            if (att <= 0.0) return vec3(0.0);
            //return (ambient + diffuse + specular) * att * lightIntensity * intensity;
            return (ambient + diffuse) * att * lightIntensity * intensity;
        }

        float random(vec2 st){
            return fract(sin(dot(st.yx,vec2(79.1214,78.233)))*43760.5453);
        }

        float softLight(float A, float B) {
            float l = B - (1. - 2.*A) * B * (1. - B);
            float h = B + (2.*A - 1.) * (sqrt(B) - B);
            return mix(l, h, step(.5, A));
        }

        float noise(vec2 p){
            vec2 i=floor(p);
            vec2 f=fract(p);
            return random(p); 
        }

        float dither(vec2 coord) {
            float n1 = fract(sin(dot(coord, vec2(12.9898, 78.233))) * 43758.5453);
            float n2 = fract(sin(dot(coord + vec2(1.0), vec2(12.9898, 78.233))) * 43758.5453);
            return (n1 + n2 - 1.0) * ditherN / 255.0;  // 范围 [-1/255, +1/255]
        }

        // ─────────────────────────────────────────────────────────────────────────────
        // MAIN
        // ─────────────────────────────────────────────────────────────────────────────
        half4 main(float2 fragCoord) { 
            if (intensity < 0.001) return vec4(0.0, 0.0, 0.0, 0.0);
                        
            vec3 lighting = calcPhongLighting(fragCoord);
            
            // HDR 模式：不限制颜色值，允许 > 1.0 的值（需要 HDR 显示支持）
            // SDR 模式：值会被自动 clamp 到显示器支持的范围
            // Alpha 仍然限制在 [0, 1] 范围内
            float alpha = clamp(luminance(lighting), 0.0, 1.0);

            if(isUseHDR > 0.5)
                lighting *= HDRExposure;

            if(noise_exp > 0.001)
            {
                 vec2 uv_pos=fragCoord / 1080.0;
                 float n=clamp((noise(uv_pos)-.5)*noise_exp+.5,0.,1.);
                 float mask = max(lighting.r, max(lighting.g, lighting.b));
                 float fadeAlpha = clamp(softLight(n, mask),0.0,1.0); 
                 float delta = clamp(abs(fadeAlpha - mask),0.0,1.0);    
                 lighting += vec3(delta);                  
            }
             
            if(ditherN > 0.001)
            {
                float d = dither(fragCoord);
                lighting += vec3(d);
                alpha = clamp(alpha +d, 0.0, 1.0);                 
            }
               

            // 返回 HDR 扩展范围值（不 clamp RGB）
            return half4(lighting, alpha);
            //return half4(1.0);
        }
    """
    ) }

    /**
     * This is the raw value. The shader receives mIntensity * mLevel.
     */
    private var mIntensity = 0f

    /**
     * Width and height in pixels. They only scale mLightPos into pixel coordinates at flush time.
     */
    private val mResolution = floatArrayOf(200f, 200f)

    private val mLightColor = floatArrayOf(1f, 1f, 1f)

    /**
     * Stored normalized in [0, 1]. For example, (0.5, 0.5) with resolution (1080, 2400) is
     * uploaded as (540, 1200).
     */
    private val mLightPos = floatArrayOf(0.5f, 0.5f)

    private var mLightHeight = 200.0f

    private var mAmbientStrength = 0.1f
    private var mDiffuseStrength = HDR_OFF_UNIFORMS[2]
    private var mSpecularStrength = HDR_OFF_UNIFORMS[3]
    private var mShininess = 0f
    private var mLightIntensity = 1.5f

    /**
     * The shader receives mLightRadius * mLevel. With the defaults that is 200 * 1.0 = 200 pixels.
     */
    private var mLightRadius = 200f * 1.0f  // 默认半径 R = 200像素 * 默认level 1.0，不随 resolution 变化
    /**
     * Smooth's ordinal is 2, so the shader takes the smoothstep branch and ignores
     * falloffExponent.
     */
    private var mFalloffType = FalloffType.Smooth.ordinal.toFloat()
    private var mFalloffExponent = 5.0f

    private var mBlendMode = 1.0f
    /**
     * mLevel scales both intensity and radius at flush. Changing it alone sets no dirty flag, so
     * the new level reaches the shader only when those two uniforms are flushed again.
     */
    private var mLevel = 1.0f

    // HDR 曝光值
    private var mHdrExposure: Float = 1.3f  // 默认 HDR exposure

    // ─── 脏标记 ─────────────────────────────────────────────────────────────
    private var mResolutionDirty = true
    /**
     * Every flag starts true, so the first getRuntimeShader call uploads every uniform it tracks
     * before the shader is first drawn.
     */
    private var mLightPosDirty = true
    private var mLightHeightDirty = true
    private var mIntensityDirty = true
    private var mLightColorDirty = true
    private var mAmbientStrengthDirty = true
    private var mDiffuseStrengthDirty = true
    private var mSpecularStrengthDirty = true
    private var mShininessDirty = true
    private var mLightIntensityDirty = true
    private var mLightRadiusDirty = true
    private var mFalloffTypeDirty = true
    private var mFalloffExponentDirty = true
    private var mBlendModeDirty = true
    private var mIsUseHdrDirty = true

    // Noise 相关
    private var mNoiseExp: Float = 0f
    private var mNoiseExpDirty = true

    // Dither 相关
    private var mDitherN: Float = 0f
    private var mDitherNDirty = true


    /**
     * Kept as 0 or 1 so the shader's isUseHDR > 0.5 test works as a boolean.
     */
    private var mIsUseHdr: Float = 0.0f

    // ═══════════════════════════════════════════════════════════════════════
    // setXXX 方法：只存储数据，不刷新 shader
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * source图分辨率，主要用于设定光源位置对应到图的像素位置
     */
    override fun setResolution(width: Float, height: Float): ISpotLightEffect {
        // The pixel light position depends on resolution, so that is flagged as well and is
        // recomputed on the next flush.
        mResolution[0] = width
        mResolution[1] = height
        mResolutionDirty = true
        // resolution 变化时，lightPos 也需要刷新
        mLightPosDirty = true
        return this
    }

    /**
     * 设置光源位置（归一化坐标，范围 [0, 1]）
     * @param x 归一化 x 坐标，0=左边，1=右边
     * @param y 归一化 y 坐标，0=上边，1=下边
     */
    override fun setLightPosition(x: Float, y: Float): ISpotLightEffect {
        // 先存储归一化值，flushIfDirty 时再转换为像素坐标
        mLightPos[0] = x
        // No conversion happens here. Setting the position before the resolution still gives the
        // right pixels, since the multiplication waits for flushIfDirty.
        mLightPos[1] = y
        mLightPosDirty = true
        return this
    }

    override fun setIntensity(value: Float): ISpotLightEffect {
        mIntensity = value
        mIntensityDirty = true
        return this
    }

    /**
     * 设置光源高度（距离屏幕的距离）
     * @param value 高度值，0=贴近屏幕，值越大离屏幕越远
     */
    override fun setLightHeight(value: Float): ISpotLightEffect {
        // In the shader this is the z part of the light vector, in pixels. It enters both the
        // diffuse angle and the distance used for falloff.
        mLightHeight = value
        mLightHeightDirty = true
        return this
    }

    override fun setAmbientStrength(value: Float): ISpotLightEffect {
        mAmbientStrength = value
        mAmbientStrengthDirty = true
        return this
    }

    override fun setDiffuseStrength(value: Float): ISpotLightEffect {
        mDiffuseStrength = value
        mDiffuseStrengthDirty = true
        return this
    }

    override fun setSpecularStrength(value: Float): ISpotLightEffect {
        // The shader declares specularStrength, but its lighting sum adds only the ambient and
        // diffuse terms.
        mSpecularStrength = value
        mSpecularStrengthDirty = true
        return this
    }

    override fun setShininess(value: Float): ISpotLightEffect {
        // The shader declares shininess, but its lighting sum adds only the ambient and diffuse
        // terms.
        mShininess = value
        mShininessDirty = true
        return this
    }

    override fun setLightIntensity(value: Float): ISpotLightEffect {
        // This multiplies the lit color together with the attenuation and the effective intensity.
        mLightIntensity = value
        mLightIntensityDirty = true
        return this
    }

    override fun setLightColor(r: Float, g: Float, b: Float): ISpotLightEffect {
        // Components are raw floats. Values above 1 are not clamped here, and both color and alpha
        // brighten with them.
        mLightColor[0] = r
        mLightColor[1] = g
        mLightColor[2] = b
        mLightColorDirty = true
        return this
    }

    // ─────────────────────────────────────────────────────────────────────────────
    // 衰减控制 setter 方法
    // ─────────────────────────────────────────────────────────────────────────────

    /**
     * 设置光照半径（像素单位）
     * @param value 半径值，当距离 >= 半径时衰减为 0
     * 注意：此值固定，不随 resolution 变化
     */
    override fun setLightRadius(value: Float): ISpotLightEffect {
        // This is the unscaled value. The shader sees value * mLevel.
        mLightRadius = value
        mLightRadiusDirty = true
        return this
    }

    /**
     * 设置衰减类型
     * @param value FalloffType 枚举序号
     */
    override fun setFalloffType(value: Float): ISpotLightEffect {
        // Pass a FalloffType ordinal as a float, for example
        // FalloffType.Quadratic.ordinal.toFloat() = 1.0.
        mFalloffType = value
        mFalloffTypeDirty = true
        return this
    }

    /**
     * 设置衰减指数
     * @param value 指数值，控制衰减曲线形状
     */
    override fun setFalloffExponent(value: Float): ISpotLightEffect {
        // Used as the power in Linear and Quadratic and as the rate in Exponential. For example,
        // exponent 5 at t = 0.4 gives exp(-2) ≈ 0.135.
        mFalloffExponent = value
        mFalloffExponentDirty = true
        return this
    }

    fun setDitherN(dither: Float): ISpotLightEffect {
        // The value is uploaded as is. dump does not print it.
        mDitherN = dither
        mDitherNDirty = true
        return this
    }

    fun setNoiseExp(noise: Float): ISpotLightEffect {
        // It scales how far the grain value n is pushed away from 0.5 before the soft-light blend.
        mNoiseExp = noise
        mNoiseExpDirty = true
        return this
    }


    override fun setEnableHDR(enable: Boolean): ISpotLightEffect {
        // 设置 HDR 标志
        mIsUseHdr = if (enable) 1.0f else 0.0f
        mIsUseHdrDirty = true

        // 根据 HDR 模式应用对应的 uniform 值（仅更新 diffuse 和 specular）
        if (enable) {
            // These calls overwrite any diffuse or specular strength set earlier. To use custom
            // values, call setDiffuseStrength or setSpecularStrength after setEnableHDR.
            setDiffuseStrength(HDR_ON_UNIFORMS[2])
            setSpecularStrength(HDR_ON_UNIFORMS[3])
        } else {
            setDiffuseStrength(HDR_OFF_UNIFORMS[2])
            setSpecularStrength(HDR_OFF_UNIFORMS[3])
        }
        return this
    }

    /**
     * 统一刷新所有脏的 uniform 到 shader
     * 在 Shader 准备就绪后、getRuntimeShader 返回前调用
     */
    fun flushIfDirty() {
        // Resolution is handled first so that the light position computed below uses the new width
        // and height in the same flush.
        if (mResolutionDirty) {
            mShader.setFloatUniform(RESOLUTION, mResolution[0], mResolution[1])
            mResolutionDirty = false
            // resolution 变化时，lightPos 需要重新转换
            mLightPosDirty = true
        }

        // lightPos 需要从归一化坐标转换为像素坐标
        if (mLightPosDirty) {
            // The resolution values multiplied here are the ones just uploaded above, so the
            // uniforms are consistent within one flush.
            mShader.setFloatUniform(
                LIGHT_POS,
                mLightPos[0] * mResolution[0],  // x: 0~1 → 0~width
                mLightPos[1] * mResolution[1]   // y: 0~1 → 0~height
            )
            mLightPosDirty = false
        }

        if (mLightHeightDirty) {
            mShader.setFloatUniform(LIGHT_HEIGHT, mLightHeight)
            mLightHeightDirty = false
        }

        if (mIntensityDirty) {
            // mLevel is multiplied in only at upload, so mIntensity keeps the caller's value.
            mShader.setFloatUniform(INTENSITY, mIntensity * mLevel)
            mIntensityDirty = false
        }

        if (mLightColorDirty) {
            mShader.setFloatUniform(LIGHT_COLOR, mLightColor[0], mLightColor[1], mLightColor[2])
            mLightColorDirty = false
        }

        if (mAmbientStrengthDirty) {
            mShader.setFloatUniform(AMBIENT_STRENGTH, mAmbientStrength)
            mAmbientStrengthDirty = false
        }

        if (mDiffuseStrengthDirty) {
            mShader.setFloatUniform(DIFFUSE_STRENGTH, mDiffuseStrength)
            mDiffuseStrengthDirty = false
        }

        if (mSpecularStrengthDirty) {
            mShader.setFloatUniform(SPECULAR_STRENGTH, mSpecularStrength)
            mSpecularStrengthDirty = false
        }

        if (mShininessDirty) {
            mShader.setFloatUniform(SHININESS, mShininess)
            mShininessDirty = false
        }

        if (mLightIntensityDirty) {
            mShader.setFloatUniform(LIGHT_INTENSITY, mLightIntensity)
            mLightIntensityDirty = false
        }

        if (mLightRadiusDirty) {
            // The scaling by mLevel happens here, mirroring intensity.
            mShader.setFloatUniform(LIGHT_RADIUS, mLightRadius * mLevel)
            mLightRadiusDirty = false
        }

        if (mFalloffTypeDirty) {
            mShader.setFloatUniform(FALLOFF_TYPE, mFalloffType)
            mFalloffTypeDirty = false
        }

        if (mFalloffExponentDirty) {
            mShader.setFloatUniform(FALLOFF_EXPONENT, mFalloffExponent)
            mFalloffExponentDirty = false
        }

        if (mBlendModeDirty) {
            // The shader declares blendMode, and this keeps it in sync.
            mShader.setFloatUniform(BLEND_MODE, mBlendMode)
            mBlendModeDirty = false
        }

        if (mIsUseHdrDirty) {
            // Both uniforms share one dirty flag, which setEnableHDR sets.
            mShader.setFloatUniform(IS_USE_HDR, mIsUseHdr)
            mShader.setFloatUniform(HDR_EXPOSURE, mHdrExposure)
            mIsUseHdrDirty = false
        }


        if (mNoiseExpDirty) {
            mShader.setFloatUniform(NOISE_EXP, mNoiseExp)
            mNoiseExpDirty = false
        }

        if (mDitherNDirty) {
            mShader.setFloatUniform(DITHER, mDitherN)
            mDitherNDirty = false
        }
    }

    fun isSupport(): Boolean {
        // RuntimeShader exists only from Android 13 (TIRAMISU). mShader is created on first use, so
        // this check has to pass before getRuntimeShader or flushIfDirty is called.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    /**
     * 获取 RuntimeShader 实例
     * 在返回前刷新所有脏的 uniform，确保调用者获取已配置好的 Shader
     */
    fun getRuntimeShader(): RuntimeShader {
        // Flushing here means every caller receives a shader whose uniforms match the latest
        // setter calls.
        flushIfDirty()
        return mShader
    }

    /**
     * 打印所有 Uniform 参数状态（调试用）
     */
    fun dump() {
        // Logs the dirty flags and the stored values. Effective values are shown by repeating the
        // flush math, such as pixel position and value * mLevel.
        val sb = StringBuilder()
        sb.append("SpotLightShader dump:\n")
        sb.append("  Dirty: ")
        sb.append("resolution=$mResolutionDirty, ")
        sb.append("lightPos=$mLightPosDirty, ")
        sb.append("lightHeight=$mLightHeightDirty, ")
        sb.append("intensity=$mIntensityDirty, ")
        sb.append("lightColor=$mLightColorDirty, ")
        sb.append("ambient=$mAmbientStrengthDirty, ")
        sb.append("diffuse=$mDiffuseStrengthDirty, ")
        sb.append("specular=$mSpecularStrengthDirty, ")
        sb.append("shininess=$mShininessDirty, ")
        sb.append("lightIntensity=$mLightIntensityDirty, ")
        sb.append("lightRadius=$mLightRadiusDirty, ")
        sb.append("falloffType=$mFalloffTypeDirty, ")
        sb.append("falloffExp=$mFalloffExponentDirty, ")
        sb.append("blendMode=$mBlendModeDirty, ")
        sb.append("isUseHdr=$mIsUseHdrDirty\n")
        sb.append("  mResolution: (${mResolution[0]}, ${mResolution[1]})\n")
        sb.append("  mLightPos(normalized): (${mLightPos[0]}, ${mLightPos[1]}), ")
        sb.append("px: (${mLightPos[0] * mResolution[0]}, ${mLightPos[1] * mResolution[1]})\n")
        sb.append("  lightHeight=$mLightHeight, intensity=$mIntensity, level=$mLevel (effective intensity=${mIntensity * mLevel})\n")
        sb.append("  mLightColor: (${mLightColor[0]}, ${mLightColor[1]}, ${mLightColor[2]})\n")
        sb.append("  ambientStrength=$mAmbientStrength, diffuseStrength=$mDiffuseStrength, ")
        sb.append("specularStrength=$mSpecularStrength, shininess=$mShininess, lightIntensity=$mLightIntensity\n")
        // The bounds check keeps a fractional or out-of-range falloff value from indexing past the
        // entries. In that case the raw float is printed in place of the name.
        val falloffName = if (mFalloffType >= 0 && mFalloffType < FalloffType.entries.size) {
            FalloffType.entries[mFalloffType.toInt()].name
        } else null
        sb.append("  lightRadius=$mLightRadius (effective=${mLightRadius * mLevel}), falloffType=${falloffName ?: mFalloffType}($mFalloffType), falloffExponent=$mFalloffExponent\n")
        sb.append("  blendMode=$mBlendMode, isUseHdr=${mIsUseHdr == 1.0f}, hdrExposure=$mHdrExposure")
        Log.d(TAG, sb.toString())
    }
}
