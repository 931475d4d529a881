/*
 * Gives typed, chainable access to a parameter map held only through a WeakReference, so the
 * holder never keeps the map alive. Once the map is collected, reads return null or empty results
 * and writes are dropped.
 */
package app.dispatch;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 根据 Map 取值
 */
public abstract class ParamsHolder {

	protected WeakReference mapRef;

	protected ParamsHolder(Map map) {
		mapRef = new WeakReference(map);
	}

	public final Object getValue(String key) throws MissingKeyException {
		Map map;
		Object obj = null;
		// A null value counts as missing, so a key mapped to null throws just like an absent key.
		// A collected map returns null instead.
		if (mapRef != null && (map = (Map) mapRef.get()) != null) {
			obj = map.get(key);
			if (obj == null) {
				throw new MissingKeyException(key);
			}
			return obj;
		}
		return obj;
	}

	public final boolean getBoolean(String str) throws MissingKeyException {
		try {
			// Any failure, including a null from a collected map, is rethrown as
			// MissingKeyException. Boolean.parseBoolean never throws, so "yes" yields false.
			Object value = getValue(str);
			if (value instanceof Boolean) {
				return (Boolean) value;
			}
			return Boolean.parseBoolean(value.toString());
		} catch (Throwable unused) {
			throw new MissingKeyException(str);
		}
	}

	public final float getFloat(String str) throws MissingKeyException {
		try {
			Object value = getValue(str);
			if (value instanceof Number) {
				return ((Number) value).floatValue();
			}
			return Float.parseFloat(value.toString());
		} catch (Throwable unused) {
			throw new MissingKeyException(str);
		}
	}

	public final int getInt(String str) throws MissingKeyException {
		try {
			Object value = getValue(str);
			if (value instanceof Number) {
				return ((Number) value).intValue();
			}
			// Strings are parsed strictly: "12" gives 12, while "1.5" throws and becomes
			// MissingKeyException. A Double 1.5 truncates to 1 instead.
			return Integer.parseInt(value.toString());
		} catch (Throwable unused) {
			throw new MissingKeyException(str);
		}
	}

	public final long getLong(String str) throws MissingKeyException {
		try {
			Object value = getValue(str);
			if (value instanceof Number) {
				return ((Number) value).longValue();
			}
			return Long.parseLong(value.toString());
		} catch (Throwable unused) {
			throw new MissingKeyException(str);
		}
	}

	public final Map toMap() {
		Map hashMap = new HashMap();
		Map map;
		if (mapRef != null && (map = (Map) mapRef.get()) != null) {
			for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
				// The scheme, host and path keys are left out, so the copy holds only the request
				// parameters.
				if (!entry.getKey().equals("scheme") && !entry.getKey().equals("host") && !entry.getKey().equals("path")) {
					hashMap.put(entry.getKey(), entry.getValue());
				}
			}
		}
		return hashMap;
	}

	public final ParamsHolder put(String key, Object value) {
		Map map;
		if (mapRef != null && (map = (Map) mapRef.get()) != null) {
			// Writes go into the shared map itself, so every holder over the same map sees them.
			map.put(key, value);
		}
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		Map map;
		if (mapRef != null && (map = (Map) mapRef.get()) != null) {
			for (Object obj : map.entrySet()) {
				Map.Entry entry = (Map.Entry) obj;
				sb.append("[").append((String) entry.getKey()).append(":").append(String.valueOf(entry.getValue())).append("]");
			}
		}
		return sb.toString();
	}
}
