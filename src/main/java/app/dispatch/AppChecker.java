package app.dispatch;

import android.content.Context;

import java.util.Map;

/**
 * Whether a market app that can take the request is installed.
 */
public final class AppChecker {

	private AppChecker() {
	}

	public static boolean isAvailable(Context context, Map params) {
		return PackageHelper.findMarketPackage(context) != null;
	}
}
