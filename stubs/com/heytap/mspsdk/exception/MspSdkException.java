/*
 * Part of the MSP SDK stand-in (see MspSdk): a failure of the SDK, with its code.
 */
package com.heytap.mspsdk.exception;

public class MspSdkException extends Exception {
    private final int code;

    public MspSdkException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
