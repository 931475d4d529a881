/*
 * Decodes an image file into a Bitmap and checks a Bitmap against a minimum width and height,
 * logging each input and result at debug level. The decoded bitmap, or null, can be passed
 * straight to the size check, which treats null as too small.
 */
package com.ixtavio.ad.overseas.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ImageUtil {
    public static final ImageUtil INSTANCE = new ImageUtil();

    private static final String tag = "ImageUtil";

    private ImageUtil() {
    }

    public static final Bitmap inJustDecodeBounds(String str) {
        Bitmap bitmap;
        StringBuilder sb = new StringBuilder();
        sb.append("checkLocalImageSize ===> path:");
        sb.append(str);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Options stays at its defaults, so this decodes the full pixel data. A file that
            // can't be decoded yields null, and a thrown exception is logged and also yields null.
            bitmap = BitmapFactory.decodeFile(str, options);
        } catch (Exception e) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(sb);
            sb2.append(" err!!:");
            sb2.append(e.getMessage());
            CmnLogUtils.e(tag, sb2.toString(), e);
            bitmap = null;
        }
        StringBuilder sb3 = new StringBuilder();
        sb3.append(sb);
        sb3.append("  result:");
        sb3.append(bitmap);
        sb3.append('!');
        CmnLogUtils.d(tag, sb3.toString());
        return bitmap;
    }

    public static final boolean checkLocalImageSizeOK(Bitmap bitmap, int minWidth, int minHeight) {
        StringBuilder sb = new StringBuilder();
        sb.append("checkLocalImageSize ===> bitmap':");
        sb.append(bitmap);
        sb.append(", minWidth:");
        sb.append(minWidth);
        sb.append(", minHeight:");
        sb.append(minHeight);
        boolean result = false;
        // Both bounds are inclusive: a 720x1280 bitmap passes minimums of 720 and 1280, but one
        // 719 pixels wide fails.
        if (bitmap != null && bitmap.getWidth() >= minWidth && bitmap.getHeight() >= minHeight) {
            result = true;
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(sb);
        sb2.append("  result:");
        sb2.append(result);
        sb2.append('!');
        CmnLogUtils.d(tag, sb2.toString());
        return result;
    }
}
