/*
 * Sends request maps to the market's content provider and converts the replies. buildParams copies
 * a request and stamps the identity from setIdentity plus version fields, and UriBuilder turns it
 * into a URI. The query or insert then goes through an unstable provider client that is closed
 * afterwards. Reply cursors are read into maps by cursorToList, cursorToMap and listToMap, while
 * mapToCursor builds one-row cursors for locally made results.
 */
package app.dispatch;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.db.callback.CursorCallback;
import app.params.RequestParams;
import app.query.QueryObserver;
import app.request.CommonParams;
import app.request.ResultBuilder;
import app.util.LogUtil;

public abstract class ProviderHelper {

	/**
	 * Static identity shared by every request; until setIdentity runs, buildParams adds no
	 * identity keys.
	 */
	private static String appId;

	private static String appSecret;

	private static String channel;

	public static Cursor queryUri(Context context, Uri uri) {
		Cursor cursor = null;
		ContentProviderClient contentProviderClient = null;
		try {
			ContentResolver contentResolver = context.getContentResolver();
			// An unstable client means a provider crash surfaces as an exception caught below
			// rather than killing this process; any failure returns null.
			contentProviderClient = contentResolver.acquireUnstableContentProviderClient(uri);
			cursor = contentProviderClient.query(uri, null, null, null, null);
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			if (contentProviderClient != null) {
				contentProviderClient.close();
			}
		}
		return cursor;
	}

	public static Cursor queryWithParams(Context context, Map paramMap) {
		Uri uri = Uri.parse(UriBuilder.buildUri(context, buildParams(context, paramMap)));
		return queryUri(context, uri);
	}

	public static Cursor queryUriWithParams(Context context, Map params, Uri uri) {
		Cursor cursor = null;
		ContentProviderClient contentProviderClient = null;
		try {
			ContentResolver contentResolver = context.getContentResolver();
			contentProviderClient = contentResolver.acquireUnstableContentProviderClient(uri);
			cursor = contentProviderClient.query(uri, null, null, null, null);
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			if (contentProviderClient != null) {
				contentProviderClient.close();
			}
		}
		return cursor;
	}

	public static MatrixCursor mapToCursor(Map params) {
		Iterator iterator = params.entrySet().iterator();
		List strings = new ArrayList();
		List objects = new ArrayList();
		while (iterator.hasNext()) {
			java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
			Object value = entry.getValue();
			// Only Integer, Float, String and Byte[] values become columns, so Long and Double
			// values produced by readRow are dropped. For {code: 1, message: "call success"} the
			// result is one row with two columns.
			if (value != null && (value instanceof Integer || (value instanceof Float) || (value instanceof String) || (value instanceof Byte[]))) {
				strings.add(entry.getKey());
				objects.add(entry.getValue());
			}
		}

		MatrixCursor cursor = new MatrixCursor((String[]) strings.toArray(new String[strings.size()]));
		cursor.addRow(objects.toArray(new Object[objects.size()]));
		return cursor;
	}

	public static Map cursorToMap(Cursor cursor) {
		Map map = new HashMap();
		// The default -8 result survives only when the cursor is null, empty or unreadable;
		// otherwise the first row's keys override it. Later rows are ignored, and the cursor is
		// closed either way.
		ResultBuilder.of(map).setCode(-8).setMessage("error: remote no support");
		try {
			List list = cursorToList(cursor);
			if (list != null && list.size() > 0) {
				Map map2 = (Map) list.get(0);
				if (map2 != null && !map2.isEmpty()) {
					map.putAll(map2);
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Throwable th2) {
					th2.printStackTrace();
				}
			}
		}
		return map;
	}

	public static Map listToMap(List list) {
		Map map = new HashMap();
		// Same defaulting as cursorToMap, but for rows already read.
		ResultBuilder.of(map).setCode(-8).setMessage("error: remote no support");
		if (list != null && list.size() > 0) {
			Map map2 = (Map) list.get(0);
			if (map2 != null && !map2.isEmpty()) {
				map.putAll(map2);
			}
		}
		return map;
	}

	public static void insertRequest(Context context, Map paramMap, CursorCallback cursorCallback) {
		insertWithCallback(context, paramMap, cursorCallback, new ContentValues());
	}

	public static void insertWithCallback(Context context, Map paramMap, CursorCallback cursorCallback, ContentValues contentValues) {
		ContentProviderClient contentProviderClient = null;
		// A missing callback is replaced by NoopCallback so FallbackCallback always has a
		// delegate.
		CursorCallback cursorCallback2 = cursorCallback == null ? new NoopCallback() : cursorCallback;
		FallbackCallback fallbackCallback = new FallbackCallback(context, cursorCallback2);
		QueryObserver queryObserver = null;
		try {
			Map params = buildParams(context, paramMap);
			Uri parse = Uri.parse(UriBuilder.buildUri(context, params));
			queryObserver = new QueryObserver(context, params, fallbackCallback, parse);
			ContentResolver contentResolver = context.getContentResolver();
			// The observer is registered before the insert so a change notified in reply is not
			// missed. QueryObserver is given fallbackCallback to report to.
			contentResolver.registerContentObserver(parse, false, queryObserver);
			contentProviderClient = contentResolver.acquireUnstableContentProviderClient(parse);
			contentProviderClient.insert(parse, contentValues);
		} catch (Throwable th) {
			th.printStackTrace();
			Map map = new HashMap();
			// An unknown-URL IllegalArgumentException maps to -9, which makes FallbackCallback
			// launch the app directly. Any other failure maps to -4, which reaches the delegate
			// unless AppChecker rejects the request.
			if ((th instanceof IllegalArgumentException) && th.getMessage().toLowerCase().contains("Unknown URL".toLowerCase())) {
				ResultBuilder.of(map).setCode(-9).setMessage("error: unknown url");
			} else {
				ResultBuilder.of(map).setCode(-4).setMessage("error: fail access provider");
			}
			fallbackCallback.onData(paramMap, mapToCursor(map));
			if (!(queryObserver == null)) {
				context.getContentResolver().unregisterContentObserver(queryObserver);
			}
		} finally {
			if (contentProviderClient != null) {
				contentProviderClient.close();
			}
		}
	}

	public static void setIdentity(String _appSecret, String _appId, String _channel) {
		appId = _appId;
		appSecret = _appSecret;
		channel = _channel;
	}

	public static Cursor queryAndLog(Context context, Map paramMap) {
		Cursor query = queryUri(context, Uri.parse(UriBuilder.buildUri(context, buildParams(context, paramMap))));
		// The type and timeout come from the caller's map, not the built one, and serve only the
		// debug log.
		String action = RequestParams.create(paramMap).getType();
		int timeout = RequestParams.create(paramMap).getTimeout();
		if (LogUtil.isDebug()) {
			LogUtil.log("oaps_sdk_download", "request: " + action + "_" + timeout + " cursor: " + query);
		}
		return query;
	}

	public static List cursorToList(Cursor cursor) {
		List list = new ArrayList();
		if (cursor != null) {
			try {
				// Each row becomes one map via readRow, and a read error keeps the rows gathered
				// so far. After a full read the cursor stays open, positioned past its last row.
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					do {
						list.add(readRow(cursor));
					} while (cursor.moveToNext());
				}
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
		return list;
	}

	public static Map buildParams(Context context, Map paramMap) {
		Map map = new HashMap();
		if (paramMap != null) {
			// The caller's map is copied, so stamping identity and version never changes it.
			map.putAll(paramMap);
		}
		// Identity keys are added only when both appId and appSecret are set. The channel
		// "android" also sets the system flag to "1".
		if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)) {
			CommonParams of = CommonParams.of(map);
			of.setPrimaryKey(appId).setSecondaryKey(appSecret);
			if (!TextUtils.isEmpty(channel)) {
				of.setChannel(channel);
				if ("android".equals(channel)) {
					of.setSystemFlag("1");
				}
			}
		}
		// Version fields are written last, so they override any the caller passed.
		map.put("version", "4.0.2");
		map.put("versionCode", 402);
		return map;
	}

	private static Map readRow(Cursor cursor) {
		Map map = new HashMap();
		for (String str : cursor.getColumnNames()) {
			int columnIndex = cursor.getColumnIndex(str);
			// 1: integer, 2: float, 3: string, 4: blob
			switch (cursor.getType(columnIndex)) {
				case 1:
					map.put(str, Long.valueOf(cursor.getLong(columnIndex)));
					continue;
				case 2:
					map.put(str, Double.valueOf(cursor.getDouble(columnIndex)));
					continue;
				case 3:
					map.put(str, cursor.getString(columnIndex));
					continue;
				case 4:
					map.put(str, cursor.getBlob(columnIndex));
					continue;
			}
		}
		return map;
	}
}
