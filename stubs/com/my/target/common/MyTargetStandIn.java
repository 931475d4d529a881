// Stand-in for the myTarget SDK: load answers and view events shared by its ads (no ad service).
package com.my.target.common;

import android.view.View;
import com.my.target.common.models.IAdLoadingError;
import java.util.ArrayList;
import java.util.List;

/** Slot ids are numbers: a slot id of 0 or below answers no ad (code 1000). */
public final class MyTargetStandIn {
    public static final int NO_AD = 1000;

    private MyTargetStandIn() {
    }

    /** The error of a load for this slot, or null when it fills. */
    public static IAdLoadingError loadError(int slotId) {
        if (slotId > 0) {
            return null;
        }
        return new IAdLoadingError() {
            @Override
            public int getCode() {
                return NO_AD;
            }

            @Override
            public String getMessage() {
                return "No ad for slot " + slotId;
            }

            @Override
            public String toString() {
                return "IAdLoadingError{" + NO_AD + ", " + getMessage() + "}";
            }
        };
    }

    /** A view registration: impression once the view is attached, click on the clickable views. */
    public static final class Registration {
        private final List<View> clickViews = new ArrayList<>();
        private View view;
        private View.OnAttachStateChangeListener attachListener;
        private boolean impressed;

        public void register(View view, List<View> clickableViews, Runnable impression, Runnable click) {
            unregister();
            this.view = view;
            if (clickableViews != null) {
                for (View v : clickableViews) {
                    if (v != null) {
                        clickViews.add(v);
                        v.setOnClickListener(x -> click.run());
                    }
                }
            }
            if (view == null) {
                return;
            }
            Runnable once = () -> {
                if (!impressed) {
                    impressed = true;
                    impression.run();
                }
            };
            attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    once.run();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            };
            view.addOnAttachStateChangeListener(attachListener);
            if (view.isAttachedToWindow()) {
                once.run();
            }
        }

        public void unregister() {
            if (view != null && attachListener != null) {
                view.removeOnAttachStateChangeListener(attachListener);
            }
            for (View v : clickViews) {
                v.setOnClickListener(null);
            }
            clickViews.clear();
            view = null;
            attachListener = null;
        }
    }
}
