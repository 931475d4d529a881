/*
 * Ignores parsed responses; ProviderHelper uses it when no callback is given.
 */
package app.dispatch;

import app.db.callback.ResponseCallback;

public class NoopCallback extends ResponseCallback {
	@Override
	public void onParsed(ParsedResponse parsedResponse) {
	}
}
