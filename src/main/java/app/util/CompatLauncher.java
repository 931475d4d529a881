package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

import app.dispatch.ContentParams;
import app.dispatch.PackageHelper;

/**
 * Opens a market request as an oaps uri in the market app, for when its provider cannot take it.
 * Returns false when nothing can open it.
 */
public final class CompatLauncher {

	private CompatLauncher() {
	}

	public static boolean launch(Context context, Map params) {
		return start(context, params, null);
	}

	/**
	 * Sent to the installed market package only.
	 */
	public static boolean launchFallback(Context context, Map params) {
		String pkg = PackageHelper.findMarketPackage(context);
		return pkg != null && start(context, params, pkg);
	}

	private static boolean start(Context context, Map params, String pkg) {
		try {
			ContentParams content = ContentParams.from(params);
			Uri.Builder builder = new Uri.Builder().scheme("oaps").authority("mk").path(content.getPath());
			for (Object o : content.getParams().entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				if (entry.getValue() != null) {
					builder.appendQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
				}
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (pkg != null) {
				intent.setPackage(pkg);
			}
			if (intent.resolveActivity(context.getPackageManager()) == null) {
				return false;
			}
			context.startActivity(intent);
			return true;
		} catch (Throwable t) {
			LogUtil.log("oaps_sdk_download", "launch failed: " + t.getMessage());
			return false;
		}
	}
}
