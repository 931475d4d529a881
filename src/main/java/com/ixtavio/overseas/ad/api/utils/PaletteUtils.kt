/*
 * Picks a representative colour from an AndroidX Palette and sorts swatches into black, white or
 * neither. Each swatch is tested twice: once on its HSL values and once on HSB values from
 * RGBtoHSB. Saturation and lightness or brightness are scaled to 0–100 before the isOffWhite and
 * isBlackish range checks. getBestColor drops null and black-or-white swatches and returns the one
 * with the largest population. getAllColor does the same but keeps black and white swatches.
 * HSBtoRGB and RGBtoHSB convert between packed opaque ARGB ints and 0–1 hue, saturation and
 * brightness fractions.
 */
package com.ixtavio.overseas.ad.api.utils

import android.graphics.Color
import androidx.palette.graphics.Palette
import androidx.palette.graphics.Palette.Swatch
import kotlin.math.floor

object PaletteUtils {

    /**
     * Saturation and brightness are expected as 0–1 fractions. Only the fractional part of hue is
     * used, so a hue of 1.25 behaves like 0.25.
     */
    fun HSBtoRGB(hue: Float, saturation: Float, brightness: Float): Int {
        var r = 0
        var g = 0
        var b = 0
        if (saturation == 0f) {
            // achromatic
            r = (brightness * 255.0f + 0.5f).toInt()
            g = r
            b = g
        } else {
            // Scales a 0–1 component to 0–255, rounding half up; values outside 0–1 are not
            // limited.
            fun clamp(hueParam: Float): Int = (hueParam * 255.0f + 0.5f).toInt()

            var h: Float = hue
            // Maps hue onto six sectors, 0 ≤ h < 6; for example, hue 0.25 becomes 1.5, which is
            // sector 1 with f = 0.5.
            h = (h - floor(h)) * 6.0f
            val f: Float = h - floor(h)
            val p: Float = brightness * (1.0f - saturation)
            val q: Float = brightness * (1.0f - saturation * f)
            val t: Float = brightness * (1.0f - (saturation * (1.0f - f)))
            // Worked case with hue 0.25, saturation 1 and brightness 1: p = 0 and q = 0.5, and
            // sector 1 yields r = 128, g = 255, b = 0.
            when (h.toInt()) {
                0 -> {
                    r = clamp(brightness)
                    g = clamp(t)
                    b = clamp(p)
                }

                1 -> {
                    r = clamp(q)
                    g = clamp(brightness)
                    b = clamp(p)
                }

                2 -> {
                    r = clamp(p)
                    g = clamp(brightness)
                    b = clamp(t)
                }

                3 -> {
                    r = clamp(p)
                    g = clamp(q)
                    b = clamp(brightness)
                }

                4 -> {
                    r = clamp(t)
                    g = clamp(p)
                    b = clamp(brightness)
                }

                5 -> {
                    r = clamp(brightness)
                    g = clamp(p)
                    b = clamp(q)
                }
            }
        }
        // Alpha is always 0xff; r, g and b must already lie in 0–255, or they spill into the
        // neighbouring byte.
        return (0xff shl 24) or (r shl 16) or (g shl 8) or b
    }

    /**
     * Fills hsb with hue, saturation and brightness as 0–1 fractions and returns it; a new
     * 3-element array is used when hsb is null.
     */
    fun RGBtoHSB(red: Int, green: Int, blue: Int, hsb: FloatArray?): FloatArray? {
        var hsb = hsb
        var hue: Float
        val saturation: Float
        val brightness: Float

        hsb = hsb ?: FloatArray(3)

        val cmax = maxOf(green, blue).let { maxOf(red, it) }
        val cmin = minOf(green, blue).let { minOf(red, it) }

        brightness = cmax.toFloat() / 255.0f
        // Pure black (cmax 0) gets saturation 0, so the later divisions by cmax − cmin never see
        // zero.
        saturation = if (cmax != 0) {
            (cmax - cmin).toFloat() / cmax.toFloat()
        } else {
            0f
        }
        hue = if (saturation == 0f) {
            0f
        } else {
            // Each channel's distance from the maximum, normalised by the range; the channel
            // holding the maximum gives 0.
            val redc = (cmax - red).toFloat() / (cmax.toFloat() - cmin.toFloat())
            val greenc = (cmax - green).toFloat() / (cmax.toFloat() - cmin.toFloat())
            val bluec = (cmax - blue).toFloat() / (cmax.toFloat() - cmin.toFloat())

            // Worked case with rgb (255, 128, 0): greenc ≈ 0.498 and bluec = 1, so rawHue ≈ 0.502
            // and hue ≈ 0.084, which is about 30°.
            val rawHue = if (red == cmax) {
                bluec - greenc
            } else if (green == cmax) {
                redc + 2.0f - bluec
            } else {
                greenc + 4.0f - redc
            }

            rawHue / 6.0f
        }
        // Red-led colours with more blue than green give a negative raw hue, which is wrapped back
        // into 0–1.
        if (hue < 0) {
            hue += 1.0f
        }
        hsb[0] = hue
        hsb[1] = saturation
        hsb[2] = brightness

        return hsb
    }

    private fun getHsb(swatch: Swatch): FloatArray {
        val rgb: Int = swatch.rgb
        return RGBtoHSB(Color.red(rgb), Color.green(rgb), Color.blue(rgb), FloatArray(3))!!
    }

    /**
     * Callers pass saturation and lightness or brightness on a 0–100 scale. This matches when the
     * last value is at most 5, for any saturation up to 100.
     */
    private fun isBlackish(h: Float, s: Float, v: Float): Boolean {
        return h in 0.0f..360.0f && s in 0.0f..100.0f && v in 0.0f..5.0f
    }

    /**
     * Matches when saturation is at most 5 on a 0–100 scale, whatever the lightness or brightness.
     */
    private fun isOffWhite(h: Float, s: Float, v: Float): Boolean {
        return h in 0.0f..360.0f && s in 0.0f..5.0f && v in 0.0f..100.0f
    }

    private fun isBlackAndWhite(swatch: Swatch): Boolean {
        val hsl = swatch.hsl
        //Extract the 3 HSL values and scale them
        val h: Float = hsl[0]
        val s = hsl[1] * 100
        val l = hsl[2] * 100
        if (isOffWhite(h, s, l) || isBlackish(h, s, l)) {
            return true
        }
        // If the HSL view does not match, the HSB view of the same RGB can still classify the
        // swatch.
        val hsb = getHsb(swatch)
        val rh = hsb[0] * 100
        val rs = hsb[1] * 100
        val rb = hsb[2] * 100
        return isOffWhite(rh, rs, rb) || isBlackish(rh, rs, rb)
    }

    /**
     * Sorts in place by population, largest first. A null element would throw here, so callers
     * remove nulls beforehand.
     */
    private fun swatchSort(swatchs: MutableList<Swatch?>?){
        if(swatchs != null && swatchs.size > 0){
            swatchs.sortWith { swatch1, swatch2 -> swatch2!!.population - swatch1!!.population }
        }
    }

    /**
     * 获取页面最佳颜色
     */
    fun getBestColor(palette: Palette?):Swatch?{
        var bestSwatch: Swatch? = null
        if(palette == null || palette.swatches == null || palette.swatches.size <= 0){
            return bestSwatch
        }
        // Works on a copy so removals through the iterator leave the palette's own list untouched.
        val swatchs: MutableList<Swatch?>? = ArrayList<Swatch?>(palette.swatches)
        val iterator = swatchs!!.iterator()
        while(iterator.hasNext()){
            val swatch = iterator.next()
            if(swatch == null){
                iterator.remove()
                continue
            }
            if(isBlackAndWhite(swatch)){
                iterator.remove()
            }
        }
        swatchSort(swatchs)
        // If every swatch was filtered out, for example an all-grey image, null is returned.
        if(swatchs.size > 0){
            bestSwatch = swatchs[0]
        }
        return bestSwatch
    }

    /**
     * 获取页面优先颜色
     */
    fun getAllColor(palette: Palette?):Swatch?{
        var bestSwatch: Swatch? = null
        if(palette == null || palette.swatches == null || palette.swatches.size <= 0){
            return bestSwatch
        }
        // Only null swatches are removed here; black and white swatches stay candidates.
        val swatchs: MutableList<Swatch?>? = ArrayList<Swatch?>(palette.swatches)
        val iterator = swatchs!!.iterator()
        while(iterator.hasNext()){
            val swatch = iterator.next()
            if(swatch == null){
                iterator.remove()
                continue
            }
        }
        swatchSort(swatchs)
        if(swatchs.size > 0){
            bestSwatch = swatchs[0]
        }
        return bestSwatch
    }

    /**
     * 判断输入颜色 是否为white
     */
    fun isWhite(swatch: Swatch):Boolean{
        val hsl = swatch.hsl
        // Colors no lighter than the middle of the lightness range are closer to black than white.
        if(hsl[2] <= 0.5f){
            return false
        }
        // Past the lightness check, a saturation of 5% or less makes the swatch white, tested on
        // HSL first and then on HSB.
        if(isOffWhite(hsl[0], hsl[1] * 100, hsl[2] * 100)){
            return true
        }
        val hsb = getHsb(swatch)
        return isOffWhite(hsb[0] * 100, hsb[1] * 100, hsb[2] * 100)
    }

    /**
     * 设置hsl里面 饱和度和亮度
     */
    fun getHslSpecify(swatch: Swatch,saturation:Float,light:Float):FloatArray{
        // Writes into the array returned by swatch.hsl and returns that same array; both values
        // are 0–1 fractions.
        val hsl = swatch.hsl
        hsl[1] = saturation
        hsl[2] = light
        return hsl
    }

    /**
     * 判断输入颜色 是否为black
     */
    fun isBlack(swatch: Swatch):Boolean{
        val hsl = swatch.hsl
        // Black when HSL lightness, or else HSB brightness, is at most 5%.
        if(isBlackish(hsl[0], hsl[1] * 100, hsl[2] * 100)){
            return true
        }
        val hsb = getHsb(swatch)
        return isBlackish(hsb[0] * 100, hsb[1] * 100, hsb[2] * 100)
    }
}
