package app.dispatch;

import java.util.Map;

/**
 * The address of a market request in its map: scheme, host and path (left out of toMap, so
 * getParams holds only the request parameters), with the timestamp and identity it is sent with.
 * Each setter returns this instance.
 */
public class ContentParams extends ParamsHolder {

	protected ContentParams(Map map) {
		super(map);
	}

	public static ContentParams from(Map map) {
		return new ContentParams(map);
	}

	private String getString(String key) {
		try {
			Object value = getValue(key);
			return value == null ? null : value.toString();
		} catch (MissingKeyException e) {
			return null;
		}
	}

	public String getScheme() {
		return getString("scheme");
	}

	public String getHost() {
		return getString("host");
	}

	public String getPath() {
		return getString("path");
	}

	public Map getParams() {
		return toMap();
	}

	public ContentParams setScheme(String scheme) {
		return (ContentParams) put("scheme", scheme);
	}

	public ContentParams setHost(String host) {
		return (ContentParams) put("host", host);
	}

	public ContentParams setPath(String path) {
		return (ContentParams) put("path", path);
	}

	public ContentParams setTimestamp(String timestamp) {
		return (ContentParams) put("ts", timestamp);
	}

	public ContentParams setAppKey(String appKey) {
		return (ContentParams) put("key", appKey);
	}

	public ContentParams setAppSecret(String appSecret) {
		return (ContentParams) put("secret", appSecret);
	}
}
