// Stand-in for the push SDK (the real one is an AAR that talks to the phone's push service).
// It keeps its state in this process: register hands out a registration id, and every call that the
// real SDK answers through ICallBackResultService is answered the same way, on the main thread.
package com.heytap.msp.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.List;
import java.util.UUID;

public final class HeytapPushManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context context;
    private static ICallBackResultService callback;
    private static String registerId;

    private HeytapPushManager() {}

    public static void init(Context ctx, boolean debug) {
        context = ctx.getApplicationContext();
    }

    /** Push works wherever init has run. */
    public static boolean isSupportPush(Context ctx) {
        return context != null;
    }

    public static void register(Context ctx, String appKey, String appSecret, ICallBackResultService cb) {
        callback = cb;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            answer(() -> cb.onRegister(-2, "appKey and appSecret are required"));
            return;
        }
        if (registerId == null) {
            registerId = UUID.nameUUIDFromBytes((ctx.getPackageName() + appKey).getBytes()).toString().replace("-", "");
        }
        String id = registerId;
        answer(() -> cb.onRegister(0, id));
    }

    public static String getRegisterID() {
        return registerId;
    }

    public static void setPushTime(List<Integer> weekDays, int startHour, int startMin, int endHour, int endMin) {
        boolean valid = weekDays != null && !weekDays.isEmpty() && startHour >= 0 && startHour < 24
                && endHour >= 0 && endHour < 24 && startMin >= 0 && startMin < 60 && endMin >= 0 && endMin < 60;
        answer(() -> callback.onSetPushTime(valid ? 0 : -1,
                valid ? weekDays + " " + startHour + ":" + startMin + "-" + endHour + ":" + endMin : "invalid push time"));
    }

    public static void getPushStatus() {
        answer(() -> callback.onGetPushStatus(0, registerId != null ? 0 : 1));
    }

    public static void getNotificationStatus() {
        boolean enabled = context.getSystemService(NotificationManager.class).areNotificationsEnabled();
        answer(() -> callback.onGetNotificationStatus(0, enabled ? 0 : 1));
    }

    /** Nothing here pauses push, so there is nothing to resume. */
    public static void resumePush() {
    }

    /** The game holds no permission prompt of its own; the system shows it on the first notification. */
    public static void requestNotificationPermission() {
    }

    public static void openNotificationSettings() {
        context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static void answer(Runnable r) {
        if (callback != null) {
            MAIN.post(r);
        }
    }
}
