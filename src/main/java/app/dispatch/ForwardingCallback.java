/*
 * Lets the shared DownloadDataManager see every response before the caller's callback. When no
 * caller callback exists it closes the cursor itself, since nothing else would.
 */
package app.dispatch;

import android.database.Cursor;

import java.util.Map;

import app.db.callback.CursorCallback;
import app.db.callback.ResponseCallback;
import app.download.DownloadDataManager;

final class ForwardingCallback extends ResponseCallback {

	final DownloadDataManager manager;

	final CursorCallback callback;

	ForwardingCallback(DownloadDataManager manager, CursorCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onData(Map paramMap, Cursor cursor) {
		manager.onData(paramMap, cursor);

		if (callback == null) {
			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		} else {
			callback.onData(paramMap, cursor);
		}
	}

	/**
	 * Parsed responses are ignored; only cursor data is forwarded.
	 */
	@Override
	public void onParsed(ParsedResponse parsedResponse) {

	}

}
