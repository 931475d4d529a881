/*
 * Wraps a backing Store so that every write goes through the abstract mergeItem, and every change
 * is broadcast to registered listeners. Writes go to storage first and then to listenerAdapter.
 * The adapter maps each callback to a numeric type code and calls notifyListeners or
 * notifyMapListeners, which call each live listener. Listeners are held through weak references
 * keyed by their hashCode. Entries whose referent has been collected are dropped during the next
 * notification. Callers receive mergeItem(null, stored) results rather than the stored objects.
 */
package app.dispatch;

import app.download.DownloadInfo;
import app.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractStore implements Store {

	/**
	 * Codes 1 to 3 are single-key events and 4 to 6 are map events; AbstractStoreListener passes
	 * the same literal numbers, so the two must stay in step.
	 */
	private final int insertType = 1;
	private final int changeType = 2;
	private final int deleteType = 3;
	private final int mapInsertType = 4;
	private final int mapChangeType = 5;
	private final int mapDeleteType = 6;
	protected Store storage = null;
	/**
	 * Maps an Integer hashCode to a WeakReference of the listener, so a listener reachable only
	 * from here can be collected and is then pruned.
	 */
	private Map listeners = new ConcurrentHashMap();
	/**
	 * Turns change callbacks back into calls on this store's own notify methods.
	 */
	protected StoreListener listenerAdapter = new AbstractStoreListener(this);

	public AbstractStore(Store store) {
		storage = store;
	}

	@Override
	public void insert(String key, DownloadInfo value) {
		// Insert and update both go through upsert, so the callback fired depends on whether the
		// key already exists, not on which method was called.
		upsert(key, value);
	}

	@Override
	public DownloadInfo get(String key) {
		Object result = storage.get(key);
		if (result != null) {
			// Hands out mergeItem(null, stored) rather than the stored object; an absent key gives
			// null.
			return mergeItem(null, (DownloadInfo)result);
		}
		return null;
	}

	@Override
	public void insertAll(Map map) {
		if (map != null && !map.isEmpty()) {
			// Index 0 holds the values merged into the existing entries, which are written to
			// storage; index 1 holds fresh values, which go to listeners. Existing keys are merged
			// here too, not replaced.
			Map[] changed = splitChanges(map, storage.getAll());
			storage.insertAll(changed[0]);
			listenerAdapter.onInsertedAll(changed[1]);
		}
	}

	@Override
	public void update(String key, DownloadInfo value) {
		upsert(key, value);
	}

	@Override
	public void updateAll(Map map) {
		if (map != null && !map.isEmpty()) {
			Map[] changed = splitChanges(map, storage.getAll());
			storage.updateAll(changed[0]);
			listenerAdapter.onUpdatedAll(changed[1]);
		}
	}

	@Override
	public Map getAll() {
		// cloneItems always returns a new HashMap, which is empty rather than null when there is
		// nothing stored.
		return cloneItems(storage.getAll());
	}

	/**
	 * Runs on the caller's thread while holding the listeners lock. A null value returns before
	 * any pruning, and a type outside 1 to 3 calls no listener but still prunes dead ones.
	 */
	public void notifyListeners(String key, Object value, int type) {
		synchronized (listeners) {
			if(value == null){
				return ;
			}
			Iterator<?> iterator = listeners.entrySet().iterator();
			while (iterator.hasNext()) {
				StoreListener listener = null;
				Map.Entry changed = (Map.Entry<?, ?>) iterator.next();
				Object weakRef = changed.getValue();
				if (weakRef != null) {
					// The reference yields null once its listener has been collected; that entry
					// falls to the else branch.
					listener = (StoreListener) ((WeakReference<?>) weakRef).get();
				}
				if (listener != null) {
					switch (type) {
					case insertType:
						if (LogUtil.isDebug()) {
							LogUtil.log("oaps_sdk_storage", "listener: " + listener.toString() + "\n insert: " + " key: " + key + " value: " + (value == null ? null : value.toString()));
						}
						listener.onInserted(key, (DownloadInfo) value);
						break;
					case changeType:
						if (LogUtil.isDebug()) {
							LogUtil.log("oaps_sdk_storage", "listener: " + listener.toString() + "\n change: " + " key: " + key + " value: " + (value == null ? null : value.toString()));
						}
						listener.onUpdated(key, (DownloadInfo) value);
						break;
					case deleteType:
						if (LogUtil.isDebug()) {
							LogUtil.log("oaps_sdk_storage", "listener: " + listener.toString() + "\n delete: " + " key: " + key + " value: " + (value == null ? null : value.toString()));
						}
						listener.onDeleted(key, (DownloadInfo) value);
						break;
					}
				} else {
					if (LogUtil.isDebug()) {
						LogUtil.log("oaps_sdk_storage", "weak remove listener: null" + "\ntype: " + type + " key: " + key + " value: " + (value == null ? null : value.toString()));
					}
					// Removing through the iterator is allowed on a ConcurrentHashMap while it is
					// being iterated.
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Example: originalData {a: X} and existData {a: Y} give [0] = {a: mergeItem(Y, X)} and [1] =
	 * {a: mergeItem(null, X)}. Keys whose new value is null are left out of both maps.
	 */
	private Map[] splitChanges(Map originalData, Map existData) {
		Map[] changedData = new HashMap[2];
		Map inserted = changedData[0] = new HashMap();
		Map changed = changedData[1] = new HashMap();
		if (originalData != null && !originalData.isEmpty()) {
			Iterator<String> iterator = originalData.keySet().iterator();
			while (iterator.hasNext()) {
				Object inside;
				Object outside;

				String key = iterator.next();
				inside = existData.get(key);
				outside = originalData.get(key);
				if (outside == null) {
					continue;
				}
				inserted.put(key, mergeItem((DownloadInfo)inside, (DownloadInfo)outside));
				changed.put(key, mergeItem(null, (DownloadInfo)outside));
			}
		}
		return changedData;
	}

	private Map cloneItems(Map map) {
		Map clonedMap = new HashMap();
		if (map == null || map.isEmpty()) {
			return clonedMap;
		}
		Iterator<String> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Object value = map.get(key);
			if (value == null) {
				continue;
			}
			// Entries with null values are skipped, so the result can have fewer keys than the
			// source.
			clonedMap.put(key, mergeItem(null, (DownloadInfo)value));
		}
		return clonedMap;
	}

	/**
	 * Called as mergeItem(target, source): the source's data is carried into target, or into a new
	 * object when target is null, to make a detached copy.
	 */
	protected abstract DownloadInfo mergeItem(DownloadInfo insert, DownloadInfo origin);

	public void notifyMapListeners(Map map, int type) {
		synchronized (listeners) {
			if(map == null){
				return ;
			}
			Iterator<?> iterator = listeners.entrySet().iterator();
			while (iterator.hasNext()) {
				StoreListener listener = null;
				Map.Entry changed = (Map.Entry<?, ?>) iterator.next();
				Object weakRef = changed.getValue();
				if (weakRef != null) {
					listener = (StoreListener) ((WeakReference<?>) weakRef).get();
				}
				if (listener != null) {
					switch (type) {
					case mapInsertType:
						if (LogUtil.isDebug()) {
							LogUtil.log("oaps_sdk_storage", " listener: " + listener.toString() + "\n map insert: " + "key: " + map.size());
						}
						// Every live listener receives the same map instance.
						listener.onInsertedAll(map);
						break;
					case mapChangeType:
						if (LogUtil.isDebug()) {
							LogUtil.log("oaps_sdk_storage", " listener: " + listener.toString() + "\n map change: " + "key: " + map.size());
						}
						listener.onUpdatedAll(map);
						break;
					case mapDeleteType:
						if (LogUtil.isDebug()) {
							LogUtil.log("oaps_sdk_storage", " listener: " + listener.toString() + "\n map delete: " + "key: " + map.size());
						}
						listener.onDeletedAll(map);
						break;
					}
				} else {
					if (LogUtil.isDebug()) {
						LogUtil.log("oaps_sdk_storage", "weak remove listener: null" + "\nmap type: " + type + " map delete: " + "key: " + map.size());
					}
					iterator.remove();
				}
			}
		}
	}

	/**
	 * A second registration of the same object is a no-op while its earlier weak reference still
	 * holds it. If that reference was cleared, the entry is replaced.
	 */
	public void registerListener(StoreListener listener) {
		synchronized (listeners) {
			int hashCode = listener.hashCode();
			if (!listeners.containsKey(hashCode)) {
				LogUtil.log("oaps_sdk_storage", "register: listener: " + listener.toString());
				listeners.put(hashCode, new WeakReference<StoreListener>(listener));
			} else {
				WeakReference ref = (WeakReference) listeners.get(hashCode);
				if (ref == null || ref.get() == null) {
					LogUtil.log("oaps_sdk_storage", "weak register: listener: " + listener.toString());
					listeners.put(hashCode, new WeakReference<StoreListener>(listener));
				}
			}
		}
	}

	public synchronized void unregisterListener(StoreListener listener) {
		synchronized (listeners) {
			int code = listener.hashCode();
			if (listeners.containsKey(code)) {
				LogUtil.log("oaps_sdk_storage", "unregister: listener: " + listener.toString());
				// Removal goes by hashCode alone, matching how registerListener keys entries.
				listeners.remove(code);
			}
		}
	}

	/**
	 * Does nothing for a null key or value. Otherwise it reads the current value, merges the new
	 * one into it and writes the result back, then notifies listeners with a further copy.
	 * Example: the first call for key p inserts and fires onInserted; a later call for p updates
	 * and fires onUpdated.
	 */
	protected void upsert(String key, DownloadInfo value) {
		if (key != null && value != null) {
			DownloadInfo result = storage.get(key);
			DownloadInfo merged = mergeItem(result, value);
			if (result != null) {
				storage.update(key, merged);
				listenerAdapter.onUpdated(key, mergeItem(null, merged));
			} else {
				storage.insert(key, merged);
				listenerAdapter.onInserted(key, mergeItem(null, merged));
			}
		}
	}

}
