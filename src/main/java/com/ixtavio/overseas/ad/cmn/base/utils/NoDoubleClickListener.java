package com.ixtavio.overseas.ad.cmn.base.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that passes a click on only when the previous one is at least
 * MIN_CLICK_DELAY_TIME ms old, so rapid repeat taps act once.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 500L;
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
