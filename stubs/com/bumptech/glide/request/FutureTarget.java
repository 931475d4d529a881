/*
 * Stand-in for Glide's FutureTarget (see com.bumptech.glide.Glide): a load the caller waits on
 * with get().
 */
package com.bumptech.glide.request;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class FutureTarget<R> extends FutureTask<R> implements Target<R> {
    public FutureTarget(Callable<R> load) {
        super(load);
    }

    @Override
    public void onResourceReady(R resource, Transition<? super R> transition) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }
}
