package app.util;

import android.util.Log;

/**
 * Debug logger of the market download client. Off until setDebug(true).
 */
public final class LogUtil {

	private static volatile boolean debug = false;

	private LogUtil() {
	}

	public static void setDebug(boolean on) {
		debug = on;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void log(String tag, String msg) {
		if (debug) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
