package app.support;

import android.content.Context;

import java.util.Map;

import app.dispatch.ProviderHelper;
import app.request.ResultBuilder;

/**
 * Asks the market provider whether it takes requests on the given path: true when it answers
 * code 1; false when it answers otherwise or is not there.
 */
public final class SupportChecker {

	private SupportChecker() {
	}

	public static boolean isSupported(Context context, Map params) {
		return 1 == ResultBuilder.of(ProviderHelper.cursorToMap(ProviderHelper.queryWithParams(context, params))).getCode();
	}
}
