/*
 * Stand-in for the Glide image library (served only as an Android archive): the members the SDK
 * calls. It really loads: an http(s) url is downloaded once into the app's cache directory, a
 * local path is read as it is, and the file is handed on as a File, a Bitmap or a Drawable.
 */
package com.bumptech.glide;

import android.content.Context;
import android.view.View;

public final class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context.getApplicationContext());
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }
}
