/*
 * Wraps a CursorCallback so that a provider reply that cannot be served becomes a direct app
 * launch. onData reads the cursor's first row and either passes the cursor on or closes it and
 * calls launchApp. launchApp then reports the launch outcome to the delegate as a one-row result
 * cursor.
 */
package app.dispatch;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

import app.db.callback.CursorCallback;
import app.request.CommonParams;
import app.request.ResultBuilder;
import app.util.CompatLauncher;

public class FallbackCallback implements CursorCallback {

	Context context;

	CursorCallback delegate;

	public FallbackCallback(Context context, CursorCallback delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	@Override
	public void onData(Map paramMap1, Cursor cursor) {
		Map buildParams = ProviderHelper.buildParams(context, paramMap1);
		// A null cursor produces no callback at all.
		if (cursor != null) {
			// Code -9, which ProviderHelper sets for an unknown provider URL, and a failed
			// AppChecker check both take the launch path. Otherwise the delegate gets a cursor
			// that cursorToList has already moved through.
			if (-9 == ResultBuilder.of(ProviderHelper.listToMap(ProviderHelper.cursorToList(cursor))).getCode()) {
				closeCursor(cursor);
				launchApp(buildParams);
			} else if (!AppChecker.isAvailable(context, paramMap1)) {
				closeCursor(cursor);
				launchApp(buildParams);
			} else {
				CursorCallback cursorCallback = delegate;
				if (cursorCallback != null) {
					cursorCallback.onData(buildParams, cursor);
				}
			}
		}
	}

	protected void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			try {
				cursor.close();
			} catch (Throwable th) {
			}
		}
	}

	protected void launchApp(Map params) {
		try {
			boolean launch;
			// The deskdown, boot and predown types use launchFallback. Other types use launch,
			// with /dtd and /searchd first rewritten to /dt and /search.
			if ("/deskdown".equals(CommonParams.of(params).getType()) || "/boot".equals(CommonParams.of(params).getType()) || "/predown".equals(CommonParams.of(params).getType())) {
				launch = CompatLauncher.launchFallback(context, params);
			} else {
				if ("/dtd".equals(CommonParams.of(params).getType())) {
					CommonParams.of(params).setType("/dt");
				} else if ("/searchd".equals(CommonParams.of(params).getType())) {
					CommonParams.of(params).setType("/search");
				}
				launch = CompatLauncher.launch(context, params);
			}
			if (delegate != null) {
				HashMap hashMap = new HashMap();
				// Code 1 marks success and -8 failure; mapToCursor keeps both the Integer code and
				// the String message as columns.
				if (launch) {
					ResultBuilder.of(hashMap).setCode(1).setMessage("call success");
				} else {
					ResultBuilder.of(hashMap).setCode(-8).setMessage("fail: fail to launch by compatibility way");
				}
				delegate.onData(params, ProviderHelper.mapToCursor(hashMap));
				return;
			}
		} catch (Exception e) {
			if (delegate != null) {
				HashMap hashMap2 = new HashMap();
				ResultBuilder.of(hashMap2).setCode(-8).setMessage("error: " + e.getMessage());
				delegate.onData(params, ProviderHelper.mapToCursor(hashMap2));
				return;
			}
			// Without a delegate the exception is only printed and no result is reported.
			e.printStackTrace();
		}
	}
}
