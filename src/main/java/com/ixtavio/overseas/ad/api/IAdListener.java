/*
 * Declares five ad event callbacks and a NONE instance that ignores them all. NONE can be passed
 * where a non-null listener is required.
 */
package com.ixtavio.overseas.ad.api;

/**
 * Events of a shown ad.
 */
public interface IAdListener {
    void onAdClick();

    void onAdExpose();

    void onAdClose();

    void onAdDismissed();

    void onAdError(int errorCode, String errorMsg);

    /**
     * A listener that does nothing.
     */
    IAdListener NONE = new IAdListener() {
        @Override
        public void onAdClick() {
        }

        @Override
        public void onAdExpose() {
        }

        @Override
        public void onAdClose() {
        }

        @Override
        public void onAdDismissed() {
        }

        @Override
        public void onAdError(int errorCode, String errorMsg) {
        }
    };
}
