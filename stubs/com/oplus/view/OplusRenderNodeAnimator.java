/*
 * Stand-in for a ROM framework API: the ROM's animator that runs a spring on a view's render
 * thread. The render thread is not rebuilt: the animator it hands out does nothing and ends at once.
 */
package com.oplus.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

public class OplusRenderNodeAnimator {

    public static Animator createRtAnimator(Object animation, View view) {
        return new AnimatorSet();
    }

    public static void animateToFinalPosition(Animator animator, float finalPosition) {
        animator.start();
    }
}
