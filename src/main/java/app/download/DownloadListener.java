/*
 * Turns the store's single and bulk insert and update events into one onChange call per
 * DownloadInfo; both delete events are left empty, so a subclass never hears that a task went
 * away.
 */
package app.download;

import java.util.Map;

import app.dispatch.StoreListener;

/**
 * Receives each download state the market reports, one package at a time.
 */
public abstract class DownloadListener implements StoreListener {

	public abstract void onChange(DownloadInfo info);

	@Override
	public void onInserted(String key, DownloadInfo newValue) {
		onChange(newValue);
	}

	@Override
	public void onUpdated(String key, DownloadInfo newValue) {
		onChange(newValue);
	}

	@Override
	public void onDeleted(String key, DownloadInfo oldValue) {
	}

	@Override
	public void onInsertedAll(Map map) {
		onAll(map);
	}

	@Override
	public void onUpdatedAll(Map map) {
		onAll(map);
	}

	@Override
	public void onDeletedAll(Map map) {
	}

	/**
	 * A null map is skipped, and any value that is not a DownloadInfo is passed over without
	 * notice.
	 */
	private void onAll(Map map) {
		if (map != null) {
			for (Object value : map.values()) {
				if (value instanceof DownloadInfo) {
					onChange((DownloadInfo) value);
				}
			}
		}
	}
}
