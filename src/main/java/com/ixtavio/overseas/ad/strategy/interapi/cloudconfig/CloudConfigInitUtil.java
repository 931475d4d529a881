/*
 * Resolves the SDK init config for one ad channel code. The cloud config cache is tried first.
 * Only on a miss is a built-in comma-separated region list chosen by channel and wrapped in a new
 * SdkInitConfigEntity. Channels without a built-in list yield null. The result is logged, along
 * with whether it came from the cloud, but only when ad logging is enabled.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig;

import android.content.Context;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity.SdkInitConfigEntity;

public final class CloudConfigInitUtil {

    public static final CloudConfigInitUtil INSTANCE = new CloudConfigInitUtil();

    private static final String TAG = "OVERSEAS_AD:SDK_INIT:CloudConfigInitUtil";

    private CloudConfigInitUtil() {
    }

    public final SdkInitConfigEntity getSdkInitConfigEntity(Context context, int channel) {
        SdkInitConfigEntity entity = CloudConfigCacheManager.INSTANCE.getInitConfigFromCache(channel);
        // Captured before the fallback runs, so the log still reports false when a default entity
        // replaces the null. For example, a cache miss on channel 1 logs configFromCloud:false
        // next to the default entity.
        boolean configFromCloud = entity != null;
        if (entity == null) {
            // 没有云端配置时使用默认的地区列表
            String defaultRegionStr;
            // Cases use the CHANNEL_* integers from StrategyConstants. Channels 2 and 6 share one
            // list, and 5, 8 and 9 share another. Codes 0, 3, 4, 10 and 11 fall to the default
            // empty string.
            switch (channel) {
                case 1:
                    defaultRegionStr = "RU,OC,CN,US,CA,PR";
                    break;
                case 2:
                case 6:
                    defaultRegionStr = "RU,OC,CN,US,CA,PR,AT,BE,CH,CZ,DE,DK,EE,ES,FI,FR,GB,GR,HR,HU,IE,LT,LU,LV,MD,ME,MK,NL,NO,PL,PT,RO,RS,SE,SL,SK,TR,IT,BG,BA,CY,BY,UA,AL";
                    break;
                case 5:
                case 8:
                case 9:
                    defaultRegionStr = "OC,CN,US,CA,PR,AT,BE,CH,CZ,DE,DK,EE,ES,FI,FR,GB,GR,HR,HU,IE,LT,LU,LV,MD,ME,MK,NL,NO,PL,PT,RO,RS,SE,SL,SK,TR,IT,BG,BA,CY,BY,UA,AL";
                    break;
                case 7:
                    defaultRegionStr = "RU,IN,OC,CN,US,CA,PR,AT,BE,CH,CZ,DE,DK,EE,ES,FI,FR,GB,GR,HR,HU,IE,LT,LU,LV,MD,ME,MK,NL,NO,PL,PT,RO,RS,SE,SL,SK,TR,IT,BG,BA,CY,BY,UA,AL";
                    break;
                case 12:
                    defaultRegionStr = "OC,CN,US,CA,PR,TH,ID,VN,PH,MY,IN,US,CA,PR,AR,PA,BR,BO,CO,CR,HN,PE,MX,GT,CL,EC,SV,PY,VE,DO,UY,DM,IE,EE,AT,MK,BE,BA,PL,DK,DE,FR,FI,NL,ME,CZ,LT,LU,NO,PT,SE,RS,CY,SK,SI,ES,GR,HU,IT,GB,BY,BG,HR,LV,RO,MD,CH,UA,AL,PK,KZ,KH,LA,BD,MM,NP,LK,UZ,SG,JP,TW,HK,MO,AF,AZ,GE,KG,MN,TJ,TM,AU,NZ,DZ,OM,EG,BH,QA,KW,KE,LB,MA,ZA,NG,SA,TN,TR,IQ,IR,IL,JO,AE,PS,ET,LR,LY,SY,AM,YE,ZM";
                    break;
                default:
                    defaultRegionStr = "";
                    break;

            }
            // An empty list means there is no fallback, so the method returns null. For example,
            // channel 3 on a cache miss returns null, and callers must handle that.
            if (defaultRegionStr.length() > 0) {
                entity = new SdkInitConfigEntity(String.valueOf(channel),defaultRegionStr);
            }
        }

        // Checked first so the log string is only built when logging is on.
        if (AdLogUtils.isAdLogOpen()) {
            OvAdInitLogger.d(TAG,
                    "channel:" + channel + " " + Channel.Companion.fromValue(channel) + ", configFromCloud:" + configFromCloud
                            + " sdkInitConfigEntity :" + entity);
        }
        return entity;
    }

}
