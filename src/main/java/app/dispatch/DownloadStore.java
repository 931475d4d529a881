/*
 * Process-wide store of download state held in memory. It tracks which keys are still PREPARE or
 * STARTED, and while any are, it keeps a 30-second timeout message queued on a dedicated handler
 * thread. Each change broadcast by the store reaches its own DownloadStoreListener, which calls
 * onItemChanged or updatePending and re-arms or cancels the timer. If the timer fires,
 * TimeoutHandler marks each still-pending item FAILED and writes them back through updateAll. The
 * resulting notification removes those keys from the pending set.
 */
package app.dispatch;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.download.DownloadInfo;
import app.download.DownloadStatus;
import app.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DownloadStore extends AbstractStore {

	/**
	 * Volatile so the double-checked locking in getInstance sees a fully constructed instance.
	 */
	private static volatile DownloadStore instance = null;
	/**
	 * Guards both singleton creation and the lazy creation of the handler.
	 */
	private static Object lock = new Object();
	private Handler handler = null;
	/**
	 * TimeoutHandler compares against the literal 10000, so the two values must match.
	 */
	private int timeoutWhat = 10000;
	/**
	 * Keys whose last seen status was PREPARE or STARTED; it is changed from whichever thread
	 * triggers a store change.
	 */
	private Set<String> pendingKeys = new CopyOnWriteArraySet<String>();
	private StoreListener listener =  new DownloadStoreListener(this) ;

	private DownloadStore() {
		super(new MemoryStore());
		// The backing MemoryStore is new and empty here, so this reaches cancelTimeout, which also
		// creates the handler thread through getHandler.
		listener.onInsertedAll(getAll());
		registerListener(listener);
	}

	public static DownloadStore getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new DownloadStore();
				}
			}
		}
		return instance;
	}

	private Handler getHandler() {
		synchronized (lock) {
			if (handler == null) {
				HandlerThread thread = new HandlerThread("oaps_download");
				thread.start();
				handler = new TimeoutHandler(thread.getLooper(), this);
			}
			return handler;
		}
	}

	/**
	 * Example: {a: STARTED, b: FAILED, c: null} adds a and removes b and c. The timer is then
	 * restarted if any key is still pending, or cancelled otherwise.
	 */
	final void updatePending(Map pendingData) {
		if (pendingData != null && !pendingData.isEmpty()) {
			Iterator<String> iterator = pendingData.keySet().iterator();
			DownloadInfo item;
			String key;
			while (iterator.hasNext()) {
				key = iterator.next();
				Object value = pendingData.get(key);
				item = (DownloadInfo) value;
				if (item != null) {
					if (DownloadStatus.PREPARE.getValue() == item.getStatus() || DownloadStatus.STARTED.getValue() == item.getStatus()) {
						pendingKeys.add(key);
					} else {
						pendingKeys.remove(key);
					}
				} else if (!TextUtils.isEmpty(key)) {
					pendingKeys.remove(key);
				}
			}
		}
		if (pendingKeys.size() > 0) {
			scheduleTimeout();
		} else {
			cancelTimeout();
		}
	}

	/**
	 * Removing the queued message before sending a new one restarts the countdown, so the timeout
	 * fires 30 seconds after the last change, not the first.
	 */
	private void scheduleTimeout() {
		Handler handler = getHandler();
		if (handler.hasMessages(timeoutWhat)) {
			handler.removeMessages(timeoutWhat);
		}
		Message msg = handler.obtainMessage(timeoutWhat);
		handler.sendMessageDelayed(msg, 30000L);
	}

	/**
	 * Single-key form of updatePending: a null value for a non-empty key counts as no longer
	 * pending.
	 */
	final void onItemChanged(String key,DownloadInfo value){
		if(value != null){
			if(DownloadStatus.PREPARE.getValue() == value.getStatus() || DownloadStatus.STARTED.getValue() == value.getStatus()){
				pendingKeys.add(key);
			}else{
				pendingKeys.remove(key);
			}
		}else if(!TextUtils.isEmpty(key)){
			pendingKeys.remove(key);
		}
		if (pendingKeys.size() > 0) {
			scheduleTimeout();
		} else {
			cancelTimeout();
		}
	}

	private void cancelTimeout() {
		Handler handler = getHandler();
		if (handler.hasMessages(timeoutWhat)) {
			handler.removeMessages(timeoutWhat);
		}
	}


	@Override
	protected DownloadInfo mergeItem(DownloadInfo mergedInfo, DownloadInfo newInfo) {
		return mergeInto(mergedInfo, newInfo);
	}

	/**
	 * Copies six fields from original into merged in place and returns merged, or a new object
	 * when merged is null. A null original returns a blank DownloadInfo and leaves merged
	 * untouched.
	 */
	public DownloadInfo mergeInto(DownloadInfo merged, DownloadInfo original) {
		if (original == null) {
			return new DownloadInfo();
		}
		if (merged == null) {
			merged = new DownloadInfo();
		}
		merged.setPkgName(original.getPkgName());
		merged.setStatus(original.getStatus());
		merged.setErrorCode(original.getErrorCode());
		merged.setPercent(original.getPercent());
		merged.setSpeed(original.getSpeed());
		merged.setTotalLength(original.getTotalLength());
		return merged;
	}

	/**
	 * Handles messages on the handler thread started in getHandler.
	 */
	static class TimeoutHandler extends Handler {

		Store storage;

		public TimeoutHandler(Looper looper, Store storage) {
			super(looper);
			this.storage = storage;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10000) {
				Map<String, Object> failure = new HashMap<String, Object>();
				// Here storage is the DownloadStore, so getAll returns copies and the status
				// changes below reach the store only through updateAll.
				Map<String, Object> snapshot = storage.getAll();
				if (snapshot != null && !snapshot.isEmpty()) {
					Iterator<String> iterator = snapshot.keySet().iterator();
					while (iterator.hasNext()) {
						String key = iterator.next();
						DownloadInfo value = (DownloadInfo) snapshot.get(key);
						if (DownloadStatus.PREPARE.getValue() == value.getStatus() || DownloadStatus.STARTED.getValue() == value.getStatus()) {
							value.setStatus(DownloadStatus.FAILED.getValue());
							value.setErrorCode(-10004);
							failure.put(key, value);
							if (LogUtil.isDebug()) {
								LogUtil.log("oaps_sdk_download", "timeout: " + value.toString());
							}
						}
					}

				}
				if (!failure.isEmpty()) {
					// Merges the FAILED values into the store and notifies listeners, which
					// removes these keys from pendingKeys.
					storage.updateAll(failure);
				}
			}
		}
	}
}
