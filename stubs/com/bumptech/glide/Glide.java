/*
 * Stand-in for the Glide image library (served only as an Android archive): the members the SDK
 * calls. It really loads: an http(s) url is downloaded once into the app's cache directory, a
 * local path is read as it is, and the file is handed on as a File, a Bitmap or a Drawable.
 */
package com.bumptech.glide;

import android.content.Context;
import android.view.View;

import java.io.File;

public final class Glide {

    static volatile File cacheDir;

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context.getApplicationContext());
    }

    /**
     * Downloads go to the builder's disk cache directory from now on.
     */
    public static void init(Context context, GlideBuilder builder) {
        if (builder.diskCache != null) {
            cacheDir = new File(builder.diskCache.path);
        }
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }
}
