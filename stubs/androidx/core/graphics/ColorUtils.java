/*
 * Stand-in for androidx.core.graphics.ColorUtils (served only as an Android archive): the colour
 * conversions the SDK calls.
 */
package androidx.core.graphics;

import android.graphics.Color;

public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * This stub does not check alpha, unlike androidx, which throws IllegalArgumentException for a
     * value outside 0..255; here such bits are shifted past or into the alpha byte.
     */
    public static int setAlphaComponent(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /**
     * hsl: hue 0..360, saturation and lightness 0..1.
     */
    public static int HSLToColor(float[] hsl) {
        float h = hsl[0], s = hsl[1], l = hsl[2];
        float c = (1f - Math.abs(2 * l - 1f)) * s;
        float m = l - 0.5f * c;
        float x = c * (1f - Math.abs((h / 60f % 2f) - 1f));
        int sector = (int) h / 60;
        float r, g, b;
        switch (sector) {
            case 0: r = c; g = x; b = 0; break;
            case 1: r = x; g = c; b = 0; break;
            case 2: r = 0; g = c; b = x; break;
            case 3: r = 0; g = x; b = c; break;
            case 4: r = x; g = 0; b = c; break;
            default: r = c; g = 0; b = x; break;
        }
        return Color.rgb(channel(r + m), channel(g + m), channel(b + m));
    }

    public static void colorToHSL(int color, float[] outHsl) {
        float r = Color.red(color) / 255f, g = Color.green(color) / 255f, b = Color.blue(color) / 255f;
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        float delta = max - min, l = (max + min) / 2f, h, s;
        if (delta == 0f) {
            h = s = 0f;
        } else {
            if (max == r) {
                h = ((g - b) / delta) % 6f;
            } else if (max == g) {
                h = (b - r) / delta + 2f;
            } else {
                h = (r - g) / delta + 4f;
            }
            s = delta / (1f - Math.abs(2f * l - 1f));
        }
        h = (h * 60f) % 360f;
        outHsl[0] = h < 0 ? h + 360f : h;
        outHsl[1] = Math.max(0f, Math.min(1f, s));
        outHsl[2] = Math.max(0f, Math.min(1f, l));
    }

    private static int channel(float v) {
        return Math.round(Math.max(0f, Math.min(1f, v)) * 255f);
    }
}
