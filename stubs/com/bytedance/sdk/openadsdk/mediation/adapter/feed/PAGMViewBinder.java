// Stand-in for the Pangle SDK: the views a native ad binds to.
package com.bytedance.sdk.openadsdk.mediation.adapter.feed;

public class PAGMViewBinder {
}
