/*
 * Renders a rounded rectangle as an AGSL runtime shader, filled with an inner shadow and a stroke
 * whose alpha varies around the outline. main turns each fragment into rectangle-centred
 * coordinates with y flipped against the height in u_commonArray, then picks the corner radius for
 * that quadrant: indices 6 and 7 apply where pos.y is negative and 9 and 8 where it is zero or
 * positive, with the left value first. One signed distance d is computed and shared:
 * blendShadowColor layers fade-in and fade-out shadow alpha from u_shadowArray, then blendEdge
 * adds near and far stroke bands from u_edgeArray. The result is scaled by anti-aliased coverage.
 */
package com.garberex.appcompat.shadowedge.agsl

/**
 * Holds only compile-time constants and no state. Inside the source, u_conerType picks the corner
 * model. 0 is a circular arc, and 1 is a cubic Bezier arc solved by ten clamped Newton steps. 2
 * blends a capsule and an Lp-norm rounded box by weight: weight ≥ 2 uses weight as the exponent,
 * weights from 1.005 up to 2 mix both, and lower weights give the pure capsule. 3 is a squircle
 * whose exponent shifts with the angle from the 45° diagonal. The shadow and edge passes call the
 * same model, so editing one branch changes fill, shadow and stroke together.
 */
object ShadowEdge {
    /**
     * Fixed label kept beside the shader text. The source itself never refers to it.
     */
    const val NAME = "ShadowStroke"
    /**
     * Uniform layout the host must match. u_commonArray holds canvas width and height at 0–1, the
     * rectangle offset at 2–3, the full size at 4–5 (halved before use), corner radii at 6–9 and
     * weight at 10. The shadow and edge arrays each hold 16 floats read by fixed index, and
     * u_shadow or u_edge above 0.5 enables that pass. Coverage is 1 − smoothstep(−1, 1, d): d = −1
     * gives full coverage, d = 0 gives 0.5, and d ≥ 1 returns transparent early. A u_conerType
     * outside 0–3 leaves d at 0, so every pixel is half covered.
     */
    const val AGSL_SOURCE = """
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
        
        //张三版平滑圆角算法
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
}
