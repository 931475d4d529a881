package com.heytap.common.iinterface;

import java.util.Map;

/**
 * Callback for diagnosis results; params holds the key-value pairs to output.
 */
public interface DetectListener {
    /**
     * String diagnoseType：检测类型
     * Map<String, String> params：需要输出的key-value
     */
    void onResult(String diagnoseType, Map<String, String> params);
}
