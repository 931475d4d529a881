package app.request;

import java.util.Map;

import app.dispatch.MissingKeyException;
import app.dispatch.ParamsHolder;

/**
 * The result of a market request over its map: code, message, result and data. A missing or
 * unreadable code reads as -8.
 */
public class ResultBuilder extends ParamsHolder {

	protected ResultBuilder(Map map) {
		super(map);
	}

	public static ResultBuilder of(Map map) {
		return new ResultBuilder(map);
	}

	public int getCode() {
		try {
			return getInt("code");
		} catch (MissingKeyException e) {
			return -8;
		}
	}

	public ResultBuilder setCode(int code) {
		return (ResultBuilder) put("code", code);
	}

	public ResultBuilder setMessage(String message) {
		return (ResultBuilder) put("msg", message);
	}

	public Object getResult() {
		try {
			return getValue("result");
		} catch (MissingKeyException e) {
			return null;
		}
	}

	public byte[] getData() {
		try {
			Object value = getValue("data");
			return value instanceof byte[] ? (byte[]) value : null;
		} catch (MissingKeyException e) {
			return null;
		}
	}
}
