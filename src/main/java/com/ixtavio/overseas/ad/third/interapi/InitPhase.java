/*
 * Two constants, AD_SDK_INIT and LOAD_AD_INIT, with no fields or methods.
 */
package com.ixtavio.overseas.ad.third.interapi;

public enum InitPhase {
    AD_SDK_INIT, LOAD_AD_INIT;
}
