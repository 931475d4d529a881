/*
 * Process-wide entry point that callers set up with init and support, then use to start, pause and
 * query downloads and to attach listeners. Each operation calls checkInitialized, builds a request
 * map from a package name, a numeric type and the stored DownloadConfig, and inserts it through
 * ProviderHelper with a callback. Queries go through DownloadDataManager, which caches results in
 * DownloadStore, where registered listeners are also kept. A receiver for package-added and
 * package-replaced broadcasts is registered with a listener and removed by removeListener.
 */
package app.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.db.callback.ResponseCallback;
import app.dispatch.DownloadStore;
import app.dispatch.MarketPackage;
import app.dispatch.PackageReceiver;
import app.dispatch.ProviderHelper;
import app.dispatch.RequestFactory;
import app.util.LogUtil;
import app.support.SupportChecker;
import app.dispatch.ContentParams;

public class DownloadSdk {

    private Context context;

    private DownloadConfig config;

    private DownloadStore listeners = null;

    private BroadcastReceiver packageReceiver = null;

    /**
     * Set only by support(). checkInitialized reads it and warns, but does not throw, when it is
     * false.
     */
    private AtomicBoolean supported = new AtomicBoolean(false);

    private DownloadSdk() {
    }

    /**
     * Throws only when init has not supplied a config. A missing support() call shows a toast in
     * debug builds and logs a warning otherwise, then lets the call go on.
     */
    private void checkInitialized() {
        if (null == config) {
            throw new IllegalStateException(
                    "You should call method init() to set a non-null DownloadConfig param.");
        }
        if (!supported.get()) {
            if (LogUtil.isDebug()) {
                Toast.makeText(context, "You need to call support() before using other functions.", Toast.LENGTH_LONG).show();
            } else {
                Log.w("oaps_sdk", "You need to call support() before using other functions.");
            }
        }
    }

    private void startDownload(String pkgName, int type) {
        checkInitialized();
        DownloadRequest.builder().setPkgName(pkgName).setState(type);
        // The state passed becomes the request type: 2 for download and 3 for pause.
        DownloadRequest request = DownloadRequest.builder().setPkgName(pkgName).setState(type).build();
        sendRequest(request, RequestFactory.createCallback(context, null));
    }

    private void sendQuery(String pkgName, int type, String query, ResponseCallback callback) {
        checkInitialized();
        Map params = RequestFactory.buildRequest(pkgName, type, query, config);
        ProviderHelper.insertRequest(context, params, callback);
    }

    private void sendRequest(DownloadRequest downloadRequest, ResponseCallback callback) {
        checkInitialized();
        ProviderHelper.insertRequest(context, RequestFactory.applyConfig(downloadRequest, config), callback);
    }

    /**
     * Reads the version code of the package named by MarketPackage; below 5300 is unsupported, so
     * 5299 gives false and 5300 gives true. If that package is not installed, a second fixed
     * package name is checked the same way. Any other exception, or a failed fallback lookup,
     * returns false.
     */
    private boolean isAppVersionSupported(Context context) {
        boolean supported = true;
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(MarketPackage.getPackageName(), 0);
            if (packageInfo.versionCode < 5300) {
                supported = false;
            }
            return supported;
        } catch (Exception e) {
            if (e instanceof PackageManager.NameNotFoundException) {
                try {
                    packageInfo = context.getPackageManager().getPackageInfo("com.heytap.market", 0);
                    if (packageInfo.versionCode < 5300) {
                        supported = false;
                    }
                    return supported;
                } catch (Exception e1) {
                    Log.e("oaps_dl", "version check: " + e.getMessage());
                }
            }
            Log.e("oaps_dl", "version check: " + e.getMessage());
            return false;
        }
    }

    public static DownloadSdk getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Must run before the other operations, which otherwise throw from checkInitialized. A null
     * config is stored as is and leaves the data manager's protocol flag untouched.
     */
    public DownloadSdk init(Context context, DownloadConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        this.listeners = DownloadStore.getInstance();
        if (this.config != null) {
            DownloadDataManager.getInstance(context).setUseNewProtocol(config.isNewProtocol());
        }
        return this;
    }

    public void download(String pkgName) {
        startDownload(pkgName, 2);
    }

    public void pause(String pkgName) {
        startDownload(pkgName, 3);
    }

    public void addListener(DownloadListener listener) {
        registerListener(listener, null);
    }

    /**
     * Adds the listener to DownloadStore, registers the package receiver once per SDK instance,
     * and sends a config-based request whose response goes through the callback wrapped by
     * RequestFactory. If receiver registration throws, the field is reset so the next call tries
     * again.
     */
    public void registerListener(DownloadListener listener, ResponseCallback callback) {
        checkInitialized();
        listeners.registerListener(listener);

        try {
            if (packageReceiver == null) {
                packageReceiver = new PackageReceiver();
                IntentFilter packageIntentFilter = new IntentFilter();
                packageIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                packageIntentFilter.addDataScheme("package");
                context.registerReceiver(packageReceiver, packageIntentFilter);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            packageReceiver = null;
        }

        ProviderHelper.insertRequest(context, RequestFactory.buildFromConfig(config), RequestFactory.createCallback(context, callback));

    }

    public void startRequest(DownloadRequest downloadRequest) {
        checkInitialized();
        sendRequest(downloadRequest, RequestFactory.createCallback(context, null));
    }

    public boolean support() {
        supported.set(true);
        checkInitialized();
        if (isAppVersionSupported(context)) {
            Map params = new HashMap();
            ContentParams.from(params)
                    .setAppKey(config.getAppKey())
                    .setAppSecret(config.getAppSecret())
                    .setScheme("oaps").setHost("mk").setPath(config.isNewProtocol() ? "/dl/v2" : "/dl/x");
            return SupportChecker.isSupported(context, ProviderHelper.buildParams(context, params));
        }
        return false;
    }

    /**
     * The data manager is both sender and callback, so the response lands in its onData type-4
     * branch and is cached into DownloadStore.
     */
    public void query(String pkgName) {
        checkInitialized();
        DownloadDataManager.getInstance(context)
                .requestData(context, pkgName, config.getAppKey(), config.getAppSecret(), config.getChannel(), DownloadDataManager.getInstance(context));
    }

    /**
     * Unregisters the receiver, then sends a type-6 request with no package or query.
     */
    public void removeListener(DownloadListener listener) {
        listeners.unregisterListener(listener);
        try {
            if (packageReceiver != null) {
                context.unregisterReceiver(packageReceiver);
                packageReceiver = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            packageReceiver = null;
        }
        sendQuery(null, 6, null, RequestFactory.createCallback(context, null));
    }

    /**
     * The instance is built when getInstance first touches this class, so class initialization
     * makes creation happen once across threads.
     */
    abstract static class SingletonHolder {
        private static DownloadSdk instance = new DownloadSdk();
    }

}
