/*
 * Listens for package broadcasts and marks a stored download as installed once its package is
 * added or replaced. Removals are logged but change nothing.
 */
package app.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.download.DownloadInfo;
import app.download.DownloadStatus;
import app.util.LogUtil;

public class PackageReceiver extends BroadcastReceiver {

	void handlePackageAdded(Context context, Intent intent) {
		Uri uri = intent.getData();
		// Package broadcasts carry a package: URI, so the scheme-specific part is the package
		// name.
		String packageName = uri.getSchemeSpecificPart();

		if (TextUtils.isEmpty(packageName)) {
			return;
		}

		DownloadStore store = DownloadStore.getInstance();
		DownloadInfo info = store.get(packageName);
		// Only an entry still in INSTALLING moves to INSTALLED; other states and unknown packages
		// are left as they are.
		if (info != null && DownloadStatus.INSTALLING.getValue() == info.getStatus()) {
			info = store.mergeInto(null, info);
			info.setStatus(DownloadStatus.INSTALLED.getValue());
			store.insert(packageName, info);
		}
	}

	void handlePackageRemoved(Context context, Intent intent) {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}

		String action = intent.getAction();
		LogUtil.log("oaps_sdk_download", "intent received: " + action + ", replacing=" + intent.getBooleanExtra(Intent.EXTRA_REPLACING, false));
		LogUtil.log("oaps_sdk_download", "  --> " + intent.getData());

		if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			handlePackageRemoved(context, intent);
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			handlePackageAdded(context, intent);
		}
	}
}
