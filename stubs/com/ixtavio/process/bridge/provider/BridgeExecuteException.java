/*
 * Part of the process bridge stand-in (see BaseServiceClient): the call failed in the target or
 * returned a wrong value.
 */
package com.ixtavio.process.bridge.provider;

public class BridgeExecuteException extends BridgeException {
    public BridgeExecuteException(String message, int code) {
        super(message, code);
    }
}
