/*
 * Stand-in for the statistics track SDK (its core, storage and upload server are not available).
 * It keeps every tracked event of an app id in memory, in order, and logs it.
 */
package com.oplus.nearx.track;

import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TrackApi {
    private static final String TAG = "TrackApi";
    private static final Map<Long, TrackApi> INSTANCES = new ConcurrentHashMap<>();
    private static volatile StaticConfig staticConfig;

    private final long appId;
    private volatile Config config;
    private final List<String[]> events = new ArrayList<>();

    private TrackApi(long appId) {
        this.appId = appId;
    }

    public static void staticInitIfUninitialized(Application application, StaticConfig config) {
        if (staticConfig == null) {
            staticConfig = config;
        }
    }

    static StaticConfig getStaticConfig() {
        return staticConfig;
    }

    public static TrackApi getInstance(long appId) {
        return INSTANCES.computeIfAbsent(appId, TrackApi::new);
    }

    public void init(Config config) {
        this.config = config;
    }

    public String getAppKey() {
        return config != null ? config.appKey : "";
    }

    public String getAppSecret() {
        return config != null ? config.appSecret : "";
    }

    /**
     * Keeps the event as {group, event name, properties JSON}.
     */
    public void track(String group, String event, JSONObject properties) {
        String json = properties != null ? properties.toString() : "{}";
        synchronized (events) {
            events.add(new String[]{group, event, json});
        }
        if (staticConfig != null && staticConfig.enableLog) {
            Log.d(TAG, "track appId=" + appId + " group=" + group + " event=" + event + " " + json);
        }
    }

    /**
     * The events tracked so far, oldest first.
     */
    public List<String[]> getTrackedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static final class StaticConfig {
        final String region;
        final boolean enableLog;

        private StaticConfig(Builder builder) {
            region = builder.region;
            enableLog = builder.enableLog;
        }

        public static final class Builder {
            private final String region;
            private boolean enableLog;

            public Builder(String region) {
                this.region = region;
            }

            public Builder enableLog(boolean enable) {
                enableLog = enable;
                return this;
            }

            public StaticConfig build() {
                return new StaticConfig(this);
            }
        }
    }

    public static final class Config {
        final String appKey;
        final String appSecret;

        private Config(Builder builder) {
            appKey = builder.appKey;
            appSecret = builder.appSecret;
        }

        public static final class Builder {
            private final String appKey;
            private final String appSecret;

            public Builder(String appKey, String appSecret) {
                this.appKey = appKey;
                this.appSecret = appSecret;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
