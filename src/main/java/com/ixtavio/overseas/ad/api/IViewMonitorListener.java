package com.ixtavio.overseas.ad.api;

/**
 * Told by ViewMonitor when the watched ad view is exposed, and whether it is covered.
 */
public interface IViewMonitorListener {
    void onExpose();

    void isViewCover(boolean isCover);
}
