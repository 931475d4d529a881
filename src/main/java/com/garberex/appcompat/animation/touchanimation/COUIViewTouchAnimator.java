/*
 * Binds the touch animator to one view. It installs a touch listener that forwards events to
 * handleTouchEvent and a layout listener that reports size changes. It also registers an update
 * callback that writes the collector's scale and translation onto the view. release detaches both
 * listeners and drops the view.
 */
package com.garberex.appcompat.animation.touchanimation;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.oplus.animation.OplusAsyncAnimatorUtils;

/**
 * Touch motion animator which generates deformation/spring position/press scale feedback animations
 * based on single view.
 */
public class COUIViewTouchAnimator extends COUITouchMotionAnimator {
    private static final String TAG = "COUIViewTouchAnimator";
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);


    private final View.OnLayoutChangeListener mOnLayoutChangeListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                    onSizeChange(right - left, bottom - top);

    private final View.OnTouchListener mOnTouchListener = (v, ev) -> {
        // Returning the handled result lets the view consume the event whenever any unit handled
        // it.
        return handleTouchEvent(ev);
    };

    public COUIViewTouchAnimator(Context ctx, View target) {
        super(ctx);
        // The target is assigned before applyTo and the callback, since both use it.
        mTarget = target;
        applyTo(mTarget);
        this.addOnAnimationUpdateCallback(sink -> {
            if (mTarget != null) {
                if (!isUseRt()) {
                    mTarget.setScaleX(sink.getScaleX());
                    mTarget.setScaleY(sink.getScaleY());
                    mTarget.setTranslationX(sink.getTranslateX());
                    mTarget.setTranslationY(sink.getTranslateY());
                } else {
                    // The Rt path writes the same four values through OplusAsyncAnimatorUtils
                    // instead of the View setters.
                    OplusAsyncAnimatorUtils.setScaleX(mTarget, sink.getScaleX());
                    OplusAsyncAnimatorUtils.setScaleY(mTarget, sink.getScaleY());
                    OplusAsyncAnimatorUtils.setTranslationX(mTarget, sink.getTranslateX());
                    OplusAsyncAnimatorUtils.setTranslationY(mTarget, sink.getTranslateY());
                }
            }
            if (DEBUG) {
                Log.d(TAG, "onAnimationUpdate: getScaleX=" + sink.getScaleX()
                    + " getScaleY=" + sink.getScaleY()
                    + " getTranslateX=" + sink.getTranslateX()
                    + " getTranslateY=" + sink.getTranslateY());
            }
        });
    }

    private COUIViewTouchAnimator applyTo(View target) {
        if (target != null) {
            // Replaces any touch listener already set on the view.
            target.setOnTouchListener(mOnTouchListener);
            target.addOnLayoutChangeListener(mOnLayoutChangeListener);
        }
        return this;
    }

    @Override
    protected void release() {
        super.release();
        if (mTarget != null) {
            mTarget.setOnTouchListener(null);
            mTarget.removeOnLayoutChangeListener(mOnLayoutChangeListener);
        }
        // Cleared after the inherited release, so the update callback stops writing to the view.
        mTarget = null;
    }
}
