/*
 * Records elapsed-realtime marks across a server bidding request and turns them into per-stage
 * millisecond durations plus the response byte size for reporting. Callers mark request start,
 * response received and thread switch start in that order, then call calculateDurations, which
 * fills the stage fields; the putExtraInfo overloads copy those fields, so calling them first
 * writes zeros. Server time comes from the caller, not from the clock.
 */
package com.bytedance.sdk.openadsdk.mediation.bidding.timing;

import android.os.SystemClock;

import java.util.Map;

import org.json.JSONObject;

import com.bytedance.sdk.openadsdk.mediation.common.log.MediationLogger;

public class ServerBiddingDurationModel {
    /**
     * Taken at construction; the baseline for both the first stage and the returned total.
     */
    private final long elapsedStart;
    private long clientStartTime; // 客户端开始请求
    private long networkTime; // 网络请求耗时， 从网络请求到结束
    private int serverTime; // 服务端请求耗时
    private long clientEndTime; // 客户端返回时间
    private long switchThreadTime; // 切换线程时间
    private int responseSize; // 返回数据大小
    private long requestStartTime; // open network start time
    private long responseTime; // open network end time
    private long threadSwitchStart; // 切换线程开始时间

    public ServerBiddingDurationModel() {
        this.elapsedStart = android.os.SystemClock.elapsedRealtime();
    }

    /**
     * open network start
     */
    public void markRequestStart() {
        this.requestStartTime = android.os.SystemClock.elapsedRealtime();
    }

    /**
     * 设置服务端请求耗时
     */
    public void setServerTime(int serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * 设置返回数据大小
     */
    public void setResponseSize(String response) {
        // Counts encoded bytes, not characters, so multi-byte text gives a larger size; a null
        // response throws here.
        this.responseSize = response.getBytes().length;
    }

    /**
     * 添加额外的相关信息到事件分析中
     *
     * @param eventInfoMap 事件分析信息
     */
    public void putExtraInfo(Map<String, Object> eventInfoMap) {
        // Any failure while putting is logged and swallowed, so keys written before it stay in the
        // map.
        try {
            eventInfoMap.put("client_start_time", clientStartTime);
            eventInfoMap.put("network_time", networkTime);
            eventInfoMap.put("server_time", serverTime);
            eventInfoMap.put("client_end_time", clientEndTime);
            eventInfoMap.put("switch_thread_time", switchThreadTime);
            eventInfoMap.put("size", responseSize);
        } catch (Throwable e) {
            MediationLogger.error("ServerBiddingDurationModel", "add extra info error", e);
        }
    }

    /**
     * 添加额外的相关信息到响应Json中
     *
     * @param jsonObject Sever bidding json
     */
    public void putExtraInfo(JSONObject jsonObject) {
        try {
            jsonObject.put("client_start_time", clientStartTime);
            jsonObject.put("network_time", networkTime);
            jsonObject.put("server_time", serverTime);
            jsonObject.put("client_end_time", clientEndTime);
            jsonObject.put("switch_thread_time", switchThreadTime);
            jsonObject.put("size", responseSize);
        } catch (Throwable e) {
            MediationLogger.error("ServerBiddingDurationModel", "add extra info error", e);
        }
    }

    /**
     * 计算各个阶段的耗时
     *
     * @return 总耗时
     */
    public long calculateDurations() {
        // This local shadows the field; the field itself receives the response-to-thread-switch
        // gap below.
        long clientEndTime = android.os.SystemClock.elapsedRealtime();
        // Example: start 1000, request 1010, response 1090, switch 1100, now 1130 gives 10, 80,
        // 10, 30 and a total of 130. A mark never set stays 0.
        this.clientStartTime = requestStartTime - elapsedStart;
        this.networkTime = responseTime - requestStartTime;
        this.clientEndTime = threadSwitchStart - responseTime;
        this.switchThreadTime = clientEndTime - threadSwitchStart;
        return clientEndTime - elapsedStart;
    }

    /**
     * 标记切换线程开始时间
     */
    public void markThreadSwitchStart() {
        // Must follow markResponseReceived so the response-to-switch stage is positive.
        threadSwitchStart = android.os.SystemClock.elapsedRealtime();
    }

    /**
     * get open network request start time.
     */
    public long getRequestStartTime() {
        return requestStartTime;
    }

    /**
     * 标记请求响应返回时间
     */
    public void markResponseReceived() {
        this.responseTime = android.os.SystemClock.elapsedRealtime();
    }
}
