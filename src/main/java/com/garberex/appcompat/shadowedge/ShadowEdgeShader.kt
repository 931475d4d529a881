/*
 * Builds and feeds an AGSL RuntimeShader that draws a rounded rectangle with an inner shadow and a
 * lit outline. Setters store values in three float arrays (common geometry, shadow, edge) or in a
 * few scalars, and set the matching dirty flag. Nothing reaches the shader until flushIfDirty
 * runs, which getRuntimeShader always calls first. For the shadow and edge groups, a flush first
 * rebuilds the array from a preset table chosen by style and dark mode, scaled by the width and
 * alpha scalars, and then uploads it. In the shader, main computes a signed distance to the
 * rectangle, blends the shadow and then the edge over transparent black, and multiplies the result
 * by coverage.
 */
package com.garberex.appcompat.shadowedge

import android.graphics.Color
import android.graphics.RuntimeShader
import android.util.Log

/**
 * Every setter returns this so calls can be chained. A setter only records a value and marks a
 * group dirty, so the order of setter calls does not matter before a flush.
 */
class ShadowEdgeShader : IShadowEdgeEffect {

    /**
     * Holds the uniform names and the preset tables that updateShadowParams and updateEdgeParams
     * choose from.
     */
    companion object {
        private const val TAG = "ShadowEdgeShader"
        /**
         * Each uniform name must match its declaration in the shader text exactly, including the
         * spelling u_conerType, or the RuntimeShader setter rejects it. The shader branches on
         * this int: 0 is the plain rounded box, 1 uses cubic Bezier corners, 2 uses smoothSDF_D
         * and 3 uses sdSquircle. Any other value leaves d at 0, so every pixel gets coverage 0.5.
         */
        private const val CORNER_TYPE = "u_conerType"
        /**
         * The shader treats u_shadow and u_edge as flags and runs a pass only when its float is
         * above 0.5. flushIfDirty writes exactly 1.0 or 0.0.
         */
        private const val SHADOW_ENABLE = "u_shadow"
        private const val EDGE_ENABLE = "u_edge"
        /**
         * u_commonArray holds 12 floats: resolution in 0-1, center offset in 2-3, size in 4-5,
         * radii in 6-9, weight in 10 and antiAliasing in 11. main flips y and centers the
         * coordinates: pos = (x, height - y) - (cx, cy) - resolution/2. With resolution 400x300
         * and offset (0,0), pixel (200,150) maps to pos (0,0), and positive pos.y points up.
         */
        private const val COMMON_ARRAY = "u_commonArray"
        /**
         * blendShadowColor reads u_shadowArray as: color 0-2, alpha 3-5 (fade-in at the outline,
         * fade-in deep inside, fade-out strength), fade-in width 6, fade-in offset 7-8, fade-in
         * half-size scale 9-10, fade-in curve 11-12, fade-out width 13 and fade-out curve 14-15. A
         * pixel at least the fade corner in from both edges skips the distance evaluation and
         * takes the deep alpha directly. The exception is corner type 2 with weight below 2, which
         * always evaluates the distance.
         */
        private const val SHADOW_ARRAY = "u_shadowArray"
        /**
         * blendEdge reads u_edgeArray as: color 0-2, near band 3-4, far band 5-6, near and far
         * alpha 7-8, fade 9-12, angle 13 and curve 14-15. The shader adds the first value of each
         * band pair to the second, so a pair (a, b) ramps from 0 at d = -(a+b) up to 1 at d = -a.
         * A pixel deeper than both bands returns the incoming color unchanged.
         */
        private const val EDGE_ARRAY = "u_edgeArray"

        /**
         * The preset shadow rows follow the u_shadowArray order, and updateShadowParams copies
         * indices 0 through 15 from them. Alpha slots 3-5 are scaled by mFadeAlpha, and width
         * slots 6 and 13 by mFadeWidthScale.
         */
        private val RAW_SHADOW_STYLE_LIGHT_0 = floatArrayOf(
            1f, 1f, 1f,
            0.25f, 0.0f, 0.10f,
            30f, 0f, 7f,
            1.005f, 1.035f, 7f,
            0.5f, 15f, 7f, 1f,
            600f, 200f
        )
        private val RAW_SHADOW_STYLE_LIGHT_1 = floatArrayOf(
            1f, 1f, 1f,
            0.3f, 0.0f, 0.10f,
            50f, 0f, 15f,
            1.03f, 1.05f, 7.5f,
            0.60f, 15f, 6f, 0.9f,
            400f, 400f
        )
        private val RAW_SHADOW_STYLE_LIGHT_2 = floatArrayOf(
            1f, 1f, 1f,
            0.5f, 0.0f, 0.10f,
            80f, 0f, 15f,
            1.03f, 1.05f, 15f,
            0.9f, 20f, 7f, 0.7f,
            400f, 400f
        )

        /**
         * The dark tables replace the light ones whenever mIsDarkMode is true. The shader reads
         * them with the same index layout.
         */
        private val RAW_SHADOW_STYLE_DARK_0 = floatArrayOf(
            1f, 1f, 1f,
            0.2f, 0.0f, 0.10f,
            30f, 0f, 7f,
            1.005f, 1.035f, 8f,
            0.5f, 15f, 7f, 1f,
            600f, 200f
        )
        private val RAW_SHADOW_STYLE_DARK_1 = floatArrayOf(
            1f, 1f, 1f,
            0.2f, 0.0f, 0.10f,
            50f, 0f, 15f,
            1.03f, 1.05f, 16f,
            0.60f, 30f, 6f, 0.9f,
            400f, 400f
        )
        private val RAW_SHADOW_STYLE_DARK_2 = floatArrayOf(
            1f, 1f, 1f,
            0.4f, 0.0f, 0.30f,
            80f, 0f, 10f,
            1.03f, 1.05f, 6f,
            1.0f, 20f, 2f, 1.0f,
            400f, 400f
        )



        /**
         * The preset edge rows follow the u_edgeArray order. Index pairs 3-4 and 5-6 act only as
         * ratios, because updateEdgeParams divides each pair by its sum before scaling it by
         * mLineWidth.
         */
        private val RAW_EDGE_STYLE_LIGHT_0 = floatArrayOf(
            1f, 1f, 1f,
            0.5f, 6f, 0.5f,
            4f, 1f, 0.8f,
            0.2f, 0.5f, 1.0f, 0.35f,
            0f, 20f, 0.5f
        )
        private val RAW_EDGE_STYLE_LIGHT_1 = floatArrayOf(
            1f, 1f, 1f,
            0.5f, 6f, 0.5f,
            4f, 1f, 0.8f,
            0.0f, 0.5f, 0.0f, 0.5f,
            0f, 20f, 0.5f
        )
        private val RAW_EDGE_STYLE_LIGHT_2 = floatArrayOf(
            1f, 1f, 1f,
            0.5f, 6f, 0.50f,
            4f, 0.3f, 0.10f,
            -0.2f, 1.0f, -0.1f, 0.6f,
            0f, 20f, 0.0f)

        private val RAW_EDGE_STYLE_DARK_0 = floatArrayOf(
            1f, 1f, 1f,
            0.3f, 1f, 0.5f,
            2f, 0.3f, 0.10f,
            0.2f, 0.5f, 1.0f, 0.35f,
            0f, 20f, 1.0f
        )
        private val RAW_EDGE_STYLE_DARK_1 = floatArrayOf(
            1f, 1f, 1f,
            0.5f, 1f, 0.1f,
            4f, 0.1f, 0.5f,
            -0.2f, 1.0f, -0.1f, 0.6f,
            0f, 20f, 1.0f
        )
        private val RAW_EDGE_STYLE_DARK_2 = floatArrayOf(
            1f, 1f, 1f,
            0.1f, 2f, 0.5f,
            2f, 0.8f, 0.20f,
            0.0f, 0.5f, 0.0f, 0.5f,
            0f, 20f, 1.0f
        )

    }
    /**
     * This is the AGSL source, compiled when the instance is created. main fills rectData from
     * u_commonArray, picks the pixel's corner radius by quadrant, evaluates the distance d chosen
     * by u_conerType, and turns it into coverage 1 - smoothstep(-1, 1, d). It returns transparent
     * when coverage is below 0.001. Otherwise it composites the inner shadow and then the edge
     * over transparent black with premultiplied over blending, and scales the result by coverage.
     * The shadow's fade-out ring reuses d when its corner equals the pixel's radius.
     */
    private var mShader: RuntimeShader = RuntimeShader(
        """
        uniform int u_conerType;

        uniform float u_commonArray[12];
        
        uniform float u_shadow;
        uniform float u_shadowArray[16];
        
        uniform float u_edge;
        uniform float u_edgeArray[16];
        
        //uniform vec2 u_resolution;
        
        float getQuadrantValue(vec2 pos, vec4 values){
            vec2 s = step(vec2(0.0), pos);
            float valueTop = mix(values.x, values.y, s.x);
            float valueBot = mix(values.w, values.z, s.x);
            float value = mix(valueTop, valueBot, s.y);
            return value;
        }
        
        struct CommonDataRect{
            vec2 halfResolution;
            vec2 pos;
            vec2 halfSize;
            float coner;
            float weight;
            float preCalcMinC;
        };
        
        //普通圆角
        float RBoxConer(vec2 p,vec2 b, float r){
            vec2 q=abs(p)-b+r;
            return min(max(q.x,q.y),0.)+length(max(q,0.))-r;
        }
        
        //贝塞尔圆角
        // 计算点到三次贝塞尔曲线的最短距离（使用正确的牛顿迭代）
        float cubicBezierDistance(vec2 p, vec2 p0, vec2 p1, vec2 p2, vec2 p3) {
            // 将贝塞尔转换为幂基形式：B(t) = c0 + c1 t + c2 t^2 + c3 t^3
            vec2 c0 = p0;
            vec2 c1 = 3.0 * (p1 - p0);
            vec2 c2 = 3.0 * (p2 - 2.0 * p1 + p0);
            vec2 c3 = p3 - 3.0 * p2 + 3.0 * p1 - p0;
        
            float t = 0.5; // 初始值
            for (int i = 0; i < 10; i++) {
                vec2 Bt   = ((c3 * t + c2) * t + c1) * t + c0;
                vec2 dBt  = (3.0 * c3 * t + 2.0 * c2) * t + c1;
                vec2 ddBt = 6.0 * c3 * t + 2.0 * c2;
                vec2 r    = Bt - p;
                // E(t) = |B(t)-p|^2 的一阶、二阶导
                float f1 = dot(dBt, r);
                float f2 = dot(ddBt, r) + dot(dBt, dBt);
                // 避免除零
                float denom = max(f2, 1e-4);
                t = clamp(t - f1 / denom, 0.0, 1.0);
            }
            vec2 Bt = ((c3 * t + c2) * t + c1) * t + c0;
            vec2 re = Bt - p;
        
            // 计算曲线在最近点处的切线向量
            vec2 tangent = (3.0 * c3 * t + 2.0 * c2) * t + c1;
        
            // 计算法向量（切线逆时针旋转90度）
            vec2 normal = vec2(-tangent.y, tangent.x);
        
            // 归一化法向量
            vec2 normalizedNormal = normalize(normal);
        
            // 计算有符号距离
            float dis = length(re);
            float signedDistance = dot(re, normalizedNormal) > 0.0 ? dis : -dis;
        
            return signedDistance ;
        }
        // 圆角矩形的 SDF（圆角由三次贝塞尔近似四分之一圆）
        float sdBezierDistance(vec2 p, vec2 b, float coner, float weight) {
            float sdf = 0.0;
            float cc = coner;
        
            if(any(lessThanEqual(abs(p), b - cc)) || cc <= 0.01) {
                sdf =  RBoxConer(p, b, cc);
            }else{
                float point  = max(cc*weight*0.5,0.001);
                sdf = cubicBezierDistance(abs(p)-b+cc,
                                                vec2(cc, 0.0),
                                                vec2(cc, point),
                                                vec2(point, cc),
                                                vec2(0.0, cc));
            }
            return sdf;
        }
        
        //d老师版平滑圆角算法
        
        const float EPS = 1e-6;
        const float kAbs = 1.0;
        const float rRef = 80.0;
        const float kMax = 26.6;
        const float junctionXBand = 70.0;
        const float junctionYBand = 60.0;
        const float junctionPower = 1.0;
        
        float smoothAbs(float x, float k) {
            return sqrt(x * x + k * k);
        }
        
        float smoothMaxSqrt(float a, float b, float k) {
            float d = a - b;
            return 0.5 * (a + b + sqrt(d * d + k * k));
        }
        
        float sdCapsule(vec2 pLocal, vec2 halfSize) {
            bool isVertical = halfSize.x < halfSize.y;
            vec2 hs = isVertical ? halfSize.yx : halfSize;
            vec2 pl = isVertical ? pLocal.yx : pLocal;
        
            vec2 q = vec2(smoothAbs(pl.x, kAbs), smoothAbs(pl.y, kAbs));
            float r = hs.y;
            float a = max(hs.x - r, 0.0);
            float scale = r / max(rRef, 1e-3);
            float kMaxEff = kMax * scale;
            float xBandEff = junctionXBand * scale;
            float yBandEff = junctionYBand * scale;
            float s = q.x - a;
            float xHard = max(s, 0.0);
            float xSoft = (kMaxEff > 0.0) ? smoothMaxSqrt(s, 0.0, kMaxEff) : xHard;
            float wx = 1.0 - smoothstep(0.0, max(xBandEff, 1e-3), abs(s));
            float wy = smoothstep(r - max(yBandEff, 1e-3), r, q.y);
            float w = pow(clamp(wx * wy, 0.0, 1.0), junctionPower);
            float x = mix(xHard, xSoft, w);
            return length(vec2(x, q.y)) - r;
        }
        
        float powFast(float x, float n) {
            // 保护极小值，防止 log2(0)
            x = max(x, 1e-8);
            return exp2(log2(x) * n);
        }
        
        float lpNorm(vec2 v, float n) {
            v = abs(v);
            float m = max(v.x, v.y);
            if (m < 1e-8) return 0.0;
            vec2 u = v / m;
            float s = powFast(u.x, n) + powFast(u.y, n);
            return m * exp2(log2(max(s, EPS)) / n);
        }
        
        float lpNorm4(vec2 v) {
            v = abs(v);
            vec2 v2 = v * v;
            vec2 v4 = v2 * v2;
            return sqrt(sqrt(max(v4.x + v4.y, 0.0)));
        }
        
        vec4 normalizeRadiiIndependent(vec2 halfSize, vec4 r) {
            float W = 2.0 * halfSize.x;
            float H = 2.0 * halfSize.y;
        
            // 计算四个方向的剩余空间比例
            float kTop    = min(1.0, W / max(r.x + r.y, EPS));
            float kBottom = min(1.0, W / max(r.w + r.z, EPS));
            float kLeft   = min(1.0, H / max(r.x + r.w, EPS));
            float kRight  = min(1.0, H / max(r.y + r.z, EPS));
        
            vec4 k;
            k.x = min(kTop, kLeft);
            k.y = min(kTop, kRight);
            k.z = min(kBottom, kRight);
            k.w = min(kBottom, kLeft);
        
            return r * k;
        }
        
        float sdRoundRect(vec2 p, vec2 halfSize, vec4 r4, float n) {
            vec2 s = step(vec2(0.0), p);
        
            // 选择对应象限的半径
            float rTop = mix(r4.x, r4.y, s.x);
            float rBot = mix(r4.w, r4.z, s.x);
            float r = mix(rTop, rBot, s.y);
        
            vec2 q = abs(p) - halfSize + vec2(r);
        
        
            float nClamped = max(n, 2.0);
            float dCorner = (abs(nClamped - 4.0) < 1e-3)
                ? lpNorm4(max(q, 0.0))
                : lpNorm(max(q, 0.0), nClamped);
        
            float dSide = min(max(q.x, q.y), 0.0);
        
            if (q.x > 0.0 && q.y > 0.0) {
                return dCorner - r;
            } else {
                return max(q.x, q.y) - r;
            }
        }
        
        vec4 getNormalizedRadius(vec2 halfSize, vec4 radiusVec)
        {
            float rMax = min(halfSize.x, halfSize.y);
            vec4 rSafe = clamp(radiusVec, vec4(0.0), vec4(rMax));
        
            return normalizeRadiiIndependent(halfSize, rSafe);
        }
        
        float smoothSDF_D(vec2 p, vec2 b, float corner, float weight){
            vec4 cornerRadius_S1 = vec4(corner);
            float rectSdf = 0.0;
            if (weight  < 2.0) {
                if(weight  > 1.005)
                {
                    vec4 r4 = getNormalizedRadius(b, cornerRadius_S1);
                    float t = smoothstep(2.0, 1.0, weight );
                    float d_G2 = sdRoundRect( p, b, r4, 2.0);
                    float d_Capsule = sdCapsule( p, b);
                    rectSdf = mix(d_G2, d_Capsule, t);
                }
                else
                {
                    rectSdf = sdCapsule( p, b);
                }
            } else {
                vec4 r4 = getNormalizedRadius(b, cornerRadius_S1);
                rectSdf = sdRoundRect( p, b, r4, weight );
            }
            return rectSdf;
        }
        
        //王磊版平滑圆角算法
        float approx_sdSquircle(vec2 p, float n){
            // symmetries
            p = abs(p); // if( p.y>p.x ) p=p.yx;
            float w = pow(p.x,n) + pow(p.y,n);
        
            // linearlized implicit (taylor)
            float b = 2.0*n-2.0;
            float a = 1.0-1.0/n;
            return (w-pow(w,a)) * inversesqrt(pow(p.x,b)+pow(p.y,b));
        }
        
        float opSmoothIntersectionOne(float d1,float d2){
            float h=clamp(.5-.5*(d2-d1),0.,1.);
            return mix(d2,d1,h) + h*(1.-h);
        }
        
        vec2 sdRoundedBoxMerge(vec2 p,  vec2 b,  float cr){
            vec2 q1 = abs(p)-b;
            float r1 = min(max(q1.x,q1.y),0.0) + length(max(q1,0.0));
            vec2 q2 = q1 + cr;
            float r2 = min(max(q2.x,q2.y),0.0) + length(max(q2,0.0)) - cr;
            float h=clamp(.5-.5*(r2-r1),0.,1.);
            return vec2(mix(r2,r1,h)+h*(1.-h), r2);
        }
        
        vec2 getPreCalcMA(vec2 halfSize) {
            float halfSizeX = halfSize.x;
            float halfSizeY = halfSize.y;
            float maX = 0.0;
            float maY = 0.0;
            if (halfSizeX > halfSizeY) {
                maX = halfSizeX;
                maY = halfSizeY * 0.5;
            } else {
                maX = halfSizeX * 0.5;
                maY = halfSizeY;
            }
            return vec2(maX, maY);
        }
        
        float sdSquircle(vec2 p, vec2 b, float cc, float corner, float weight) {
            float sdf = 0.0;
            float sc =  cc + weight * cc;
            float rbRes = 0.0;
        
            if(any(lessThanEqual(abs(p), b - sc)) || cc <= 0.01) {
                vec2 res = sdRoundedBoxMerge(p, b, cc);
                sdf = res.x;
                rbRes = res.y;
            } else {
                vec2 sp = (abs(p) - b + sc) / sc;
                float angle = abs(atan(sp.y, sp.x) - 0.785398); // 0.785398 for 45 degree
                float preCalcN1Delta = 3.02 + weight * 2.44;
                float preCalcN2Delta = 2.05 + weight * 2.44;
                // Convert angle from radians to degrees: 22.0 degrees = 0.383972 radians, 0.0 degrees = 0.0 radians
                float sn = mix(preCalcN1Delta, preCalcN2Delta, smoothstep(0.383972, 0.0, angle));
                sdf = approx_sdSquircle(sp, sn) * sc;
                rbRes = RBoxConer(p, b, cc);
                sdf = opSmoothIntersectionOne(sdf, rbRes);
            }
            if((corner) == min(b.x, b.y)) {
                float sdfRect = RBoxConer(p, getPreCalcMA(b), 0.0);
                sdf = min(max(sdfRect, rbRes), sdf);
            }
            // return smoothstep(0.0, -antiAliasing, sdf);
            return sdf;
        }
        
        //内阴影
        float noise(vec2 p){
            return fract(sin(dot(p.yx,vec2(79.1214,78.233)))*43760.5453);
        }
        
        float softLight(float A,float B){
            float l=B-(1.-2.*A)*B*(1.-B);
            float h=B+(2.*A-1.)*(sqrt(B)-B);
            return mix(l,h,step(.5,A));
        }
        
        vec4 blendShadowColor(CommonDataRect rectData, vec4 color, float d, vec2 fragCoord){

            vec3 uFadeColor = vec3(u_shadowArray[0], u_shadowArray[1], u_shadowArray[2]);
                vec3 uFadeAlpha = vec3(u_shadowArray[3], u_shadowArray[4], u_shadowArray[5]);
                float uFadeIn = u_shadowArray[6];
                vec2 uFadeOffset = vec2(u_shadowArray[7], u_shadowArray[8]);
                vec2 uFadeScale = vec2(u_shadowArray[9], u_shadowArray[10]);
                float uFadeInPara1 =  u_shadowArray[11];
                float uFadeInPara2 =  u_shadowArray[12];
                float uFadeOut = u_shadowArray[13];
                float uFadeOutPara1 =  u_shadowArray[14];
                float uFadeOutPara2 = u_shadowArray[15];

                vec2 fadeConer = min(vec2(rectData.preCalcMinC), vec2(uFadeIn, uFadeOut)*1.2);
                fadeConer.y = max(fadeConer.y, rectData.coner);

                float fadeAlpha = 0.0;
                //FadeIn阴影计算
                if(any(greaterThan(uFadeAlpha.xy, vec2(0.001)))){
                    vec2 pos_new = (rectData.pos-uFadeOffset);//FadeIn阴影坐标偏移
                    fadeConer.x = max(fadeConer.x, getQuadrantValue(pos_new,  vec4(u_commonArray[6],u_commonArray[7],u_commonArray[8],u_commonArray[9])));
                    float fadeLine = uFadeIn*-1.0;
                    float fadeSdf = fadeLine;
                    vec2 halfSizeFade = rectData.halfSize*uFadeScale;
                    //仅对必要渐变区域进行sdf距离场进行计算
                    if(any(greaterThan(abs(pos_new), halfSizeFade - vec2(fadeConer.x))) || (u_conerType == 2 && rectData.weight<2.0)){

                        if(u_conerType == 0){
                            fadeSdf = RBoxConer(pos_new, halfSizeFade, fadeConer.x);
                        }else if(u_conerType == 1){
                            fadeSdf = sdBezierDistance(pos_new, halfSizeFade, fadeConer.x,rectData.weight);
                        }
                        else if(u_conerType == 2){
                            fadeSdf = smoothSDF_D(pos_new, halfSizeFade, fadeConer.x, rectData.weight);
                        }else if(u_conerType == 3){
                            float corner_min = min(fadeConer.x, rectData.preCalcMinC);
                            fadeSdf = sdSquircle(pos_new, halfSizeFade, corner_min, fadeConer.x, rectData.weight);
                        }

                        float alpha = smoothstep(fadeLine,0.0,fadeSdf);
                        if(uFadeInPara2>0.001){
                            alpha = pow(alpha, uFadeInPara1)*uFadeInPara2+(1.0-uFadeInPara2)*alpha;
                        }
                        alpha = alpha*(uFadeAlpha.x-uFadeAlpha.y) + uFadeAlpha.y ;
                        fadeAlpha = alpha;
                    }
                    else{
                        fadeAlpha = uFadeAlpha.y;
                    }
                }

                //FadeOut阴影计算
                if(uFadeAlpha.z>0.001){
                    float fadeLine =  uFadeOut *-1.0;
                    float fadeSdf = fadeLine;
                    //仅对必要渐变区域进行sdf距离场进行计算
                    if(any(greaterThan(abs(rectData.pos), rectData.halfSize - vec2(fadeConer.y)))|| (u_conerType == 2 && rectData.weight<2.0)){
                        //如果能够复用描边距离场，不进行额外计算，直接复用
                        if(abs(fadeConer.y - rectData.coner) < 0.001){
                            fadeSdf = d;
                        }else{

                            if(u_conerType == 0){
                                fadeSdf = RBoxConer(rectData.pos, rectData.halfSize, fadeConer.y);
                            }else if(u_conerType == 1){
                                fadeSdf = sdBezierDistance(rectData.pos, rectData.halfSize, fadeConer.y,rectData.weight);
                            }
                            else if(u_conerType == 2){
                                fadeSdf = smoothSDF_D(rectData.pos, rectData.halfSize, fadeConer.y, rectData.weight);
                            }else if(u_conerType == 3){
                                float corner_min = min(fadeConer.y, rectData.preCalcMinC);
                                fadeSdf = sdSquircle(rectData.pos, rectData.halfSize, corner_min, fadeConer.y, rectData.weight);
                            }
                        }

                        float alpha = smoothstep(fadeLine,0.0,fadeSdf);
                        if(uFadeOutPara2>0.001){
                            alpha = pow(alpha, uFadeOutPara1)*uFadeOutPara2+(1.0-uFadeOutPara2)*alpha;
                        }
                        alpha *= uFadeAlpha.z ;
                        fadeAlpha = mix(fadeAlpha, 1.0,alpha);
                    }
                }

                
                //内阴影噪点计算
                vec2 uv_pos=fragCoord.xy*0.013;
                float n=clamp((noise(uv_pos)-.5)*0.01+.5,0.,1.);
                fadeAlpha=clamp(softLight(n,fadeAlpha),0.0,1.0);

                vec4 fadeColor = vec4(uFadeColor, fadeAlpha);
                fadeColor.rgb *= fadeColor.a;

                vec4 reColor = vec4(0.0);
                reColor.rgb = color.rgb*(1.0 - fadeColor.a)+fadeColor.rgb;
                reColor.a = color.a*(1.0 - fadeColor.a)+fadeColor.a;
                return reColor;
        }

        //描边
        float getDis(vec2 pos,vec2 halfsize){
            vec2 rect=abs(pos-halfsize);
            return rect.x+rect.y;
        }

        vec4 blendEdge(CommonDataRect rectData, vec4 color, float d){

            vec3 uRectLineColor = vec3(u_edgeArray[0], u_edgeArray[1], u_edgeArray[2]);
            vec2 uRectLineNear = vec2(u_edgeArray[3], u_edgeArray[4]);
//                        vec2 uRectLineNear = vec2(0.0, 1.0);
            vec2 uRectLineFar = vec2(u_edgeArray[5], u_edgeArray[6]);
//                        vec2 uRectLineFar = vec2(0.0, 1.0);
            vec2 uRectLineAlpha = vec2(u_edgeArray[7], u_edgeArray[8]);
            vec4 uRectLineFade = vec4(u_edgeArray[9], u_edgeArray[10], u_edgeArray[11], u_edgeArray[12]);
            float uAngle = u_edgeArray[13];
            float uRectLinePara1 = u_edgeArray[14];
            float uRectLinePara2 = u_edgeArray[15];

            vec2 rectLineNear=uRectLineNear;
            rectLineNear.y+=uRectLineNear.x;
            vec2 rectLineFar=uRectLineFar;
            rectLineFar.y+=uRectLineFar.x;
            vec4 rectLineFade=uRectLineFade;
            rectLineFade.yw+=rectLineFade.xz;

            if(d<-max(rectLineNear.y, rectLineFar.y)){
                return color;
            }

            float distanceAll = (rectData.halfSize.x+rectData.halfSize.y)*2.0;
            vec2 halfSize = rectData.halfSize;

            float ratio = mod(uAngle+rectData.halfSize.x/distanceAll*0.5+0.5,1.0);
            vec2 dir_pos= normalize(rectData.pos);
            vec2 dirAbs_pos = abs(dir_pos);
            vec2 pos_n = min(vec2(dirAbs_pos.xy*halfSize.yx/max(vec2(.001),dirAbs_pos.yx)),halfSize)*sign(dir_pos);
            vec2 halfSize_symobol = vec2(-halfSize.y,halfSize.x);
            float flag = mix(-1.0,1.0, step(ratio,0.5))*dot(halfSize_symobol,pos_n);
            float dis_point = distanceAll*min(ratio,1.0-ratio)*2.0;
            float dis_pos = getDis(pos_n,halfSize);
            float distance_near = mix(dis_point+dis_pos,abs(dis_point-dis_pos),step(0.,flag));
            distance_near=min(2.*distanceAll-distance_near,distance_near);
            float lineNearAlpha = uRectLineAlpha.x*smoothstep(rectLineFade.y*distanceAll, rectLineFade.x*distanceAll, distance_near);
            float lineFarAlpha = uRectLineAlpha.y*smoothstep(rectLineFade.w*distanceAll, rectLineFade.z*distanceAll, distanceAll-distance_near);

            float lineNearSdf=smoothstep(-rectLineNear.y,-rectLineNear.x,d);
            float lineFarSdf=smoothstep(-rectLineFar.y,-rectLineFar.x,d);

            if(uRectLinePara2 > 0.001){
                lineNearSdf = pow(lineNearSdf, uRectLinePara1)*uRectLinePara2+(1.0-uRectLinePara2)*lineNearSdf;
                lineFarSdf = pow(lineFarSdf, uRectLinePara1)*uRectLinePara2+(1.0-uRectLinePara2)*lineFarSdf;
            }

            lineNearAlpha*=lineNearSdf;
            lineFarAlpha*=lineFarSdf;

            float lineAlpha = clamp(lineNearAlpha+lineFarAlpha,0.,1.);

            vec4 rectLineColor = vec4(uRectLineColor, lineAlpha);
            rectLineColor.rgb *= rectLineColor.a;

            vec4 reColor = vec4(0.0);
            reColor.rgb = color.rgb*(1.0 - rectLineColor.a)+rectLineColor.rgb;
            reColor.a = color.a*(1.0 - rectLineColor.a)+rectLineColor.a;
            return reColor;
        }

        vec4 main(vec2 fragCoord) {
            //数据准备
            float antiAliasing = u_commonArray[11];
            CommonDataRect rectData;
            rectData.halfResolution = vec2(u_commonArray[0], u_commonArray[1])*0.5;
            // 将fragCoord转换为以矩形中心为原点的坐标系统
            rectData.pos = vec2(fragCoord.x, u_commonArray[1]-fragCoord.y) - vec2(u_commonArray[2], u_commonArray[3]) - rectData.halfResolution;
            rectData.halfSize =  vec2(u_commonArray[4], u_commonArray[5])*0.5;

            vec2 s = step(vec2(0.0), rectData.pos);
            float rTop = mix(u_commonArray[6], u_commonArray[7], s.x);
            float rBot = mix(u_commonArray[9], u_commonArray[8], s.x);
            float r = mix(rTop, rBot, s.y);
            rectData.coner =  r;

            rectData.weight = u_commonArray[10];
            rectData.preCalcMinC = min(rectData.halfSize.x, rectData.halfSize.y);

            //形状计算
            float d = 0.0;
            
            if(u_conerType == 0){
                d = RBoxConer(rectData.pos, rectData.halfSize, rectData.coner);
            }else if(u_conerType == 1){
                d = sdBezierDistance(rectData.pos, rectData.halfSize, rectData.coner,
                                rectData.weight);
            }else if(u_conerType == 2){
                 d = smoothSDF_D(rectData.pos, rectData.halfSize, rectData.coner, rectData.weight);

            }else if(u_conerType == 3){
                float corner_min = min(rectData.coner, rectData.preCalcMinC);
                d = sdSquircle(rectData.pos, rectData.halfSize, corner_min, rectData.coner,
                                rectData.weight);
            }
            
            
//            d = smoothSDF_D(rectData.pos, rectData.halfSize, rectData.coner, rectData.weight);

        
//            float shape = smoothstep(0.0, -antiAliasing, d);
//            float aa = max(fwidth(d), 1e-4);
            float aa = 1.0;
            
            float shape = 1.0 - smoothstep(-aa, aa, d);

            if(shape<0.001){
                return vec4(0.0);
            }

            //基础颜色
            vec4 color = vec4(0.0);

            //内阴影
            if(u_shadow>0.5){
                color = blendShadowColor(rectData, color, d, fragCoord);
            }
           
            //描边
            if(u_edge>0.5){
                color = blendEdge(rectData, color, d);
            }

            return color*shape;
        }

    """
    )

    /**
     * The corner type is uploaded together with the common array, which is why setCornerType flags
     * mCommonUniformDirty.
     */
    private var mCornerType = 0
    private var mShadowEnable = true
    private var mEdgeEnable = true

    /**
     * Chooses the dark or light preset row in updateEdgeParams and updateShadowParams.
     */
    private var mIsDarkMode = false

    /**
     * All three flags start true, so the first flush uploads every group. The shadow and edge
     * groups are then rebuilt from the presets rather than sent with the literal starting contents
     * of their arrays.
     */
    private var mCommonUniformDirty = true
    private var mShadowUniformDirty = true
    private var mEdgeUniformDirty = true

    /**
     * These edge scalars never reach the shader directly. updateEdgeParams folds them into
     * mEdgeUniform slots 3-8 and 13.
     */
    private var mLineWidth = 1.0f
    private var mLineAlpha = 1.0f
    /**
     * mFadeWidthScale multiplies the fade-in and fade-out widths. mFadeAlpha[0] scales fade-in
     * alphas 3-4 and mFadeAlpha[1] scales fade-out alpha 5.
     */
    private var mFadeWidthScale = 1.0f
    private val mFadeAlpha = floatArrayOf(1.0f, 1.0f)
    private var mLineAngle = 0.0f

    /**
     * Both styles start at style 0. Their setters mark a group dirty only when the value actually
     * changes.
     */
    private var mShadowStyle:  IShadowEdgeEffect.ShadowStyle =  IShadowEdgeEffect.ShadowStyle.SHADOW_STYLE_0
    private var mEdgeStyle:  IShadowEdgeEffect.EdgeStyle =  IShadowEdgeEffect.EdgeStyle.EDGE_STYLE_0

    /**
     * Points at one of the companion tables, not at a copy. This code only reads it.
     */
    private var mRawShadowUniform = RAW_SHADOW_STYLE_LIGHT_0

    private var mRawEdgeUniform = RAW_EDGE_STYLE_LIGHT_0

    /**
     * The length must stay 12 to match u_commonArray[12]. The shader picks a radius by quadrant
     * with y pointing up: slot 6 for below-left, 7 for below-right, 8 for above-right and 9 for
     * above-left.
     */
    private val mCommonUniform = floatArrayOf(
        0f, 0f, // resolution
        0f, 0f, // position
        200f, 200f, // size
        132f, 132f, 132f, 132f, // radius(lb,br,tr,tl)
        0f, // weight
        1f  // antiAliasing
    )

    /**
     * The layout matches u_shadowArray[16]. Its contents are overwritten by updateShadowParams on
     * every shadow flush, the first one included.
     */
    private val mShadowUniform = floatArrayOf(
        //FadeColor
        1f, 1f, 1f,
        //FadeAlpha
        0.3f, 0.0f, 0.10f,
        //FadeIn、Offset、Scale
        50f, 0f, 15f, 1.03f, 1.05f,
        //fadeIn Para、FadeOut、fadeOut Para
        12f, 0.54f, 15f, 6.81f, 0.777f
    )

    /**
     * The layout matches u_edgeArray[16]. Its contents are overwritten by updateEdgeParams on
     * every edge flush, the first one included.
     */
    private val mEdgeUniform = floatArrayOf(
        //分别是：RectLineColor、RectLineNear、
        1f, 1f, 1f,
        0.5f, 6f,
        //RectLineFar、RectLineAlpha
        0.5f, 4f, 1f, 0.8f,
        //rectLineFade
        -0.18f, 1.0f, -0.1f, 0.6f,
        //Angle、rectLinePara
        0.0f, 20f, 0.0f
    )


    /**
     * Stores the branch selector for the shader. Values outside 0-3 fall through every branch and
     * leave the distance at 0.
     */
    override fun setCornerType(cornerType: Int): IShadowEdgeEffect {
        mCornerType = cornerType
        mCommonUniformDirty = true
        return this
    }

    /**
     * Marks the shadow group dirty because u_shadow is uploaded inside the shadow block of
     * flushIfDirty.
     */
    override fun setShadowEnable(enable: Boolean): IShadowEdgeEffect {
        mShadowEnable = enable
        mShadowUniformDirty = true
        return this
    }

    /**
     * Stores the 0-255 channel values from Color.red, Color.green and Color.blue as floats. Like
     * the other per-slot shadow setters, the write is replaced on the next flush, because the
     * dirty flag it sets makes updateShadowParams refill slots 0-15 from the preset.
     */
    override fun setFadeColor(color: Int): IShadowEdgeEffect {
        mShadowUniform[0] = Color.red(color).toFloat()
        mShadowUniform[1] = Color.green(color).toFloat()
        mShadowUniform[2] = Color.blue(color).toFloat()
        mShadowUniformDirty = true
        return this
    }


    /**
     * alpha0 is the fade-in alpha at the outline and alpha1 its value deep inside. The shader maps
     * the ramp as alpha*(alpha0-alpha1)+alpha1. alpha2 scales how strongly the fade-out pulls
     * fadeAlpha toward 1.
     */
    override fun setFadeAlpha(alpha0: Float, alpha1: Float, alpha2: Float): IShadowEdgeEffect {
        mShadowUniform[3] = alpha0
        mShadowUniform[4] = alpha1
        mShadowUniform[5] = alpha2
        mShadowUniformDirty = true
        return this
    }

    /**
     * fadeIn sets the ramp width: the shader ramps alpha from 0 at sdf = -fadeIn to 1 at the
     * outline. Curve shaping applies only when fadeInPara2 > 0.001. For example, para1 = 2, para2
     * = 0.5 and alpha 0.5 give 0.25*0.5 + 0.5*0.5 = 0.375.
     */
    override fun setFadeInParam(fadeIn: Float, fadeInPara1: Float, fadeInPara2: Float): IShadowEdgeEffect {
        mShadowUniform[6] = fadeIn
        mShadowUniform[11] = fadeInPara1
        mShadowUniform[12] = fadeInPara2
        mShadowUniformDirty = true
        return this
    }

    /**
     * The fade-in shape is evaluated at pos - offset. Since pos.y points up, an offset of (0, 7)
     * moves the fade-in shape 7 units up.
     */
    override fun setFadeOffset(offsetX: Float, offsetY: Float): IShadowEdgeEffect {
        mShadowUniform[7] = offsetX
        mShadowUniform[8] = offsetY
        mShadowUniformDirty = true
        return this
    }

    /**
     * Multiplies the rectangle's half-size, for the fade-in shape only.
     */
    override fun setFadeScale(scaleX: Float, scaleY: Float): IShadowEdgeEffect {
        mShadowUniform[9] = scaleX
        mShadowUniform[10] = scaleY
        mShadowUniformDirty = true
        return this
    }

    /**
     * fadeOut sets the fade-out ramp width. The two curve values shape that ramp the same way the
     * fade-in pair does, and take effect only when fadeOutPara2 > 0.001.
     */
    override fun setFadeOutParam(fadeOut: Float, fadeOutPara1: Float, fadeOutPara2: Float): IShadowEdgeEffect {
        mShadowUniform[13] = fadeOut
        mShadowUniform[14] = fadeOutPara1
        mShadowUniform[15] = fadeOutPara2
        mShadowUniformDirty = true
        return this
    }

    /**
     * Marks the edge group dirty because u_edge is uploaded inside the edge block of flushIfDirty.
     */
    override fun setEdgeEnable(enable: Boolean): IShadowEdgeEffect {
        mEdgeEnable = enable
        mEdgeUniformDirty = true
        return this
    }

    /**
     * Stores 0-255 channel floats. The next flush rebuilds slots 0-2 from the preset, because the
     * edge dirty flag runs updateEdgeParams.
     */
    override fun setRectLineColor(color: Int): IShadowEdgeEffect {
        mEdgeUniform[0] = Color.red(color).toFloat()
        mEdgeUniform[1] = Color.green(color).toFloat()
        mEdgeUniform[2] = Color.blue(color).toFloat()
        mEdgeUniformDirty = true
        return this
    }

    /**
     * Slots 3-4 are recomputed on flush from mLineWidth and the preset ratio, so this write lasts
     * only until the next flush.
     */
    override fun setRectLineNear(near0: Float, near1: Float): IShadowEdgeEffect {
        mEdgeUniform[3] = near0
        mEdgeUniform[4] = near1
        mEdgeUniformDirty = true
        return this
    }

    /**
     * Slots 5-6 are recomputed on flush in the same way as the near band.
     */
    override fun setRectLineFar(far0: Float, far1: Float): IShadowEdgeEffect {
        mEdgeUniform[5] = far0
        mEdgeUniform[6] = far1
        mEdgeUniformDirty = true
        return this
    }

    /**
     * Slots 7-8 are recomputed on flush as mLineAlpha times the preset alphas.
     */
    override fun setRectLineAlpha(a0: Float, a1: Float): IShadowEdgeEffect {
        mEdgeUniform[7] = a0
        mEdgeUniform[8] = a1
        mEdgeUniformDirty = true
        return this
    }

    /**
     * The shader adds fade0 to fade1 and fade2 to fade3, so each pair is a start and a length,
     * both as fractions of distanceAll (width + height). With preset values (0.2, 0.5) the near
     * alpha is full within 0.2*D of the lit point and zero beyond 0.7*D.
     */
    override fun setRectLineFade(fade0: Float, fade1: Float, fade2: Float, fade3: Float): IShadowEdgeEffect {
        mEdgeUniform[9] = fade0
        mEdgeUniform[10] = fade1
        mEdgeUniform[11] = fade2
        mEdgeUniform[12] = fade3
        mEdgeUniformDirty = true
        return this
    }

    /**
     * On the next flush updateEdgeParams replaces slot 13 with mLineAngle. The shader wraps the
     * value with mod(..., 1.0), so whole-number steps change nothing.
     */
    override fun setAngle(angle: Float): IShadowEdgeEffect {
        mEdgeUniform[13] = angle
        mEdgeUniformDirty = true
        return this
    }

    /**
     * Power curve for both edge bands: band = pow(band, para1)*para2 + (1-para2)*band, applied
     * only when para2 > 0.001.
     */
    override fun setRectLineParam(rectLinePara1: Float, rectLinePara2: Float): IShadowEdgeEffect {
        mEdgeUniform[14] = rectLinePara1
        mEdgeUniform[15] = rectLinePara2
        mEdgeUniformDirty = true
        return this
    }


    /**
     * The shader uses the height to flip y and half the resolution to place the origin at the view
     * center.
     */
    override fun setResolution(width: Float, height: Float): IShadowEdgeEffect {
        mCommonUniform[0] = width
        mCommonUniform[1] = height
        mCommonUniformDirty = true
        return this
    }

    /**
     * Despite the parameter names, this is an offset of the rectangle's center from the view
     * center, with y pointing up. The rectangle's center lands at pixel (W/2 + centerX, H/2 -
     * centerY).
     */
    override fun setPosition(centerX: Float, centerY: Float): IShadowEdgeEffect {
        mCommonUniform[2] = centerX
        mCommonUniform[3] = centerY
        mCommonUniformDirty = true
        return this
    }

    /**
     * Takes the full width and height, which the shader halves. It also flags the shadow group, so
     * the next flush rebuilds and uploads the shadow array as well.
     */
    override fun setSize(width: Float, height: Float): IShadowEdgeEffect {
        mCommonUniform[4] = width
        mCommonUniform[5] = height
        mCommonUniformDirty = true
        mShadowUniformDirty = true
        return this
    }

    /**
     * Writes the same radius into all four quadrant slots.
     */
    override fun setCornerRadius(cornerRadius: Float): IShadowEdgeEffect {
        mCommonUniform[6] = cornerRadius
        mCommonUniform[7] = cornerRadius
        mCommonUniform[8] = cornerRadius
        mCommonUniform[9] = cornerRadius
        mCommonUniformDirty = true
        return this
    }

    /**
     * Maps lt, rt, lb and rb onto slots 9, 8, 6 and 7, the order in which the shader's quadrant
     * lookup reads them.
     */
    override fun setCornerRadius(lt: Float, rt: Float, lb: Float, rb: Float): IShadowEdgeEffect {
        mCommonUniform[6] = lb
        mCommonUniform[7] = rb
        mCommonUniform[8] = rt
        mCommonUniform[9] = lt
        mCommonUniformDirty = true
        return this
    }

    /**
     * How weight is read depends on the type. Type 1 places the Bezier control points at
     * corner*weight*0.5. Type 2 uses a capsule below 1.005, blends toward an Lp round rect up to
     * 2, and uses weight as the Lp exponent from 2 up. Type 3 widens the squircle region to
     * corner*(1+weight) and shifts its exponent by weight*2.44.
     */
    override fun setWeight(weight: Float): IShadowEdgeEffect {
        mCommonUniform[10] = weight
        mCommonUniformDirty = true
        return this
    }

    /**
     * Stored in slot 11, which main reads as antiAliasing.
     */
    override fun setAntiAliasing(antiAliasing: Float): IShadowEdgeEffect {
        mCommonUniform[11] = antiAliasing
        mCommonUniformDirty = true
        return this
    }

    /**
     * The width is split between the two parts of each band by the preset ratio. With the light
     * style 0 pair (0.5, 6) and width 1, slots 3-4 become about 0.077 and 0.923, so the near band
     * spans d from -1.0 to -0.077.
     */
    override fun setLineWidth(width: Float): IShadowEdgeEffect {
        mLineWidth = width
        mEdgeUniformDirty = true
        return this
    }

    /**
     * Multiplies both preset band alphas, for example 1 and 0.8 for light style 0.
     */
    override fun setLineAlpha(alpha: Float): IShadowEdgeEffect {
        mLineAlpha = alpha
        mEdgeUniformDirty = true
        return this
    }
    /**
     * Copied unchanged into slot 13 on the next edge flush.
     */
    override fun setLineAngle(angle: Float): IShadowEdgeEffect {
        mLineAngle = angle
        mEdgeUniformDirty = true
        return this
    }

    /**
     * Only a real change marks the shadow group dirty, so repeating the same style costs nothing.
     */
    override fun setShadowStyle(style: IShadowEdgeEffect.ShadowStyle): IShadowEdgeEffect {
        if(mShadowStyle != style){
            mShadowStyle = style
            mShadowUniformDirty = true
        }
        return this
    }

    /**
     * Only a real change marks the edge group dirty.
     */
    override fun setEdgeStyle(style: IShadowEdgeEffect.EdgeStyle): IShadowEdgeEffect {
        if(mEdgeStyle != style){
            mEdgeStyle = style
            mEdgeUniformDirty = true
        }
        return this
    }

    /**
     * Both preset families depend on this value, so a change marks the shadow and edge groups
     * dirty together.
     */
    override fun setIsDarkMode(isDarkMode: Boolean): IShadowEdgeEffect {
        if(mIsDarkMode != isDarkMode){
            mIsDarkMode = isDarkMode
            mEdgeUniformDirty = true
            mShadowUniformDirty = true
        }
        return this
    }

    /**
     * Scales both fade widths. Light style 1 has a raw fade-in of 50, so a scale of 1.5 uploads
     * 75.
     */
    override fun setFadeWidthScale(scale: Float): IShadowEdgeEffect {
        mFadeWidthScale = scale
        mShadowUniformDirty = true
        return this
    }

    /**
     * fadeAlphaIn scales preset slots 3-4 and fadeAlphaOut scales slot 5 when the shadow array is
     * rebuilt.
     */
    override fun setFadeAlpha(fadeAlphaIn:Float, fadeAlphaOut:Float):IShadowEdgeEffect {
        mFadeAlpha[0] = fadeAlphaIn
        mFadeAlpha[1] = fadeAlphaOut
        mShadowUniformDirty = true
        return this
    }

    /**
     * Uploads only the groups whose flag is set, then clears each flag. The common block also
     * carries the corner type. The shadow and edge blocks rebuild their arrays before the upload,
     * so the uploaded values always reflect the current style, dark mode and scalars.
     */
    fun flushIfDirty()  {
        if (mCommonUniformDirty) {
            mShader.setIntUniform(CORNER_TYPE, mCornerType)
            mShader.setFloatUniform(COMMON_ARRAY, mCommonUniform)
            mCommonUniformDirty = false
        }
        if (mShadowUniformDirty) {
            updateShadowParams()
            mShader.setFloatUniform(SHADOW_ENABLE, if (mShadowEnable)  1.0f else 0.0f)
            mShader.setFloatUniform(SHADOW_ARRAY, mShadowUniform)
            mShadowUniformDirty = false
        }
        if (mEdgeUniformDirty) {
            updateEdgeParams()
            mShader.setFloatUniform(EDGE_ENABLE, if (!mEdgeEnable)  0.0f else 1.0f)
            mShader.setFloatUniform(EDGE_ARRAY, mEdgeUniform)
            mEdgeUniformDirty = false
        }
    }

    /**
     * Picks a preset row, then derives every edge slot from it. Slots 3-8 and 13 also fold in the
     * line scalars.
     */
    private fun updateEdgeParams() {
        // A style other than the three handled ones falls to else and keeps the previously
        // selected table.
        when(mEdgeStyle){
            IShadowEdgeEffect.EdgeStyle.EDGE_STYLE_0 -> mRawEdgeUniform = if(mIsDarkMode) RAW_EDGE_STYLE_DARK_0 else RAW_EDGE_STYLE_LIGHT_0
            IShadowEdgeEffect.EdgeStyle.EDGE_STYLE_1 -> mRawEdgeUniform = if(mIsDarkMode) RAW_EDGE_STYLE_DARK_1 else RAW_EDGE_STYLE_LIGHT_1
            IShadowEdgeEffect.EdgeStyle.EDGE_STYLE_2 -> mRawEdgeUniform = if(mIsDarkMode) RAW_EDGE_STYLE_DARK_2 else RAW_EDGE_STYLE_LIGHT_2
            else -> {}
        }

        mEdgeUniform[0] = mRawEdgeUniform[0]
        mEdgeUniform[1] = mRawEdgeUniform[1]
        mEdgeUniform[2] = mRawEdgeUniform[2]
        // Each band pair is split in proportion so that its two slots sum to mLineWidth. With the
        // far pair (0.5, 4) and width 1, the slots become about 0.111 and 0.889.
        mEdgeUniform[3] = mLineWidth/(mRawEdgeUniform[3]+mRawEdgeUniform[4])*mRawEdgeUniform[3]
        mEdgeUniform[4] = mLineWidth/(mRawEdgeUniform[3]+mRawEdgeUniform[4])*mRawEdgeUniform[4]
        mEdgeUniform[5] = mLineWidth/(mRawEdgeUniform[5]+mRawEdgeUniform[6])*mRawEdgeUniform[5]
        mEdgeUniform[6] = mLineWidth/(mRawEdgeUniform[5]+mRawEdgeUniform[6])*mRawEdgeUniform[6]
        mEdgeUniform[7] = mLineAlpha*mRawEdgeUniform[7]
        mEdgeUniform[8] = mLineAlpha*mRawEdgeUniform[8]
        mEdgeUniform[9] = mRawEdgeUniform[9]
        mEdgeUniform[10] = mRawEdgeUniform[10]
        mEdgeUniform[11] = mRawEdgeUniform[11]
        mEdgeUniform[12] = mRawEdgeUniform[12]
        // Comes from mLineAngle, which replaces any value written through setAngle.
        mEdgeUniform[13] = mLineAngle
        mEdgeUniform[14] = mRawEdgeUniform[14]
        mEdgeUniform[15] = mRawEdgeUniform[15]
    }

    /**
     * Picks a preset row and rewrites all sixteen shadow slots from it, so it replaces anything
     * the per-slot setters wrote.
     */
    private fun updateShadowParams() {
        // A style outside the three handled ones falls to else and keeps the previous table.
        when(mShadowStyle){
            IShadowEdgeEffect.ShadowStyle.SHADOW_STYLE_0 -> mRawShadowUniform = if(mIsDarkMode) RAW_SHADOW_STYLE_DARK_0 else RAW_SHADOW_STYLE_LIGHT_0
            IShadowEdgeEffect.ShadowStyle.SHADOW_STYLE_1 -> mRawShadowUniform = if(mIsDarkMode) RAW_SHADOW_STYLE_DARK_1 else RAW_SHADOW_STYLE_LIGHT_1
            IShadowEdgeEffect.ShadowStyle.SHADOW_STYLE_2 -> mRawShadowUniform = if(mIsDarkMode) RAW_SHADOW_STYLE_DARK_2 else RAW_SHADOW_STYLE_LIGHT_2
            else -> {}
        }

        mShadowUniform[0] = mRawShadowUniform[0]
        mShadowUniform[1] = mRawShadowUniform[1]
        mShadowUniform[2] = mRawShadowUniform[2]
        // The fade-in alphas are scaled by the in factor. Light style 0 gives 0.25*mFadeAlpha[0]
        // at the outline.
        mShadowUniform[3] = mRawShadowUniform[3] * mFadeAlpha[0];
        mShadowUniform[4] = mRawShadowUniform[4] * mFadeAlpha[0];
        mShadowUniform[5] = mRawShadowUniform[5] * mFadeAlpha[1];
        // The fade-in width is scaled here and the fade-out width at slot 13. Light style 1 with a
        // scale of 2 uploads 100 and 30.
        mShadowUniform[6] = mRawShadowUniform[6] * mFadeWidthScale
        mShadowUniform[7] = mRawShadowUniform[7]
        mShadowUniform[8] = mRawShadowUniform[8]
        mShadowUniform[9] = mRawShadowUniform[9]
        mShadowUniform[10] = mRawShadowUniform[10]
        mShadowUniform[11] = mRawShadowUniform[11]
        mShadowUniform[12] = mRawShadowUniform[12]
        mShadowUniform[13] = mRawShadowUniform[13] * mFadeWidthScale
        mShadowUniform[14] = mRawShadowUniform[14]
        mShadowUniform[15] = mRawShadowUniform[15]
    }

    /**
     * Flushes pending values and returns the one shader instance this object owns. Callers must
     * fetch it again after setters, or the shader keeps the old uniforms.
     */
    fun getRuntimeShader() : RuntimeShader {
        flushIfDirty()
        return mShader
    }

    /**
     * Logs the current state at debug level. A set dirty flag means the matching array may differ
     * from what the shader last received.
     */
    fun dump() {
        Log.d(TAG, "ShadowEdgeShader dump:" +
                "\n  mCornerType: $mCornerType" +
                "\n  mShadowEnable: $mShadowEnable" +
                "\n  mEdgeEnable: $mEdgeEnable" +
                "\n  mIsDarkMode: $mIsDarkMode" +
                "\n  mCommonUniformDirty: $mCommonUniformDirty" +
                ", mShadowUniformDirty: $mShadowUniformDirty" +
                ", mEdgeUniformDirty: $mEdgeUniformDirty" +
                "\n  mCommonUniform: [resolution=(${mCommonUniform[0]}, ${mCommonUniform[1]})" +
                ", position=(${mCommonUniform[2]}, ${mCommonUniform[3]})" +
                ", size=(${mCommonUniform[4]}, ${mCommonUniform[5]})" +
                ", cornerRadius(lb,rb,rt,lt)=(${mCommonUniform[6]}, ${mCommonUniform[7]}, ${mCommonUniform[8]}, ${mCommonUniform[9]})" +
                ", weight=${mCommonUniform[10]}" +
                ", antiAliasing=${mCommonUniform[11]}]" +
                "\n  mShadowUniform: [" +
                "  mShadowStyle: $mShadowStyle\n" +
                "mFadeWidthScale: ${mFadeWidthScale}, mFadeAlpha: [${mFadeAlpha[0]}, ${mFadeAlpha[1]}]\n" +
                "fadeColor=(${mShadowUniform[0]}, ${mShadowUniform[1]}, ${mShadowUniform[2]})" +
                ", fadeAlpha=(${mShadowUniform[3]}, ${mShadowUniform[4]}, ${mShadowUniform[5]})" +
                ", fadeIn=${mShadowUniform[6]}" +
                ", fadeOffset=(${mShadowUniform[7]}, ${mShadowUniform[8]})" +
                ", fadeScale=(${mShadowUniform[9]}, ${mShadowUniform[10]})" +
                ", fadeInPara=(${mShadowUniform[11]}, ${mShadowUniform[12]})" +
                ", fadeOut=${mShadowUniform[13]}" +
                ", fadeOutPara=(${mShadowUniform[14]}, ${mShadowUniform[15]})]" +
                "\n  mEdgeUniform: [" +
                "  mEdgeStyle: $mEdgeStyle\n" +
                "mLineWidth: $mLineWidth, mLineAlpha: $mLineAlpha, mLineAngle: $mLineAngle" +
                "\nrectLineColor=(${mEdgeUniform[0]}, ${mEdgeUniform[1]}, ${mEdgeUniform[2]})" +
                ", rectLineNear=(${mEdgeUniform[3]}, ${mEdgeUniform[4]})" +
                ", rectLineFar=(${mEdgeUniform[5]}, ${mEdgeUniform[6]})" +
                ", rectLineAlpha=(${mEdgeUniform[7]}, ${mEdgeUniform[8]})" +
                ", rectLineFade=(${mEdgeUniform[9]}, ${mEdgeUniform[10]}, ${mEdgeUniform[11]}, ${mEdgeUniform[12]})" +
                ", angle=${mEdgeUniform[13]}" +
                ", rectLinePara=(${mEdgeUniform[14]}, ${mEdgeUniform[15]})]")
    }
}
