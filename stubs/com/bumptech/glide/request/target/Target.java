/*
 * Stand-in for Glide's Target (see com.bumptech.glide.Glide): what receives a loaded resource.
 */
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

public interface Target<R> {
    void onResourceReady(R resource, Transition<? super R> transition);

    default void onLoadFailed(Drawable errorDrawable) {
    }
}
