/*
 * Runs posted tasks on one shared background HandlerThread, owned by a singleton that the holder
 * class creates on the first getInstance() call. The constructor starts the thread and binds a
 * Handler to its looper. The post and remove methods all forward to that Handler. release() quits
 * the thread, but the singleton stays, so tasks posted after that are not run.
 */
package com.ixtavio.overseas.ad.cmn.base.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;

public final class HandlerThreadManager {

    private HandlerThreadManager() {
        // The thread must be started before getLooper(), which blocks until the looper exists;
        // field initializers run before this body, so thread is already set.
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                try {
                    super.dispatchMessage(msg);
                } catch (Throwable e) {
                    AdLogUtils.d(HandlerThreadManager.class.getSimpleName(), e.toString());
                }
            }
        };

    }

    private final HandlerThread thread = new HandlerThread(HandlerThreadManager.class.getSimpleName());
    private final Handler handler;

    private static final class SingletonHolder {

        private static final HandlerThreadManager instance = new HandlerThreadManager();
    }

    public static HandlerThreadManager getInstance() {
        return getSingleton();
    }


    private static HandlerThreadManager getSingleton() {
        return SingletonHolder.instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public void postRunnable(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayRunnable(Runnable runnable, long delayTime) {
        handler.postDelayed(runnable, delayTime);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public void removeCallbacksAndMessages() {
        // A null token removes every pending callback and message on this Handler.
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        // quit() ends the looper and drops its pending work, and a HandlerThread cannot be started
        // again, so this shared instance stays unusable after release().
        thread.quit();
        handler.removeCallbacksAndMessages(null);
    }

}
