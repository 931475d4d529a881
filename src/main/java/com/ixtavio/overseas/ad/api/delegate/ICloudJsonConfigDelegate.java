package com.ixtavio.overseas.ad.api.delegate;

/**
 * 云端 Json配置代理接口
 * 用于从云端Json配置文件中获取相关配置
 *
 */
public interface ICloudJsonConfigDelegate {

    /**
     * 获取追踪重试间隔时间
     *
     * @return 追踪重试间隔
     */
    int getRetryTrackTimeInterval();

    /**
     * 判断是否忽略点击动作控制
     *
     * @return 如果需要忽略点击动作控制则返回 true，否则返回 false
     */
    boolean ignoreClickActionControl();

    /**
     * 是否启用申请欧洲 AAID
     *
     * @return 如果需要要申请欧洲 AAID 则返回 true，否则返回 false
     */
    boolean openEuropeanAdTracking();

    /**
     * 是否启用 TC 字符串区域解析
     *
     * @param tcString TC 字符串
     * @return 如果需要启用 TC 字符串区域解析则返回 true，否则返回 false
     */
    boolean enableTCStringRegionParsing(String tcString);

    /**
     * Whether the cloud config lets the debug assistant in; it has no such switch, so it does not.
     */
    default boolean checkAdAssistantEnable() {
        return false;
    }

}
