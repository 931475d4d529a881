/*
 * Stand-in for Glide's CustomTarget (see com.bumptech.glide.Glide).
 */
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

public abstract class CustomTarget<Z> implements Target<Z> {
    public abstract void onLoadCleared(Drawable placeholder);
}
