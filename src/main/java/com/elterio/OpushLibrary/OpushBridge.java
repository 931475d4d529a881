/*
 * Wraps the Heytap push SDK behind a lazily created singleton. Initialize sets up the SDK and,
 * only when the device supports push, registers it with an app key and secret read from string
 * resources, passing the internal mPushCallback. The SDK reports outcomes to that callback, whose
 * handlers build a message and forward the method name, code and text through showResult to the
 * listener set with SetCallback. If no listener has been set when a result arrives, the result is
 * only logged.
 */
package com.elterio.OpushLibrary;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.elterio.mylibrary.R;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.ArrayList;
import java.util.List;

public class OpushBridge {

    private static  OpushBridge instance = null;

    private OpushBridge() {}

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops a thread that waited on the lock from building a second instance.
     */
    public static  OpushBridge getInstance() {
        if (null == instance) {
            synchronized ( OpushBridge.class) {
                if (null == instance) {
                    instance = new  OpushBridge();
                }
            }
            Log.i(TAG, "GetInstance");
        }
        return instance;
    }

    static String TAG="OpushBrideg";
    /**
     * The SDK must be initialised before isSupportPush and register are called; the registration
     * result comes back later through mPushCallback, not as a return value.
     */
    public void Initialize(Context context)
    {
        HeytapPushManager.init(context, true);

        // 支持Push才能调用register接口。
        if (HeytapPushManager.isSupportPush(context)) {
            // 注册接口
            HeytapPushManager.register(context, context.getString(R.string.AppKey),
                    context.getString(R.string.AppSecret), mPushCallback);
        }
        Log.i(TAG, "Initialize: OpushBridge");
    }

    public OpushCallBack callBack;
    /**
     * Set this before Initialize so that early results reach the listener instead of only the log.
     */
    public void SetCallback(OpushCallBack callBack)
    {
        this.callBack=callBack;
    }

    /**
     * Single exit point for every SDK result, with a null check so callbacks that arrive before
     * SetCallback are logged instead.
     */
    public void showResult(String methodName,int code,String result){
        if(callBack!=null)
        callBack.ShowResult( methodName, code, result);
        else
            Log.i(TAG, "showResult:callBack is null ");
    }

    private ICallBackResultService mPushCallback = new ICallBackResultService() {
        @Override
        public void onRegister(int code, String registerId) {
            // A code of 0 is treated as success; any other value goes to the failure branch.
            if (code == 0) {
                showResult("onRegister",code, "register success registerId:" + registerId);
                // After a successful registration, the seven values 0 to 6 and the bounds 0, 0,
                // 23, 59 are passed to setPushTime, and its outcome returns through onSetPushTime.
                ArrayList<Integer> pushTimeList = new ArrayList<>();
                pushTimeList.add(0);
                pushTimeList.add(1);
                pushTimeList.add(2);
                pushTimeList.add(3);
                pushTimeList.add(4);
                pushTimeList.add(5);
                pushTimeList.add(6);
                HeytapPushManager.setPushTime(pushTimeList, 0, 0, 23, 59);
                HeytapPushManager.requestNotificationPermission();
            } else {
                // On failure the second argument is reported as the message text.
                showResult("onRegister",code, "register fail code=" + code + ",msg=" + registerId);
            }
        }

        @Override
        public void onUnRegister(int code) {
            if (code == 0) {
                showResult("onUnRegister",code, "register success code:" + code);
            } else {
                showResult("onUnRegister",code, "onUnRegister fail code:" + code);
            }
        }

        @Override
        public void onGetPushStatus(int code, int status) {
            // Both code and status must be 0 to report a started state; a nonzero value in either
            // one reports stopped.
            if (code == 0 && status == 0) {
                showResult("onGetPushStatus",code, "Push status start code=" + code + ",status=" + status);
            } else {
                showResult("onGetPushStatus",code, "Push status stop code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onGetNotificationStatus(int code, int status) {
            if (code == 0 && status == 0) {
                showResult("Push status stop",code,"notification status open code=" + code + ",status=" + status);
            } else {
                showResult("\"notification status open\"",code, "notification status close code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onError(int code, String message) {
            // The message text is appended after the code in the result string.
            showResult("onError",code, "notification status open code=" + code + ",status=" + message);
        }

        @Override
        public void onSetPushTime(int code, String result) {
            showResult("onSetPushTime", code,"SetPushTime code=" + code + ",result:" + result);
        }
    };


    /**
     * Queries registration, push and notification state and opens notification settings before
     * creating the default channel.
     */
    private void createNotificationChannel(Context context) {

       Log.i(TAG, "getRegisterID: "+HeytapPushManager.getRegisterID());

        HeytapPushManager.getPushStatus();
        HeytapPushManager.getNotificationStatus();

        HeytapPushManager.resumePush();
        HeytapPushManager.requestNotificationPermission();

        HeytapPushManager.openNotificationSettings();

        // Notification channels exist only from API 26, so older versions skip this block
        // entirely.
        if ( Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            int importance =  NotificationManager.IMPORTANCE_DEFAULT;
            // The channel ID, name and description all come from string resources.
            final NotificationChannel defaultChannel = new  NotificationChannel(context.getString(R.string.channel_ID), name, importance);
            defaultChannel.setDescription(description);
            NotificationManager notificationManager = ContextCompat.getSystemService(context,  NotificationManager.class);
            notificationManager.createNotificationChannel(defaultChannel);

            // Lists every channel the app now owns, so the log confirms that the default channel
            // was created.
            List<NotificationChannel> channels = notificationManager.getNotificationChannels();

            for(NotificationChannel channel:channels)
            {

                Log.i(TAG, "defaultChannel: "+channel.getId()+"    name:"+channel.getName()+"  Group"+channel.getGroup()+"   GroupId:"+channel.getGroup());

            }
        }

    }

}
