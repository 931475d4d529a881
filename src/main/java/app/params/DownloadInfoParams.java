/*
 * Reads a download task's fields from its map through ParamsHolder's typed getters; each getter
 * catches MissingKeyException and returns a default instead, so no caller has to handle the
 * exception.
 */
package app.params;

import java.util.Map;

import app.dispatch.MissingKeyException;
import app.dispatch.ParamsHolder;

/**
 * One download task as the market reports it. A missing number reads as 0, a missing package as
 * null.
 */
public class DownloadInfoParams extends ParamsHolder {

	protected DownloadInfoParams(Map map) {
		super(map);
	}

	public static DownloadInfoParams of(Map map) {
		return new DownloadInfoParams(map);
	}

	public String getPkgName() {
		try {
			// A key that is present but holds null also gives null; any other value, such as a
			// number, comes back through its toString.
			Object value = getValue("pkg");
			return value == null ? null : value.toString();
		} catch (MissingKeyException e) {
			return null;
		}
	}

	public int getStatus() {
		try {
			return getInt("status");
		} catch (MissingKeyException e) {
			return 0;
		}
	}

	public long getTotalLength() {
		try {
			return getLong("total");
		} catch (MissingKeyException e) {
			return 0;
		}
	}

	/**
	 * A missing percent reads as 0, so it cannot be told apart from a task that really stands at
	 * zero percent.
	 */
	public float getPercent() {
		try {
			return getFloat("percent");
		} catch (MissingKeyException e) {
			return 0;
		}
	}

	public long getSpeed() {
		try {
			return getLong("speed");
		} catch (MissingKeyException e) {
			return 0;
		}
	}

	public int getErrorCode() {
		try {
			return getInt("errCode");
		} catch (MissingKeyException e) {
			return 0;
		}
	}
}
