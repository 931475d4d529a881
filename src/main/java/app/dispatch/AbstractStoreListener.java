/*
 * Adapter that forwards each StoreListener callback to its owning AbstractStore's notify methods,
 * tagging it with the type code from 1 to 6 that the store's switch statements expect.
 */
package app.dispatch;

import app.download.DownloadInfo;

import java.util.Map;

class AbstractStoreListener implements StoreListener {

	final AbstractStore owner;

	@Override
	public void onInserted(String key, DownloadInfo newValue) {
		owner.notifyListeners(key, newValue, 1);
	}

	@Override
	public void onUpdated(String key, DownloadInfo newValue) {
		owner.notifyListeners(key, newValue, 2);
	}

	@Override
	public void onDeleted(String key, DownloadInfo oldValue) {
		owner.notifyListeners(key, oldValue, 3);
	}

	@Override
	public void onInsertedAll(Map map) {
		owner.notifyMapListeners(map, 4);
	}

	@Override
	public void onUpdatedAll(Map map) {
		owner.notifyMapListeners(map, 5);
	}

	@Override
	public void onDeletedAll(Map map) {
		owner.notifyMapListeners(map, 6);
	}

	AbstractStoreListener(AbstractStore store) {
		owner = store;
	}
}
