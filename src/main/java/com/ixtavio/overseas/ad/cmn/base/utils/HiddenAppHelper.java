/*
 * Keeps a per-user set of package names that the system's privacy settings mark as hidden, so
 * callers can ask isAppHidden about a package and user. init does its work once on an IO thread.
 * On SDK Q and below it reads a switch row and the privacy-protect table from a content provider,
 * then registers content observers that read them again on change. Above Q it asks the access
 * control manager for "type_hide" apps and registers a binder observer that adds or removes single
 * entries. Every path writes the shared mHiddenAppMaps, and release unregisters the observers,
 * empties the map and drops the singleton.
 */
package com.ixtavio.overseas.ad.cmn.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.UserHandle;
import android.text.TextUtils;

import com.oplus.app.IOplusAccessControlObserver;
import com.oplus.app.OPlusAccessControlManager;
import com.oplus.app.OplusAccessControlInfo;
import com.ixtavio.acs.st.utils.ThreadPoolTool;
import com.ixtavio.ad.overseas.base.utils.ColorOsUtil;
import com.ixtavio.ad.overseas.base.utils.ContextHelper;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 适配Android Q、R 匣子设置隐藏某些应用的helper
 */
public class HiddenAppHelper {
    private final static String TAG = "OVERSEAS_AD:AD_LOADER:HiddenAppHelper";
    /**
     * A protect_type value equal to this marks a row as hidden; parsePrivacyProtectDB folds every
     * other value to 0.
     */
    private final static int VALUE_HIDDEN = 1;
    private static final String COLUMN_PKG_NAME = "pkg_name";
    private static final String COLUMN_PROTECT_TYPE = "protect_type";
    private static final String TABLE_PRIVACY_PROTECT = "pp_privacy_protect";
    private static final String TABLE_SETTINGS = "settings";
    private static final String COLUMN_SETTINGS_KEY = "key";
    private static final String COLUMN_SETTINGS_VALUE = "value";
    /**
     * The switch counts as on only when the settings value is exactly this string; a null or any
     * other value means off.
     */
    private final static String VALUE_ENABLE = "1";
    private static final Uri SAFE_AUTHORITY_URI = Uri.parse("content://com.color.provider.SafeProvider");
    /**
     * Both table URIs hang off the same authority, and watchPrivacyDB registers observers on each
     * with descendants included.
     */
    private static final Uri URI_SAFE_SETTINGS = Uri.withAppendedPath(SAFE_AUTHORITY_URI,
            TABLE_SETTINGS);
    private static final Uri URI_PRIVACY_PROTECT = Uri.withAppendedPath(SAFE_AUTHORITY_URI,
            TABLE_PRIVACY_PROTECT);

    private final Context mContext;
    private static volatile HiddenAppHelper sInstance;
    private Handler mainThreadHandler;

    private static volatile UserHandle sCachedUserHandle = null;

    /**
     * 关键数据：隐藏应用列表
     */
    private final ConcurrentHashMap<UserHandle, Set<String>> mHiddenAppMaps = new ConcurrentHashMap<>();
    /**
     * Volatile so that isAppHidden and the fast path in init see the flag without locking; the
     * worker sets it inside synchronized(this), so two concurrent init calls run the setup only
     * once.
     */
    private volatile boolean hasInit = false;

    /**
     * Created only on the path above Q, so it stays null on Q and below.
     */
    private IOplusAccessControlObserver observerForR = null;
        /**
     * 动态监听 隐私保护开关的值，值有变化时更新 "隐藏应用"的列表
     */
    private ContentObserver mSwitchValueObserver = new ContentObserver(mainThreadHandler) {
        @Override
        public void onChange(boolean selfChange) {
            // A switch change passes true so updateForQ rereads the switch first and either
            // reparses the table or empties the map.
            updateForQ(true);
        }
    };
    /**
     * 动态监听 隐私保护应用名单的变化，有变化时更新 "隐藏应用"的列表
     */
    private ContentObserver mPrivacyDbObserver = new ContentObserver(mainThreadHandler) {
        @Override
        public void onChange(boolean selfChange) {
            // A change to the protected-app table passes false, which reparses the table without
            // checking the switch.
            updateForQ(false);
        }
    };

    private HiddenAppHelper() {
        // Holds the application context, so the singleton does not keep an activity or service
        // alive.
        mContext = ContextHelper.getAppContext();
        mainThreadHandler = new Handler();
    }

    /**
     * Double-checked singleton; sInstance is volatile, so a thread that skips the lock still sees
     * a fully built instance.
     */
    public static HiddenAppHelper getInstance() {
        if (sInstance == null) {
            synchronized (HiddenAppHelper.class) {
                if (sInstance == null) {
                    sInstance = new HiddenAppHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only release calls this; the next getInstance then builds a new helper with hasInit false.
     */
    private static synchronized void clearInstance() {
        sInstance = null;
    }

    /**
     * Null handles or package names are ignored, and a user's set is created on its first entry;
     * failures are logged and swallowed so observer callbacks never throw.
     */
    private void addHiddenApp(UserHandle handle, String pkgName) {
        try {
            if (handle == null || pkgName == null) {
                return;
            }
            Set<String> hiddenApps = mHiddenAppMaps.get(handle);
            if (hiddenApps == null) {
                hiddenApps = new HashSet<>();
                mHiddenAppMaps.put(handle, hiddenApps);
            }
            hiddenApps.add(pkgName);
        } catch (Throwable t) {
            AdLogUtils.e(TAG, "addHiddenApp: ", t);
        }
    }

    private void clear() {
        try {
            mHiddenAppMaps.clear();
        } catch (Throwable t) {
            AdLogUtils.e(TAG, "clear: ", t);
        }
    }

    private void createObserverForR() {
        // Binder callbacks from the access control manager: the encrypt callbacks only log, while
        // the hide callbacks keep mHiddenAppMaps in step.
        observerForR = new IOplusAccessControlObserver.Stub() {
            @Override
            public void onEncryptEnableChange(boolean enabled) {
                AdLogUtils.d(TAG, "onEncryptEnableChange");
            }

            @Override
            public void onEncryptStateChange(OplusAccessControlInfo info) {
                AdLogUtils.d(TAG, "onEncryptStateChange: " + info.mName);

            }

            @Override
            public void onHideEnableChange(boolean selfChange) {
                AdLogUtils.d(TAG, "onHideEnableChange: " + selfChange);
                // Turning hiding on reloads the whole list, because per-app events may not have
                // arrived for apps hidden earlier; turning it off empties every user's set.
                if (selfChange) {
                    queryHideAppForR();
                } else {
                    clear();
                }
            }

            @Override
            public void onHideStateChange(OplusAccessControlInfo info) {
                AdLogUtils.d(TAG, "onHideStateChange");
                if (info.isHideIcon) {
                    // The user comes from info.userId, so one event touches only that user's set;
                    // for example, isHideIcon false removes info.mName from that set alone.
                    addHiddenApp(UserHandle.of(info.userId), info.mName);
                } else {
                    removeHiddenApp(UserHandle.of(info.userId), info.mName);
                }
            }

        };

    }

    /**
     * Caches the first non-null handle from Process.myUserHandle; a null result or an exception is
     * not cached, so the next call tries again.
     */
    public static UserHandle getCurrentUserHandle() {
        if(sCachedUserHandle != null){
            return sCachedUserHandle;
        }
        synchronized (HiddenAppHelper.class) {
            // 双重检查（Double-Checked Locking）
            if (sCachedUserHandle != null) {
                return sCachedUserHandle;
            }

            try {
                UserHandle handle = android.os.Process.myUserHandle();
                if (handle != null) {
                    sCachedUserHandle = handle;
                    return handle;
                } else {
                    AdLogUtils.w(TAG, "Process.myUserHandle() returned null");
                    return null;
                }
            } catch (Throwable t) {
                AdLogUtils.e(TAG, "Process.myUserHandle() exception: ", t);
                return null;
            }
        }
    }


    /**
     * 解析隐私保护名单数据表
     */
    private void parsePrivacyProtectDB(Context context) {
        // Rebuilds the map from the whole privacy-protect table. mAllowList gathers every
        // non-empty package, but only mTemList, the hidden ones, is stored.
        Uri uri = URI_PRIVACY_PROTECT;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        Set<String> mAllowList = new HashSet<>();
        Set<String> mTemList = new HashSet<>();
        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Set once protect_type is missing (getColumnIndexOrThrow throws
                // IllegalArgumentException), so later rows skip the lookup and count as not
                // hidden.
                boolean isBlockForTest = false;
                while (cursor.moveToNext()) {
                    int whiteOrBlack = 0;
                    String pkgName = cursor.getString(cursor.getColumnIndex(COLUMN_PKG_NAME));
                    if (!isBlockForTest) {
                        try {
                            whiteOrBlack = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_PROTECT_TYPE));
                            if (whiteOrBlack != VALUE_HIDDEN) {
                                whiteOrBlack = 0;
                            }
                        } catch (IllegalArgumentException e) {
                            AdLogUtils.e(TAG, "IllegalArgumentException: " + e.getMessage());
                            whiteOrBlack = 0;
                            isBlockForTest = true;
                        }
                    }

                    // Example: rows (a,1), (b,2), (c,1) with empty names skipped give mTemList {a,
                    // c}; b is stored as 0.
                    if (!TextUtils.isEmpty(pkgName)) {
                        mAllowList.add(pkgName);
                        if (whiteOrBlack == 1) {
                            mTemList.add(pkgName);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // A failed query is only logged, and the code below still replaces the map with
            // whatever rows were read before the failure.
            AdLogUtils.e(TAG, "parsePrivacyProtectDB: " + Arrays.toString(throwable.getStackTrace()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            // Replaces all old data with a single entry for the current user; the stored set is
            // mTemList itself.
            mHiddenAppMaps.clear(); // 先清空旧数据
            UserHandle currentUser = android.os.Process.myUserHandle();
            if (currentUser != null) {
                mHiddenAppMaps.put(currentUser, mTemList);
                AdLogUtils.d(TAG, String.format("Hidden:map: %s", mTemList));
            } else {
                AdLogUtils.e(TAG, "Process.myUserHandle() returned null");
            }
        } catch (Throwable e) {
            AdLogUtils.e(TAG, "update mHiddenAppMaps failed: " + Arrays.toString(e.getStackTrace()));
            try {
                mHiddenAppMaps.clear();
            } catch (Exception ex) {
                AdLogUtils.e(TAG, "clear mHiddenAppMaps failed: " + ex.getMessage(), ex);
            }
        }
    }

    /**
     * Clears first, then fills the map from two manager queries; if a query throws, the map is
     * left empty or partly filled.
     */
    private void queryHideAppForR() {
        try {
            mHiddenAppMaps.clear();

            Map<String, OplusAccessControlInfo> currentHideMap = OPlusAccessControlManager.getInstance().getAccessControlAppsInfo(
                    "type_hide", OPlusAccessControlManager.USER_CURRENT);
            Map<String, OplusAccessControlInfo> hideMap = OPlusAccessControlManager.getInstance().getAccessControlAppsInfo(
                    "type_hide", 999);
            int currentHideSize = currentHideMap != null ? currentHideMap.size() : 0;
            int hideMapSize = hideMap != null ? hideMap.size() : 0;

            AdLogUtils.d(TAG, String.format("queryHideAppForR: currentHideMap size=%d, hideMap size=%d",
                    currentHideSize, hideMapSize));

            UserHandle currentHandle = getCurrentUserHandle();
            UserHandle appMainHandle = UserHandle.of(999);

            if (currentHideMap != null) {
                Set<String> keys = currentHideMap.keySet();
                // Copies the key sets into new HashSets so that later observer adds and removes
                // change the helper's own sets.
                mHiddenAppMaps.put(currentHandle, keys != null ? new HashSet<>(keys) : new HashSet<>());
            }

            if (hideMap != null) {
                // The second result is stored only under a different handle, so it never
                // overwrites the current-user entry.
                if (!currentHandle.equals(appMainHandle)) {
                    Set<String> keys = hideMap.keySet();
                    mHiddenAppMaps.put(appMainHandle, keys != null ? new HashSet<>(keys) : new HashSet<>());
                }
            }
        } catch (Throwable t) {
            AdLogUtils.e(TAG, "queryHideAppForR: " + Arrays.toString(t.getStackTrace()));
        }

    }

    /**
     * 读取隐私保护开关的值
     */
    private boolean queryPrivacyProtectSwitch(Context context) {
        // Selects the value column where key equals the privacy-protect table name and checks only
        // the first row; no row, a null cursor or an exception all give false.
        Uri uri = URI_SAFE_SETTINGS;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        String[] projection = new String[]{COLUMN_SETTINGS_VALUE};
        String selection = COLUMN_SETTINGS_KEY + " =? ";
        String[] selectionArgs = new String[]{TABLE_PRIVACY_PROTECT};
        boolean mPrivacyProtect = false;
        try {
            cursor = resolver.query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                String value = cursor.getString(cursor.getColumnIndex(COLUMN_SETTINGS_VALUE));
                if (TextUtils.equals(value, VALUE_ENABLE)) {
                    mPrivacyProtect = true;
                }
            }
        } catch (Throwable e) {
            AdLogUtils.e(TAG, "queryPrivacyProtectSwitch: " + Arrays.toString(e.getStackTrace()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mPrivacyProtect;
    }

    /**
     * Missing or empty sets return early, so a remove never creates an entry for a user.
     */
    private void removeHiddenApp(UserHandle handle, String pkgName) {
        try {
            if (handle == null || pkgName == null) {
                return;
            }
            Set<String> hiddenApps = mHiddenAppMaps.get(handle);
            if (hiddenApps == null || hiddenApps.isEmpty()) {
                return;
            }
            hiddenApps.remove(pkgName);
        } catch (Throwable t) {
            AdLogUtils.e(TAG, "removeHiddenApp: ", t);
        }
    }

    /**
     * Unregisters both observers in one try, so an error on the first skips the second, and it is
     * only logged.
     */
    private void unwatchPrivacyDB() {
        ContentResolver resolver = mContext.getContentResolver();
        try {
            resolver.unregisterContentObserver(mSwitchValueObserver);
            resolver.unregisterContentObserver(mPrivacyDbObserver);
        } catch (Throwable throwable) {
            AdLogUtils.w(TAG, "unregisterContentObserver failed: " + Arrays.toString(throwable.getStackTrace()));
        }
    }

    private void updateForQ(boolean isSwitch) {
        // Runs on the IO pool so the provider queries stay off the observer handler's thread.
        ThreadPoolTool.executeIOTask(() -> {
            try {
                Context context = mContext;
                if (isSwitch) {
                    if (queryPrivacyProtectSwitch(context)) {
                        parsePrivacyProtectDB(context);
                    } else {
                        clear();
                    }
                } else {
                    parsePrivacyProtectDB(context);
                }
            } catch (Throwable t) {
                AdLogUtils.e(TAG, "updateForQ: " + Arrays.toString(t.getStackTrace()));
            }
        });
        
    }

    /**
     * Returns false if either registration throws; the first observer may already be registered by
     * then.
     */
    private boolean watchPrivacyDB() {
        boolean success = true;
        ContentResolver resolver = mContext.getContentResolver();
        try {
            resolver.registerContentObserver(URI_SAFE_SETTINGS, true, mSwitchValueObserver);
            resolver.registerContentObserver(URI_PRIVACY_PROTECT, true, mPrivacyDbObserver);
        } catch (Throwable throwable) {
            success = false;
            AdLogUtils.e(TAG, "registerContentObserver failed: " + Arrays.toString(throwable.getStackTrace()));
        }
        return success;
    }

    public void init() {
        // A fast path only; the real guard is the synchronized check inside the worker, since
        // several calls can queue tasks before any of them runs.
        if (!hasInit) {
            AdLogUtils.d(TAG, "init helper");
                long start = System.currentTimeMillis();
            ThreadPoolTool.executeIOTask(() -> {
                // The device check runs before the flag is claimed, so on unsupported devices
                // hasInit stays false and isAppHidden keeps returning false.
                if (!ColorOsUtil.isColorOS()) {
                    AdLogUtils.w(TAG, "Api only supported on ColorOS");
                    return;
                }

                synchronized (this) {
                    if (hasInit) {
                        AdLogUtils.d(TAG, "HiddenAppHelper already initialized, skip");
                        return;
                    }
                    hasInit = true;
                }
                try {
                    int sdk = Build.VERSION.SDK_INT;
                    long start2 = System.currentTimeMillis();
                    // On Q and below the table is read only if the switch is on, but the observers
                    // are registered either way so that a later switch change is seen.
                    if (sdk <= Build.VERSION_CODES.Q) {
                    if (queryPrivacyProtectSwitch(mContext)) {
                        parsePrivacyProtectDB(mContext);
                    }
                    // If registration fails the task returns early with hasInit already true, so
                    // the snapshot read above is still served.
                    if (!watchPrivacyDB()) {
                        return;
                    }
                } else {
                    // Loads the current list before registering, so later per-app events change a
                    // filled map.
                    queryHideAppForR();
                    createObserverForR();
                    OPlusAccessControlManager.getInstance().registerAccessControlObserver("type_hide", observerForR);

                }
                    long end = System.currentTimeMillis();
                // start2 times only the platform step, while start also counts the time spent
                // waiting in the IO queue.
                long cost = end - start2;


                    AdLogUtils.d(TAG, " Android " + (sdk <= 29 ? "Q" : "R+") + "；HiddenAppHelper init step cost: " + cost + "ms； init total cost: " + (System.currentTimeMillis() - start) + "ms");

                } catch (Throwable throwable) {
                    AdLogUtils.e(TAG, "init failed: " + Arrays.toString(throwable.getStackTrace()));
                    synchronized (this) {
                        // Resetting the flag after a throw lets a later init call try the setup
                        // again.
                        hasInit = false;
                    }
                    return;
                }

                hasInit = true;

            });

        }

    }

    /**
     * Returns true only after init has claimed the flag and the exact package is in that user's
     * set; every other case, including errors, gives false.
     */
    public boolean isAppHidden(String pkgName, UserHandle userHandle) {
        try {
            if (!hasInit) {
                AdLogUtils.w(TAG, "hasn't init yet...");
                return false;
            }
            if (userHandle == null || pkgName == null) {
                return false;
            }
            // The lookup uses no lock, relying on ConcurrentHashMap for the map; the user handle
            // must equal a stored key, such as the one from Process.myUserHandle.
            Set<String> hiddenApps = mHiddenAppMaps.get(userHandle);
            if (hiddenApps == null || hiddenApps.isEmpty()) {
                return false;
            }
            if (hiddenApps.contains(pkgName)) {
                return true;
            }
        } catch (Throwable t) {
            AdLogUtils.e(TAG, "isAppHidden: ", t);
        }
        return false;
    }

    /**
     * 释放资源，无用的时候调用
     */
    public void release() {
        try {
            // Undoes the registration for this SDK level: content observers on Q and below,
            // manager observers above.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                unwatchPrivacyDB();
            } else {
                OPlusAccessControlManager.getInstance().unregisterAccessControlObserver("type_encrypt", observerForR);
                OPlusAccessControlManager.getInstance().unregisterAccessControlObserver("type_hide", observerForR);
            }
            // Empties the map before dropping the singleton, so a caller still holding this
            // instance gets false from isAppHidden, since hasInit stays true.
            clear();
            clearInstance();
        } catch (Throwable throwable) {
            AdLogUtils.e(TAG, "clear: " + Arrays.toString(throwable.getStackTrace()));
        }
    }

}
