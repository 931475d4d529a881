/*
 * Keeps one process-wide manager that turns provider responses into cached download state and a
 * live content observer. Responses arrive through onData, which picks a branch from the request's
 * getTimeout() value: registration types pass the cursor to handleRegisterResponse, type 4 stores
 * query rows in DownloadStore, and type 6 tears the observer down. Registration builds a
 * DownloadObserver bound to a lazily started HandlerThread and subscribes it to the URI the
 * response returns. The static lock guards both singleton creation and handler creation, and
 * useNewProtocol is copied into every request config built here.
 */
package app.download;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.callback.CursorCallback;
import app.dispatch.DownloadObserver;
import app.dispatch.DownloadStore;
import app.dispatch.ProviderHelper;
import app.dispatch.RequestFactory;
import app.util.LogUtil;
import app.params.RequestParams;
import app.request.ResultBuilder;

public class DownloadDataManager implements CursorCallback {

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile DownloadDataManager instance;

    private static final Object lock = new Object();

    public Context context = null;

    /**
     * isRegistered is true while this is non-null; unregister clears it.
     */
    private ContentObserver observer = null;

    /**
     * URI of the current registration; each registration response is compared against it so the
     * same URI is not registered again.
     */
    private String registeredUri = null;

    /**
     * Starts false and is overwritten by DownloadSdk.init from DownloadConfig.isNewProtocol.
     */
    private boolean useNewProtocol = false;

    private Handler handler = null;

    /**
     * Keeps only the application context, so the singleton does not hold on to the activity or
     * service passed in.
     */
    public DownloadDataManager(Context c) {
        this.context = c.getApplicationContext();

    }

    /**
     * Drops the existing registration before a replacement is made, so only the newest observer
     * from this manager stays registered; the new observer runs on the handler thread.
     */
    private ContentObserver createObserver(String pkg, final String appKey, final String channel) {
        if (isRegistered()) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
        return new DownloadObserver(this, getHandler(), pkg, appKey, channel);
    }

    /**
     * Reads the response code and result from the cursor and registers only when the code is 1 and
     * the result is a String. Because && binds tighter than ||, the inner test is (non-empty and
     * different from registeredUri) or no observer yet. So a response repeating the current URI
     * while an observer exists does nothing and returns false. Returns true only after
     * registerContentObserver succeeds; the callers in onData ignore the result.
     */
    private boolean handleRegisterResponse(RequestParams requestParams, Cursor cursor) {
        List cursorData = ProviderHelper.cursorToList(cursor);
        Map data = ProviderHelper.listToMap(cursorData);
        ResultBuilder response = ResultBuilder.of(data);
        LogUtil.log("oaps_sdk_download",
                "req: " + requestParams.getTimeout() + " resp:" + response.getCode() + "_"
                        + response.getResult());
        if (1 == response.getCode()) {
            Object uriObj = response.getResult();
            if (uriObj != null && uriObj instanceof String) {
                String uri = (String) uriObj;
                LogUtil.log("oaps_sdk_download",
                        "register: " + uri + " from: " + requestParams.getTimeout());
                if (!TextUtils.isEmpty(uri) && !uri.equals(registeredUri) || observer == null) {
                    observer = createObserver(requestParams.getPkgName(), requestParams.getAppKey(), requestParams.getChannel());
                    try {
                        registeredUri = uri;
                        // The true flag also delivers changes to URIs below this one.
                        context.getContentResolver()
                                .registerContentObserver(Uri.parse(uri), true, observer);
                        return true;
                    } catch (Throwable t) {
                        t.printStackTrace();
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Lazily starts a dedicated looper thread, named with hashCode to tell instances apart.
     * unregister quits it and clears the field, so the next call here starts a fresh thread.
     */
    private Handler getHandler() {
        if (handler == null) {
            synchronized (lock) {
                if (handler == null) {
                    HandlerThread thread = new HandlerThread("oaps_download" + hashCode());
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
        return handler;
    }

    /**
     * Does nothing unless an observer exists. handler is non-null here because creating the
     * observer called getHandler.
     */
    private void unregister() {
        if (isRegistered()) {
            registeredUri = null;
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;

            handler.getLooper().quit();
            handler = null;
        }
    }

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context is passed.
     */
    public static DownloadDataManager getInstance(Context c) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DownloadDataManager(c);
                }
            }
        }
        return instance;
    }

    @Override
    public void onData(Map params, Cursor cursor) {
        RequestParams requestParams = RequestParams.create(params);
        switch (requestParams.getTimeout()) {
            case 1:
            case 2:
            case 3:
            case 7:
                handleRegisterResponse(requestParams, cursor);
                break;

            case 4:
                String query = requestParams.getQuery();
                if (LogUtil.isDebug()) {
                    LogUtil.log("oaps_sdk_download", "query: " + query);
                }
                cacheResult(query, cursor);
                break;

            case 5:
                handleRegisterResponse(requestParams, cursor);
                break;

            case 6:
                LogUtil.log("oaps_sdk_download", "unregister: ");
                unregister();
                break;
        }
    }

    /**
     * Synchronous type-4 query; returns null without querying when the context is null or the key
     * or secret is empty.
     */
    public Cursor queryCursor(Context c, String pkgName, final String appKey, final String appSecret, final String channel) {
        if (c != null && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {

            DownloadConfig downloadConfig = new DownloadConfig().setAppKey(appKey).setAppSecret(appSecret).setChannel(channel).setNewProtocol(useNewProtocol);
            Map requestParams = RequestFactory.buildSimpleRequest(pkgName, 4, downloadConfig);
            return ProviderHelper.queryAndLog(c, requestParams);
        }
        return null;
    }

    /**
     * Returns null for a null cursor. Otherwise the rows are copied out before the cursor is
     * closed, and parsing reads that copied list. An empty pkgName caches every parsed entry
     * through cacheMap. A non-empty one caches only the entry under that key: pkgName "a" with
     * parsed keys a and b stores only a. The whole parsed map is returned either way.
     */
    public Map cacheResult(String pkgName, Cursor cursor) {
        if (null == cursor) {
            return null;
        }
        List cursorData = ProviderHelper.cursorToList(cursor);

        try {
            // Close failures are printed and ignored, so parsing still runs.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        Map parsedData = RequestFactory.parseList(cursorData);
        if (TextUtils.isEmpty(pkgName)) {
            cacheMap(parsedData);
        } else {
            cacheDownloadInfo(pkgName, parsedData != null ? (DownloadInfo) parsedData.get(pkgName) : null);
        }

        return parsedData;
    }

    /**
     * Asynchronous counterpart of queryCursor: the response reaches cursorCallback rather than
     * being returned. With a missing context, key or secret nothing is inserted; the callback, if
     * any, is called at once with a cursor built from the request map.
     */
    protected void requestData(final Context c, String pkgName, final String appKey,
                               final String appSecret, final String channel, final CursorCallback cursorCallback) {
        DownloadConfig downloadConfig = new DownloadConfig().setAppKey(appKey).setAppSecret(appSecret).setChannel(channel).setNewProtocol(useNewProtocol);
        Map requestParams = RequestFactory.buildSimpleRequest(pkgName, 4, downloadConfig);

        if (c == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            ResultBuilder.of(new HashMap()).setCode(-8)
                    .setMessage("error: key: " + appKey + " secret: " + appSecret + "");
            if (cursorCallback != null) {
                cursorCallback.onData(requestParams, ProviderHelper.mapToCursor(requestParams));
            }
            return;
        }

        ProviderHelper.insertRequest(c,
                RequestFactory.buildSimpleRequest(pkgName, 4, downloadConfig),
                cursorCallback);
    }

    /**
     * A null info, as when the package is absent from the response, is logged in debug builds but
     * not stored.
     */
    protected void cacheDownloadInfo(String pkgName, DownloadInfo info) {
        if (LogUtil.isDebug()) {
            LogUtil.log("oaps_sdk_download",
                    "cache: " + pkgName + "_" + (info == null ? null : info.toString()));
        }
        if (info != null) {
            DownloadStore.getInstance().update(pkgName, info);
        }
    }

    /**
     * Splits entries by whether DownloadStore already holds the key. With stored {a} and parsed
     * {a, b}, a goes to updateData and b to insertData. Updates are applied before inserts, and an
     * empty parsed map still passes two empty maps to the store. A null map is ignored.
     */
    protected void cacheMap(Map<String, DownloadInfo> parsedData) {
        if (parsedData != null) {
            for (Map.Entry<String, DownloadInfo> entry : parsedData.entrySet()) {
                if (LogUtil.isDebug()) {
                    LogUtil.log("oaps_sdk_download",
                            "map cache: " + entry.getKey() + "_" + (entry.getValue() == null ? null : entry.getValue().toString()));
                }
            }

            Map<String, DownloadInfo> cachedData = DownloadStore.getInstance().getAll();
            Map<String, DownloadInfo> insertData = new HashMap<>();
            Map<String, DownloadInfo> updateData = new HashMap<>();
            if (parsedData.size() > 0) {
                for (final String key : parsedData.keySet()) {
                    if (cachedData != null && cachedData.containsKey(key)) {
                        updateData.put(key, parsedData.get(key));
                    } else {
                        insertData.put(key, parsedData.get(key));
                    }
                }
            }
            DownloadStore.getInstance().updateAll(updateData);
            DownloadStore.getInstance().insertAll(insertData);
        }
    }


    protected boolean isRegistered() {
        return observer != null;
    }

    /**
     * Affects only configs built after the call; an existing registration is left as it is.
     */
    public void setUseNewProtocol(boolean useNewProtocol) {
        this.useNewProtocol = useNewProtocol;
    }

}
