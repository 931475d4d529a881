/*
 * Part of the process bridge stand-in (see BaseServiceClient): a failed remote call, with its code.
 */
package com.ixtavio.process.bridge.provider;

public class BridgeException extends Exception {
    private final int code;

    public BridgeException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
