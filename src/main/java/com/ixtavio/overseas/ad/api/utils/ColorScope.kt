package com.ixtavio.overseas.ad.api.utils

import android.graphics.Color

/**
 * Hue ranges of a palette colour and the background colour that goes with each; the first range
 * holding the colour's hue wins.
 */
enum class ColorScope(private val fromHue: Float, private val toHue: Float, val color: String) {
    RED(0f, 20f, "#3D1212"),
    ORANGE(20f, 50f, "#3D2912"),
    YELLOW(50f, 70f, "#3D3A12"),
    GREEN(70f, 170f, "#143D12"),
    CYAN(170f, 200f, "#123A3D"),
    BLUE(200f, 260f, "#12203D"),
    PURPLE(260f, 320f, "#2E123D"),
    MAGENTA(320f, 360f, "#3D1230");

    fun findColor(color: Int): Boolean {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        return hsv[0] >= fromHue && hsv[0] <= toHue
    }
}
