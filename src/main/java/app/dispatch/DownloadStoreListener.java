/*
 * Feeds every change that DownloadStore broadcasts into its pending-download tracking: single-key
 * events go to onItemChanged and map events go to updatePending. Deletions are passed on as null
 * values, which both methods treat as no longer pending.
 */
package app.dispatch;

import app.download.DownloadInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class DownloadStoreListener implements StoreListener {

	final DownloadStore owner;

	@Override
	public void onInserted(String key, DownloadInfo newValue) {
		owner.onItemChanged(key,newValue);
	}

	@Override
	public void onUpdated(String key, DownloadInfo newValue) {
		owner.onItemChanged(key,newValue);
	}

	@Override
	public void onDeleted(String key, DownloadInfo oldValue) {
		owner.onItemChanged(key,null);
	}

	@Override
	public void onInsertedAll(Map map) {
		owner.updatePending(map);
	}

	@Override
	public void onUpdatedAll(Map map) {
		owner.updatePending(map);
	}

	@Override
	public void onDeletedAll(Map map) {
		// Maps each deleted key to null so that updatePending drops it. A null or empty map still
		// reaches updatePending, so the timer is re-evaluated.
		Map changed = new HashMap<String,Object>();
		if(map != null && !map.isEmpty()){
			Iterator<String> iterator = map.keySet().iterator();
			while(iterator.hasNext()){
				changed.put(iterator.next(), null);
			}
		}
		owner.updatePending(changed);
	}

	DownloadStoreListener(DownloadStore store) {
		owner = store;
	}
}
