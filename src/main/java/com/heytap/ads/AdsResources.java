/*
 * Declares an empty holder class whose private constructor blocks outside instantiation.
 */
package com.heytap.ads;

public final class AdsResources {
    private AdsResources() {
    }
}
