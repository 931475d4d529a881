package app.dispatch;

import com.ixtavio.ad.overseas.base.CmnConstants;

/**
 * Package name of the market app that serves the download requests.
 */
public final class MarketPackage {

	private MarketPackage() {
	}

	public static String getPackageName() {
		return CmnConstants.MARKET_PKG_NAME;
	}
}
