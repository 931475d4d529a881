// Stand-in for the Pangle SDK: the result of a successful init.
package com.bytedance.sdk.openadsdk.api;

public class PAGMInitSuccessModel {
    private final int code;

    public PAGMInitSuccessModel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
