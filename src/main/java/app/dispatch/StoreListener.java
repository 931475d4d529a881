/*
 * Change callbacks: the single-key forms carry one record, and the All forms carry a map from keys
 * to DownloadInfo values.
 */
package app.dispatch;

import app.download.DownloadInfo;

import java.util.Map;

public interface StoreListener {

	void onInserted(String key, DownloadInfo newValue);

	void onUpdated(String key, DownloadInfo newValue);

	void onDeleted(String key, DownloadInfo oldValue);

	void onInsertedAll(Map map);

	void onUpdatedAll(Map map);

	void onDeletedAll(Map map);
}
