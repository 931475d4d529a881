package com.ixtavio.overseas.ad.api.delegate;

import android.content.Context;

/**
 * Gates SDK start-up. appKey is a boxed Integer, so implementations can receive null.
 */
public interface ISdkInitConfigDelegate {

    /**
     * 是否启用 GDPR功能
     */
    boolean isGDPR();

    /**
     * 判断 SDK 是否可以初始化
     *
     * @param context 上下文
     * @param appKey  应用密钥
     * @return 如果 SDK 初始化条件满足则返回 true，否则返回 false
     */
    boolean canInit(Context context, Integer appKey, String id);
}
