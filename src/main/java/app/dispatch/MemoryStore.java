/*
 * Backing Store that keeps DownloadInfo values in a concurrent map keyed by string, and serves as
 * the storage behind DownloadStore. Insert and update perform the same put and differ only in
 * their debug log text. No merging happens here; later writes simply replace earlier values for
 * the same key.
 */
package app.dispatch;

import app.download.DownloadInfo;
import app.util.LogUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryStore implements Store {

	/**
	 * ConcurrentHashMap rejects null keys and values, so a put with either throws
	 * NullPointerException; get checks for a null key itself.
	 */
	private Map<String, Object> items = new ConcurrentHashMap<String, Object>();

	@Override
	public void insert(String key, DownloadInfo value) {
		if (LogUtil.isDebug()) {
			LogUtil.log("oaps_sdk_storage","insert: key: " + key + " value: " + (value == null ? null : value.toString()));
		}
		items.put(key, value);
	}

	@Override
	public DownloadInfo get(String key) {
		if(key == null){
			return null;
		}
		return (DownloadInfo) items.get(key);
	}

	@Override
	public void update(String key, DownloadInfo value) {
		if (LogUtil.isDebug()) {
			LogUtil.log("oaps_sdk_storage", "update: key: " + key + " value: " + (value == null ? null : value.toString()));
		}
		items.put(key, value);
	}

	@Override
	public void insertAll(Map map) {
		if (map != null && !map.isEmpty()) {
			if (LogUtil.isDebug()) {
				Iterator<String> iterator = map.keySet().iterator();
				String key;
				Object value;
				while (iterator.hasNext()) {
					key = iterator.next();
					value = map.get(key);
					LogUtil.log("oaps_sdk_storage", "map insert: key: " + key + " value: " + (value == null ? null : value.toString()));
				}
			}
			// putAll replaces any existing entries for the same keys.
			items.putAll(map);
		}
	}

	@Override
	public void updateAll(Map map) {
		if (map != null && !map.isEmpty()) {
			if (LogUtil.isDebug()) {
				Iterator<String> iterator = map.keySet().iterator();
				String key;
				Object value;
				while (iterator.hasNext()) {
					key = iterator.next();
					value = map.get(key);
					LogUtil.log("oaps_sdk_storage", "map update: key: " + key + " value: " + (value == null ? null : value.toString()));
				}
			}
			items.putAll(map);
		}
	}

	@Override
	public Map getAll() {
		// Returns the live map, not a copy, so writes through it change the store directly;
		// AbstractStore.getAll wraps it with cloneItems.
		return items;
	}

}
