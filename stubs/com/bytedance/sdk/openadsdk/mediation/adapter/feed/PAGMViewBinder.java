// Stand-in for the Pangle SDK: the views a native ad binds to.
package com.bytedance.sdk.openadsdk.mediation.adapter.feed;

import android.view.ViewGroup;

public class PAGMViewBinder {
    private final ViewGroup rootView;

    public PAGMViewBinder(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public ViewGroup getRootView() {
        return rootView;
    }
}
