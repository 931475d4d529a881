/*
 * Stores debug records as string-keyed values and tracks each ad channel's initialization, from
 * start through success or failure with a reason code and message.
 */
package com.ixtavio.overseas.ad.api.inspect.record;

public interface IDebugCommonInfoRecord {

    /**
     * 通用的记录，可抽样存储到表中,key 必须尽可能见名思意。推荐就是
     * 某类型模块：identifier 格式，如 Cmp：isTurnOnForceSettingCmp
     */
    void record(String key,Object value);


    String getRecord(String key);

    void recordChannelInitStart(int channelId);

    void recordChannelInitSuccess(int channelId);

    void recordChannelInit(int channelId);

    void recordChannelInitFailed(int channelId, int reason,String msg);
}
