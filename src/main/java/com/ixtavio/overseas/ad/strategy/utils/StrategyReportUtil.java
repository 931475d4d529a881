/*
 * Reports one strategy-request event. When event reporting is enabled, it builds a string map and
 * hands it to EventReportDelegate. The map holds the app id, a fixed data type and source-type
 * tag, a fresh request UUID, the cost time, whether a local strategy was hit, the SDK version, the
 * error code and an optional strategy id. Any Throwable raised while building or sending is caught
 * and logged as a warning rather than passed to the caller.
 */
package com.ixtavio.overseas.ad.strategy.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.ixtavio.ad.overseas.base.OvCmnManagerInitParams;
import com.ixtavio.ad.overseas.base.OvCmnManger;
import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate;
import com.ixtavio.ad.overseas.base.utils.AdCmnUtils;
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils;
import com.ixtavio.ad.overseas.base.utils.CmnUtils;

import java.util.Map;

public final class StrategyReportUtil {
    private static final String TAG = "StrategyReportUtil";

    public static final StrategyReportUtil INSTANCE = new StrategyReportUtil();

    private StrategyReportUtil(){
    }

    public static final void onEventReqStrategy(Context context, String stgId,String costTime, String errorCode,boolean isHitLocalStrategy){
        // Checked before the try block, so nothing is built or logged when reporting is off.
        boolean isReportEnabled = EventReportDelegate.INSTANCE.isEventReportOpen();
        if (!isReportEnabled) {
            return;
        }
        try {
            Map<String, String> message = new ArrayMap<>(8);
            OvCmnManagerInitParams initParams = OvCmnManger.Companion.getInstance().
                getInitParams();
            // A missing init params object or a null app id both become "", so the appId entry is
            // never null.
            String appId = initParams !=null? initParams.getAppId() : null;
            if (appId == null) {
                appId = "";
            }
            message.put("appId", appId);
            message.put("dataType", "mix_fr_stg_req");
            message.put("requestId", AdCmnUtils.INSTANCE.getUUID());
            message.put("costTime", costTime);
            message.put("localStrategy", String.valueOf(isHitLocalStrategy));
            message.put("sdkVersion", CmnUtils.getSdkVerName());
            // The strategy id is left out entirely when it is null or empty, rather than sent as
            // an empty value.
            if (!TextUtils.isEmpty(stgId)) {
                message.put("stgId", stgId);
            }
            message.put("errCode", errorCode);
            message.put("sttype", "1");
            CmnLogUtils.d(TAG, "recordStrategyEvent AD_STRATEGY  OVERSEAS_AD:REPORT_AD_REQ map=" + message);
            EventReportDelegate.INSTANCE.onEvent(context, message);
        } catch (Throwable exception){
            // getMessage can return null, so "" is logged in its place.
            CmnLogUtils.w(TAG, exception.getMessage() != null
                ? exception.getMessage() : "");
        }
    }
}
