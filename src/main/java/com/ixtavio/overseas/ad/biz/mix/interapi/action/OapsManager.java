/*
 * Wraps the store download SDK as a process-wide singleton. init configures the SDK with the app
 * key, secret and base package and records whether downloads are supported. startOapsDownload and
 * pause send requests by package name, while register and unregister keep a map from package name
 * to progress listeners. A single SDK listener is created by the first registration and removed
 * once the map is empty; on each SDK change it passes the status, error code and percent to that
 * package's listeners. The map and the SDK listener are changed under the class lock.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ixtavio.ad.overseas.base.utils.CheckUtils;
import com.ixtavio.overseas.ad.api.IAdEntity;
import com.ixtavio.overseas.ad.api.OapsDownloadConfig;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import app.download.DownloadConfig;
import app.download.DownloadInfo;
import app.download.DownloadListener;
import app.download.DownloadRequest;
import app.download.DownloadSdk;
import app.dispatch.ProviderHelper;
import app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OapsManager {
    /**
     * Maps each package name to the listeners waiting for its progress. It is created by the first
     * register, and unregister removes a package once its list is empty.
     */
    private Map<String, List<DownloadProgressListener>> callbacks;
    /**
     * Null until init succeeds. Every use checks for null, so start, pause, query and listener
     * calls made before init are skipped.
     */
    private DownloadSdk downloader;
    /**
     * Checked first by start, register, unregister, pause and isSupportDownload; when false, they
     * return without touching the SDK.
     */
    private static boolean isMarketSdkAvailable = true;
    /**
     * Set only by init from the SDK's support check, so it stays false if init is skipped or
     * returns no downloader.
     */
    private boolean supportDownload = false;
    /**
     * The one SDK listener shared by all packages. The first register creates it, and unregister
     * clears it once no package has listeners.
     */
    private DownloadListener listener = null;

    /**
     * start oaps download
     *
     * @param adItemData ad item data
     */
    public void startOapsDownload(IAdEntity adItemData) {
        // Exceptions are caught and logged instead of being thrown to the click path.
        try {
            String pkgName = adItemData.getPkg();
            AdLogUtils.i("OapsManager","oaps start ===> pkgName:" + pkgName +" isMarketSdkAvailable:" +isMarketSdkAvailable);
            if (!isMarketSdkAvailable) {
                return;
            }
            String mediaTransparency = adItemData.getMediaTransparency();
            mediaTransparency = mediaTransparency == null ? "" : mediaTransparency;
            String adContent = "";
            String edlUrl = adItemData.getEdlUrl();
            // Example: an edl URL ending in ?adcontent=abc adds the param adcontent=abc. With no
            // such query parameter the value is null and the param is left out. A parse failure is
            // logged and the request is still sent.
            if (!TextUtils.isEmpty(edlUrl)) {
                try {
                    adContent = Uri.parse(edlUrl).getQueryParameter("adcontent");
                } catch (Exception e) {
                    AdLogUtils.w("OapsManager","oaps start ===> get adContent.err:" + edlUrl +"," + e.getMessage() );
                }
            }

            DownloadRequest.Builder builder = DownloadRequest.builder().setPkgName(pkgName).setInstallAfterDownload(false);
            // Each optional param is added only when it is non-empty, so neither key is sent with
            // an empty value.
            if (!TextUtils.isEmpty(mediaTransparency)) {
                builder.addParam("mktEventExt", mediaTransparency);
            }
            if (!TextUtils.isEmpty(adContent)) {
                builder.addParam("adcontent", adContent);
            }
            DownloadRequest downloadRequest = builder.build();
            // The param dump runs only when ad logging is on, and any error in it is logged, so it
            // cannot stop the request.
            if (AdLogUtils.isAdLogOpen()) {
                try {
                    StringBuilder sb = new StringBuilder("params:\n");
                    Map<String, Object> params = downloadRequest.getParams();
                    for (String key : params.keySet()) {
                        sb.append(key);
                        sb.append(":");
                        sb.append(params.get(key));
                        sb.append("\n");
                    }
                     AdLogUtils.d("OapsManager","oaps start ===>"  + sb );
                } catch (Throwable throwable) {
                    AdLogUtils.w("OapsManager","oawps start.err:" + throwable.getMessage());
                }
            }

            if (downloader != null) {
                downloader.startRequest(downloadRequest);
                downloader.query(pkgName);
            }
        } catch (Exception e) {
            AdLogUtils.e("OapsManager", e);
        }

    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final OapsManager INSTANCE = new OapsManager();

        public static OapsManager getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    public static OapsManager getInstance() {
        return OapsManager.SingletonHolder.getInstance();
    }

    public void init(Context context, OapsDownloadConfig oapsDownloadConfig) {
        // A missing config, key or secret leaves downloader null and supportDownload false, so
        // later start and pause requests are skipped and isSupportDownload returns false.
        if (oapsDownloadConfig == null || TextUtils.isEmpty(oapsDownloadConfig.key) || TextUtils.isEmpty(oapsDownloadConfig.secret)) {
            if (AdLogUtils.isAdLogOpen()) {
                Log.e("OVERSEAS_AD:SDK_INIT:", "OapsManager init ===> init param error!!! OapsDownloadConfig:" + oapsDownloadConfig);
            }
            return;
        }
        long startTime = System.currentTimeMillis();
        if (isMarketSdkAvailable) {
            if (!(TextUtils.isEmpty(oapsDownloadConfig.key) || TextUtils.isEmpty(oapsDownloadConfig.secret))) {
                if (AdLogUtils.isAdLogOpen()) {
                    // SDK debug logging follows the ad log switch.
                    LogUtil.setDebug(true);
                }
                String basePkg = oapsDownloadConfig.basePkg;
                // The identity is set with the same key, secret and base package before the SDK
                // init below.
                ProviderHelper.setIdentity(oapsDownloadConfig.secret, oapsDownloadConfig.key, basePkg);
                // The base package is used as the SDK channel; type 3, caching on and the new
                // protocol off are fixed values.
                DownloadConfig downloadConfig = new DownloadConfig().setAppKey(oapsDownloadConfig.key).setAppSecret(oapsDownloadConfig.secret).setChannel(basePkg).setType(3).setCacheEnabled(true).setNewProtocol(false);
                downloader = DownloadSdk.getInstance().init(context, downloadConfig);
                // supportDownload is updated only when init returns a downloader, so a null result
                // keeps the previous value.
                if (downloader != null) {
                    boolean support = downloader.support();
                    supportDownload = support;
                }
                long endTime = System.currentTimeMillis();
                AdLogUtils.d("OapsManager", "isSupportDownload...isMarketSdkAvailable=" + isMarketSdkAvailable + ","
                        + " support = " + supportDownload + "cost time:" + (endTime - startTime));

            }

        }
    }

    /**
     * 是否支持下载
     */
    public boolean isSupportDownload(IAdEntity iAdEntity) {
        // Example: after a successful init that reports support, an ad with type code "2" and
        // store type 1 returns true, while type code "1", store type 2 or a null ad returns false.
        // Anything the entity throws is logged and read as false.
        try {
            return isMarketSdkAvailable && supportDownload && iAdEntity != null && "2".equals(iAdEntity.getTypeCode()) && iAdEntity.getStoreType() == 1 ;
        } catch (Throwable throwable) {
            AdLogUtils.w("OapsManager", "isSupportDownload...", throwable);
            return false;
        }

    }

    /**
     * 注册回调
     *
     * @param pkg                 pkg
     * @param downloadProgressListener callback
     */
    public void register(String pkg, DownloadProgressListener downloadProgressListener) {
        AdLogUtils.i("OapsManager","oaps register ===> pkgName:" + pkg + " callback:" + downloadProgressListener + " isMarketSdkAvailable:" +isMarketSdkAvailable);
        if (!isMarketSdkAvailable) {
            return;
        }
        try {
            AdLogUtils.d("OapsManager", "register..." + pkg + ", downloadInterceptor = " + downloadProgressListener);
            // Each package gets one list, which stays in the map. Registering the same listener
            // twice adds it twice, so it receives each update twice until it is unregistered
            // twice.
            synchronized (OapsManager.class) {
                if (callbacks == null) {
                    callbacks = new HashMap<>(8);
                }

                List<DownloadProgressListener> callbackList = callbacks.get(pkg);
                if (callbackList == null) {
                    callbackList = new ArrayList<>(4);
                }
                callbackList.add(downloadProgressListener);
                callbacks.put(pkg, callbackList);
            }

            synchronized (OapsManager.class) {
            // Only a register made while no SDK listener exists creates one. That listener serves
            // every package and picks the listeners by the package name in each change.
            if (listener == null) {
                listener = new DownloadListener() {
                    @Override
                    public void onChange(DownloadInfo downloadInfo) {
                        AdLogUtils.d("OapsManager", "onChange..." + (downloadInfo == null ? null : downloadInfo.toString()));
                        // The fan-out runs on whatever thread the SDK calls back on and holds the
                        // class lock, so listener code runs under that lock.
                        if (callbacks != null && downloadInfo != null) {
                            synchronized (OapsManager.class) {
                                AdLogUtils.d("OapsManager", "onChange...downloadInfo pkgName" + downloadInfo.getPkgName());
                                List<DownloadProgressListener> downloadProgressListenerList = callbacks.get(downloadInfo.getPkgName());
                                if (!CheckUtils.INSTANCE.isListEmpty(downloadProgressListenerList)) {
                                    for (DownloadProgressListener tmpDownloadProgressListener : downloadProgressListenerList) {
                                        tmpDownloadProgressListener.onProgress(downloadInfo.getStatus(), downloadInfo.getErrorCode(), downloadInfo.getPercent());
                                    }

                                }
                            }
                        }

                    }
                };
                if (downloader != null) {
                    downloader.addListener(listener);
                }
            }
            }

            // The query after registering asks the SDK for this package's current state.
            if (downloader != null) {
                downloader.query(pkg);
            }
        } catch (Throwable throwable) {
            AdLogUtils.w("OapsManager", "register...", throwable);
        }
    }

    /**
     * 反注册回调
     *
     * @param pkg          pkg
     * @param downloadProgressListener callback
     */
    public void unregister(String pkg, DownloadProgressListener downloadProgressListener) {
        AdLogUtils.i("OapsManager","oaps unRegister ===>pkg:" + pkg + " callback:" + downloadProgressListener);
        try {
            if (!isMarketSdkAvailable) {
                return;
            }

            // Removes one occurrence of the listener and drops the package key once its list is
            // empty. Example: with two listeners on one package, unregistering one leaves the
            // other; unregistering the second removes the package.
            synchronized (OapsManager.class) {
                if (callbacks != null) {
                    List<DownloadProgressListener> callbackList = callbacks.get(pkg);
                    if (!CheckUtils.INSTANCE.isListEmpty(callbackList)) {
                        callbackList.remove(downloadProgressListener);
                    }
                    if (CheckUtils.INSTANCE.isListEmpty(callbackList)) {
                        callbacks.remove(pkg);
                    }
                }
                // When no package has listeners left, the shared SDK listener is removed and
                // cleared, so the next register creates a new one.
                if(listener != null  && CheckUtils.INSTANCE.isMapEmpty(callbacks) ){
                    if (downloader != null) {
                        downloader.removeListener(listener);
                    }
                    listener = null;
                }
            }
        } catch (Exception e) {
            AdLogUtils.e("OapsManager", e);
        }
    }

    /**
     * 暂停下载
     *
     * @param pkg pkg
     */
    public void pause(String pkg) {
        // Pauses by package name only. A call before init, or while the SDK is gated off, does
        // nothing, and exceptions are logged.
        AdLogUtils.i("OapsManager","oaps pause ===> pkgName:" + pkg + " isMarketSdkAvailable:" +isMarketSdkAvailable);
        try {
            if (!isMarketSdkAvailable) {
                return;
            }
            AdLogUtils.d("OapsManager", "pause..." + pkg);
            if (downloader != null) {
                downloader.pause(pkg);
            }
        } catch (Exception e) {
            AdLogUtils.e("OapsManager", e);
        }
    }

}
