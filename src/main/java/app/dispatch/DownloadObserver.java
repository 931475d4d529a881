/*
 * Refreshes the download manager's cached results whenever the observed content changes. Each
 * change runs queryCursor with the stored package, category and source filters and passes the
 * cursor to cacheResult, narrowed to one package when the change URI names one.
 */
package app.dispatch;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.util.List;

import app.download.DownloadDataManager;
import app.util.LogUtil;

public class DownloadObserver extends ContentObserver {

	final DownloadDataManager manager;

	final String packageName;

	final String category;

	final String source;

	@Override
	public void onChange(boolean selfChange) {
		// Without a URI there is nothing to narrow by, so the whole filtered set is queried and
		// cached under a null key.
		manager.cacheResult(null, manager.queryCursor(manager.context, null, packageName, category, source));
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		if (LogUtil.isDebug()) {
			LogUtil.log("oaps_sdk_download", "download onchange: " + uri);
		}
		String pkg = null;

		// 包名取自 uri 的第二段路径，没有则取第一段
		try {
			List<String> path = uri == null ? null : uri.getPathSegments();
			if (path != null) {
				if (path.size() > 1) {
					// For a path such as /download/com.example.app the segments are [download,
					// com.example.app], so the second one is used.
					pkg = path.get(1);
				} else if (path.size() > 0) {
					pkg = path.get(0);
				}
			}
		} catch (Throwable t) {
		}

		// An empty or unreadable path falls back to the same full refresh as onChange(boolean).
		if (TextUtils.isEmpty(pkg)) {
			manager.cacheResult(null, manager.queryCursor(manager.context, null, packageName, category, source));
		} else {
			manager.cacheResult(pkg, manager.queryCursor(manager.context, pkg, packageName, category, source));
		}
	}

	public DownloadObserver(DownloadDataManager manager, Handler handler, String packageName, String category, String source) {
		super(handler);
		this.manager = manager;
		this.packageName = packageName;
		this.category = category;
		this.source = source;
	}

}
