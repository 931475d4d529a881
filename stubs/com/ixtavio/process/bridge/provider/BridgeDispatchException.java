/*
 * Part of the process bridge stand-in (see BaseServiceClient): the call could not reach the target.
 */
package com.ixtavio.process.bridge.provider;

public class BridgeDispatchException extends BridgeException {
    public BridgeDispatchException(String message, int code) {
        super(message, code);
    }
}
