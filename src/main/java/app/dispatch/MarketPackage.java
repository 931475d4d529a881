package app.dispatch;

/**
 * Package name of the market app that serves the download requests.
 */
public final class MarketPackage {

	private MarketPackage() {
	}

	public static String getPackageName() {
		return "com.example.market";
	}
}
