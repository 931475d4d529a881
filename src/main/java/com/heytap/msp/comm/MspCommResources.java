/*
 * Declares an empty holder class that cannot be instantiated from outside.
 */
package com.heytap.msp.comm;

public final class MspCommResources {
    private MspCommResources() {
    }
}
