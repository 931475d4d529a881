/*
 * Key-value contract for DownloadInfo records, implemented by MemoryStore and wrapped by
 * AbstractStore subclasses.
 */
package app.dispatch;

import app.download.DownloadInfo;

import java.util.Map;

public interface Store {

	void insert(String key, DownloadInfo value);

	void insertAll(Map map);

	Map getAll();

	DownloadInfo get(String key);

	void update(String key, DownloadInfo value);

	void updateAll(Map map);
}
