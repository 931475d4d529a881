/*
 * Stand-in for androidx.palette.graphics.Palette (served only as an Android archive): the most
 * common colours of a bitmap, as swatches with their populations. Colours are grouped by their
 * top four bits per channel over a sample of the pixels.
 */
package androidx.palette.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Palette {

    private final List<Swatch> swatches;

    private Palette(List<Swatch> swatches) {
        this.swatches = swatches;
    }

    public static Builder from(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    public List<Swatch> getSwatches() {
        return swatches;
    }

    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    public static final class Builder {
        private final Bitmap bitmap;
        private int maxColors = 16;

        Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Builder maximumColorCount(int colors) {
            maxColors = colors;
            return this;
        }

        /**
         * This stub returns unchanged and never filters colours, while androidx Palette drops
         * near-black, near-white and some other colours by default until clearFilters is called.
         */
        public Builder clearFilters() {
            return this;
        }

        /**
         * Each swatch here is the average of one bucket's sampled pixels, not the result of
         * androidx's median-cut quantization.
         */
        public Palette generate() {
            Map<Integer, int[]> buckets = new HashMap<>();
            int step = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 100);
            for (int y = 0; y < bitmap.getHeight(); y += step) {
                for (int x = 0; x < bitmap.getWidth(); x += step) {
                    int c = bitmap.getPixel(x, y);
                    int key = c & 0xf0f0f0;
                    int[] sum = buckets.computeIfAbsent(key, k -> new int[4]);
                    sum[0] += Color.red(c);
                    sum[1] += Color.green(c);
                    sum[2] += Color.blue(c);
                    sum[3]++;
                }
            }
            List<Swatch> swatches = new ArrayList<>();
            for (int[] sum : buckets.values()) {
                swatches.add(new Swatch(Color.rgb(sum[0] / sum[3], sum[1] / sum[3], sum[2] / sum[3]), sum[3]));
            }
            swatches.sort((a, b) -> b.population - a.population);
            return new Palette(new ArrayList<>(swatches.subList(0, Math.min(maxColors, swatches.size()))));
        }

        /**
         * Works in the background; the listener hears on the main thread.
         */
        public void generate(PaletteAsyncListener listener) {
            // This stub returns nothing, unlike androidx, which returns the AsyncTask it starts.
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                Palette palette = generate();
                main.post(() -> listener.onGenerated(palette));
            }).start();
        }
    }

    public static final class Swatch {
        private final int rgb;
        private final int population;

        public Swatch(int rgb, int population) {
            this.rgb = rgb;
            this.population = population;
        }

        public int getRgb() {
            return rgb;
        }

        public int getPopulation() {
            return population;
        }

        public float[] getHsl() {
            float[] hsl = new float[3];
            ColorUtils.colorToHSL(rgb, hsl);
            return hsl;
        }
    }
}
