package app.request;

import java.util.Map;

import app.dispatch.MissingKeyException;
import app.dispatch.ParamsHolder;

/**
 * The fields every market request carries: its type (the request path), the identity keys, the
 * channel and the system flag. Each setter returns this instance.
 */
public class CommonParams extends ParamsHolder {

	protected CommonParams(Map map) {
		super(map);
	}

	public static CommonParams of(Map map) {
		return new CommonParams(map);
	}

	protected final String getString(String key) {
		try {
			Object value = getValue(key);
			return value == null ? null : value.toString();
		} catch (MissingKeyException e) {
			return null;
		}
	}

	public String getType() {
		return getString("path");
	}

	public CommonParams setType(String type) {
		return (CommonParams) put("path", type);
	}

	public CommonParams setPrimaryKey(String value) {
		return (CommonParams) put("secret", value);
	}

	public CommonParams setSecondaryKey(String value) {
		return (CommonParams) put("key", value);
	}

	public String getAppKey() {
		return getString("key");
	}

	public CommonParams setChannel(String channel) {
		return (CommonParams) put("channel", channel);
	}

	public String getChannel() {
		return getString("channel");
	}

	public CommonParams setSystemFlag(String flag) {
		return (CommonParams) put("sgtp", flag);
	}
}
