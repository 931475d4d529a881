/*
 * Reads the market app's install state and version code through PackageManager, trying
 * MarketPackage's name and one hard-coded alternate package. Also holds three request-path lists.
 */
package app.dispatch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public abstract class PackageHelper {

	/**
	 * Each list extends the previous one: predownPaths adds /predown and webPaths adds /web.
	 */
	public static final String[] basePaths = {"/dt", "/dtd", "/search", "/searchd", "/home"};
	public static final String[] predownPaths = {"/dt", "/dtd", "/search", "/searchd", "/home", "/predown"};
	public static final String[] webPaths = {"/dt", "/dtd", "/search", "/searchd", "/home", "/predown", "/web"};


	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(MarketPackage.getPackageName(), 0);
			if (packageInfo != null) {
				versionCode = packageInfo.versionCode;
			}
		} catch (Exception e) {
			// 主包名不存在时回退到 com.heytap.market
			if (e instanceof PackageManager.NameNotFoundException) {
				try {
					PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.heytap.market", 0);
					if (packageInfo != null) {
						versionCode = packageInfo.versionCode;
					}
				} catch (Exception e2) {
				}
			}
		}
		// Returns 0 when neither package is found, which isVersionAtLeast treats as not installed.
		return versionCode;
	}

	/**
	 * 0 when the package is not installed.
	 */
	public static int getVersionCode(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for an unknown package, and the catch
			// maps that to 0.
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isVersionAtLeast(Context context, int flag) {
		boolean isAtLeast = false;
		int versionCode = getVersionCode(context);

		// A 0 code always gives false, so even a flag of 0 fails when the market is absent. With
		// code 800 and flag 700 the result is true.
		if (versionCode == 0) {
			return false;
		} else {
			if (versionCode >= flag) {
				isAtLeast = true;
			}
		}
		return isAtLeast;
	}

	public static String findMarketPackage(Context context) {
		// Checks the hard-coded alternate before MarketPackage, the opposite order from
		// getVersionCode, so with both installed the two methods can pick different packages.
		if (isPackageInstalled(context, "com.heytap.market")) {
			return "com.heytap.market";
		} else if (isPackageInstalled(context, MarketPackage.getPackageName())) {
			return MarketPackage.getPackageName();
		} else {
			return null;
		}
	}

	/**
	 * 判断包是否已安装（包括保留了数据的已卸载应用）
	 *
	 * @param context     上下文
	 * @param packageName 包名
	 * @return true:已安装  false:未安装
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return packageInfo != null;
		} catch (Exception e) {
			return false;
		}
	}
}
