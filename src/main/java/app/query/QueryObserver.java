package app.query;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import app.db.callback.CursorCallback;
import app.dispatch.ProviderHelper;

/**
 * Waits for the market provider to answer an inserted request: on the first change of the uri it
 * reads the answer, hands it to the callback and unregisters itself.
 */
public class QueryObserver extends ContentObserver {

	private final Context context;
	private final Map params;
	private final CursorCallback callback;
	private final Uri uri;

	public QueryObserver(Context context, Map params, CursorCallback callback, Uri uri) {
		super(new Handler(Looper.getMainLooper()));
		this.context = context;
		this.params = params;
		this.callback = callback;
		this.uri = uri;
	}

	@Override
	public void onChange(boolean selfChange) {
		context.getContentResolver().unregisterContentObserver(this);
		if (callback != null) {
			callback.onData(params, ProviderHelper.queryUri(context, uri));
		}
	}
}
