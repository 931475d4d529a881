/*
 * Declares device and environment queries (brand, model, network and storage state, carrier name)
 * plus a setter taking a string supplier.
 */
package com.heytap.common.iinterface;

import kotlin.jvm.functions.Function0;

public interface IDevice {

    String brand();

    String model();

    boolean isConnectNet();

    boolean isExternalStorageMediaMounted();

    String getCarrierName();

    String adg();

    String getUUIDHashCode();

    void setTapGlsbKey(Function0<String> block);
}
