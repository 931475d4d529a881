package com.ixtavio.overseas.ad.third.interapi;

import com.ixtavio.ad.net.api.OKHttpClassCheckUtil;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;

public final class OkHttpVersionChecker {
    public static final OkHttpVersionChecker INSTANCE = new OkHttpVersionChecker();

    private OkHttpVersionChecker() {
    }

    /**
     * Catching Throwable makes linkage errors from a missing or different OkHttp return false
     * instead of crashing.
     */
    private final boolean checkOkHttp4() {
        try {
            OKHttpClassCheckUtil oKHttpClassCheckUtil = OKHttpClassCheckUtil.INSTANCE;
            oKHttpClassCheckUtil.checkClass();
            oKHttpClassCheckUtil.checkFunction();
            return true;
        } catch (Throwable throwable) {
            AdLogUtils.e("OkhttpVersionCheckHelper", "isOkHttp4ByBehavior:Throwable " + throwable.getMessage(), throwable);
            return false;
        }
    }

    /**
     * The result is not cached, so the check runs again on every call.
     */
    public final boolean isOkHttp4() {
        return checkOkHttp4();
    }
}
